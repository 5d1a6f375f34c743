/*
 * Keeps a history of episodes in a local SQLite database through xUtils DbUtils. init must run
 * first, because every other method uses the static dbUtils it sets. Saving converts an Episode
 * into an EpisodeDbModel, writes it and posts a HistoryChangedEvent, and reads return the newest
 * entries first.
 */
package com.fenvavel.utils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.fenvavel.common.event.HistoryChangedEvent;
import com.fenvavel.play.entity.Episode;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HistoryUtils {
    static DbUtils dbUtils;

    public static void init(Context context) {
        dbUtils = DbUtils.create(context, "buge.db");
    }

    /**
     * 保存一条记录到历史表
     */
    public static void saveEpisode(Episode episode) {
        if (episode != null) {
            EpisodeDbModel episodeDbModel = new EpisodeDbModel(
                    episode.getId(),
                    episode.getTitle(),
                    episode.getCover(),
                    episode.getLength(),
                    episode.getContent());
            try {
                // Keyed on objId, so saving the same episode again replaces its row and refreshes
                // its date instead of adding a duplicate.
                dbUtils.saveOrUpdate(episodeDbModel);
                // Posted only after a successful write; on DbException nothing is posted.
                EventBus.getDefault().post(new HistoryChangedEvent());
            } catch (DbException e) {
            }
        }
    }

    /**
     * 获取历史记录
     *
     * @param limit 返回的列表的最大个数
     */
    public static List<EpisodeDbModel> getAllHistory(int limit) {
        Selector selector = Selector.from(EpisodeDbModel.class)
                .limit(limit).orderBy("date", true);
        List<EpisodeDbModel> all = null;
        try {
            all = dbUtils.findAll(selector);
        } catch (DbException e) {
        }
        // Null when the query throws.
        return all;
    }

    /**
     * 删除一条记录
     */
    public static void deleteHistory(EpisodeDbModel model) {
        try {
            // Only objId is read, so model must not be null.
            dbUtils.deleteById(EpisodeDbModel.class, model.objId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteHistory(List<EpisodeDbModel> models) {
        try {
            dbUtils.deleteAll(models);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
