package com.fenvavel.play.view.activity;

import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.utils.ToastUtils;
import com.fenvavel.utils.Tools;

import java.util.List;

class PlayActivity$18 implements FindCallback<JBObject> {
    final PlayActivity this$0;

    PlayActivity$18(PlayActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Receives the episode row with its series and uploader, shows it, and points the series
     * entry at the series.
     */
    public void done(List<JBObject> data) {
        // The player may have been closed before the answer came.
        if (data.isEmpty() || this.this$0.getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Episode episode = Tools.parseJBObject(data.get(0), Episode.class);
        Series series = episode.getSeries();
        this.this$0.showEpisode(episode);
        this.this$0.seriesTv.setText(series.getName() + " 全" + series.getCount() + "集");
        this.this$0.seriesTv.setOnClickListener(new PlayActivity$18$1(this, series));
    }

    public void error(JBException e) {
        ToastUtils.showToast(this.this$0, "加载失败");
    }
}
