/*
 * A plain serializable user bean; PlayActivity shows the nickname and avatar and sends the whole
 * object to UpAccountActivity as the "user" extra.
 */
package com.fenvavel.play.entity;

import java.io.Serializable;

/**
 * A row of the "_User" table.
 */
public class User implements Serializable {
    private String id;
    private String nickname;
    /**
     * An image URI, as handed to ImageLoader.displayImage.
     */
    private String avatar;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
