/*
 * Helpers that turn beans, files and rows into the maps the backend expects, and hash text to
 * lowercase hex MD5.
 */
package com.fenvavel.network;

import com.alibaba.fastjson.JSON;
import com.fenvavel.network.entity.JBFile;
import com.fenvavel.network.entity.JBObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static Map<String, Object> bean2Map(Object bean) {
        return (Map<String, Object>) JSON.toJSON(bean);
    }

    public static Map<String, Object> mapFromFileObject(JBFile file) {
        Map<String, Object> map = new HashMap<>();
        // A file reference carries only its type tag, _id and url.
        map.put("__type", "File");
        map.put("_id", file.get("_id"));
        map.put("url", file.get("url"));
        return map;
    }

    public static Map<String, Object> mapFromPointerObject(JBObject object) {
        Map<String, Object> map = new HashMap<>();
        // JBQuery.whereEqualTo uses this to refer to a row by its table and _id rather than by its
        // fields.
        map.put("__type", "Pointer");
        map.put("className", object.getClassName());
        map.put("_id", object.get("_id"));
        return map;
    }

    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // "%02x" prints each byte as two hex digits, so the 16-byte digest always gives 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
