package com.fenvavel.play.view.activity;

import android.view.View;

import com.fenvavel.play.entity.Episode;

class PlayActivity$21$2 implements View.OnClickListener {
    final PlayActivity$21 outer;
    final Episode episode;

    PlayActivity$21$2(PlayActivity$21 outer, Episode episode) {
        this.outer = outer;
        this.episode = episode;
    }

    /**
     * The order matters: store the episode through access$702, empty episodes, call prepareVideo,
     * then access$2300 with 2 and the episode id.
     */
    public void onClick(View v) {
        PlayActivity.access$702(this.outer.this$0, this.episode);
        this.outer.this$0.episodes.clear();
        this.outer.this$0.prepareVideo();
        PlayActivity.access$2300(this.outer.this$0, 2, this.episode.getId());
    }
}
