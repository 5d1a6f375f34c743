package com.fenvavel.network.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * A backend answer: code, message and data of a plain answer, and the whole body as jbObject.
 */
public class ResponseEntity {
    private int code;
    private String message;
    private JSONObject data;
    private JBObject jbObject;

    public int getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JBObject getJbObject() {
        return jbObject;
    }

    public void setJbObject(JBObject jbObject) {
        this.jbObject = jbObject;
    }
}
