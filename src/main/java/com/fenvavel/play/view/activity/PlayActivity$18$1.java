package com.fenvavel.play.view.activity;

import android.content.Intent;
import android.view.View;

import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.play.entity.Series;

class PlayActivity$18$1 implements View.OnClickListener {
    final PlayActivity$18 outer;
    final Series series;

    PlayActivity$18$1(PlayActivity$18 outer, Series series) {
        this.outer = outer;
        this.series = series;
    }

    /**
     * Opens SeriesListActivity from the outer activity, passing this series under the "series"
     * extra key.
     */
    public void onClick(View v) {
        Intent it = new Intent(this.outer.this$0, SeriesListActivity.class);
        it.putExtra("series", this.series);
        this.outer.this$0.startActivity(it);
    }
}
