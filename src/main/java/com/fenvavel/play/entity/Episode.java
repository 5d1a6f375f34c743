/*
 * A plain serializable episode bean. PlayActivity builds it from a row fetched with its series and
 * uploader included and starts playback from episodeFile. It uses index both to place the episode
 * in the series picker and to find the next episode when playback ends.
 */
package com.fenvavel.play.entity;

import java.io.Serializable;

public class Episode implements Serializable {
    private String id;
    private String title;
    private String cover;
    /**
     * In seconds.
     */
    private int length;
    private String content;
    /**
     * Position within the series: the picker sorts by it, groups it in blocks of ten, and plays
     * index + 1 after the countdown.
     */
    private int index;
    private String shareCopy;
    /**
     * Filled when the row is fetched with the series included; PlayActivity reads its name and
     * count.
     */
    private Series series;
    /**
     * The url of the video file.
     */
    private String episodeFile;
    /**
     * The uploader.
     */
    private User user;

    public Episode() {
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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getShareCopy() {
        return shareCopy;
    }

    public void setShareCopy(String shareCopy) {
        this.shareCopy = shareCopy;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public String getEpisodeFile() {
        return episodeFile;
    }

    public void setEpisodeFile(String episodeFile) {
        this.episodeFile = episodeFile;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
