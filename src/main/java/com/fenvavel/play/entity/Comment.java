/*
 * A plain serializable comment bean with its author, like count and creation time; PlayActivity
 * fills it from a row with Tools.parseJBObject and hands it to CommentListFragment to draw and to
 * like.
 */
package com.fenvavel.play.entity;

import java.io.Serializable;

public class Comment implements Serializable {
    private String id;
    private String content;
    private User user;
    /**
     * PlayActivity asks for the top comments sorted by this field, descending.
     */
    private int likeCount;
    private long createdAt;

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
