/*
 * Row model for the history table, keyed by objId; the empty constructor lets the database layer
 * create instances when reading rows.
 */
package com.fenvavel.utils.db;

import com.lidroid.xutils.db.annotation.Id;

import java.util.Date;

public class EpisodeDbModel {
    @Id
    public String objId;
    public String title;
    public String cover;
    public int length;
    public String content;
    public Date date;

    public EpisodeDbModel() {
    }

    public EpisodeDbModel(String objId, String title,
                          String cover, int length, String content) {
        this.objId = objId;
        this.title = title;
        this.cover = cover;
        this.length = length;
        this.content = content;
        // Save time, which the history query sorts on.
        this.date = new Date();
    }
}
