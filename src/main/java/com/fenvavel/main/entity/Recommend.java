/*
 * Holds one recommended item on the topic page. TopicFragment fills it from a "Recommend" row with
 * Tools.parseJBObject and hands it to the section whose id the row points at.
 */
package com.fenvavel.main.entity;

/**
 * value holds the recommended Episode, Series or Tag.
 */
public class Recommend {
    private String id;
    private String title;
    private String cover;
    private int type;
    /**
     * This is the sort key. TopicFragment asks for recommends in ascending yIndex, and the
     * matching loop keeps that order, so this field sets an item's place within its section.
     */
    private int yIndex;
    private Object value;

    public Recommend() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getyIndex() {
        return yIndex;
    }

    public void setyIndex(int yIndex) {
        this.yIndex = yIndex;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
