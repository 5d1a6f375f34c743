/*
 * Wraps an access-control map under the single key "acl", building a new outer map on each
 * getACLMap call.
 */
package com.fenvavel.network.entity;

import java.util.HashMap;
import java.util.Map;

public class JBAcl {
    private Map<String, Object> acl;

    public JBAcl(Map<String, Object> acl) {
        this.acl = acl;
    }

    public Map<String, Object> getACLMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("acl", acl);
        return map;
    }
}
