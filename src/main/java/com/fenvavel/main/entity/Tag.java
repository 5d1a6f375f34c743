/*
 * An id and name pair. It is Serializable so it can travel in an Intent extra, which is how
 * TagActivity reads it from "tag".
 */
package com.fenvavel.main.entity;

import java.io.Serializable;

public class Tag implements Serializable {
    private String id;
    private String name;

    public Tag() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
