/*
 * A plain serializable series bean; PlayActivity shows it as "name 全count集" and passes it whole to
 * SeriesListActivity as an Intent extra.
 */
package com.fenvavel.play.entity;

import java.io.Serializable;

public class Series implements Serializable {
    private String id;
    private String name;
    private String cover;
    /**
     * The number of episodes; it also sizes the picker's title tabs.
     */
    private int count;

    public Series() {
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
