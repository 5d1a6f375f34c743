/*
 * A backend row as a map of its fields, with its table name kept in a field beside the entries.
 */
package com.fenvavel.network.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A backend row: its fields are the map's entries, its table is kept beside them.
 */
public class JBObject extends HashMap<String, Object> {
    private String className;

    public JBObject() {
    }

    public JBObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * A stored JBObject comes back as is. A plain map such as {className: "Series", _id: ...}
     * becomes a new JBObject of that table, holding a copy of the map's entries. Any other value,
     * or no value, gives null.
     */
    public JBObject getJBObject(String key) {
        Object value = get(key);
        if (value instanceof JBObject) {
            return (JBObject) value;
        }
        if (value instanceof Map) {
            JBObject object = new JBObject((String) ((Map) value).get("className"));
            object.putAll((Map<String, Object>) value);
            return object;
        }
        return null;
    }
}
