/*
 * Holds one section of the topic page, filled from a "RecommendSection" row. TopicFragment sets
 * the recommends list afterwards, once it has matched the recommend rows to this section's id.
 */
package com.fenvavel.main.entity;

import java.util.List;

public class RecommendSection {
    private String id;
    private String name;
    /**
     * TopicFragment's section query includes "more", so this Tag comes back with the section.
     */
    private Tag more;
    private List<Recommend> recommends;

    public RecommendSection() {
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

    public Tag getMore() {
        return more;
    }

    public void setMore(Tag more) {
        this.more = more;
    }

    public List<Recommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Recommend> recommends) {
        this.recommends = recommends;
    }
}
