package com.fenvavel.main.view;

import android.view.View;

import com.fenvavel.play.entity.Series;

/**
 * Binds one Series to a click and hands it to TagAdapter.onSecondSeriesClick. A recycled view must
 * get a new listener.
 */
final class TagAdapterSecondClickListener implements View.OnClickListener {

    private final TagActivity.TagAdapter adapter;
    private final Series series;

    private TagAdapterSecondClickListener(TagActivity.TagAdapter adapter, Series series) {
        this.adapter = adapter;
        this.series = series;
    }

    public static View.OnClickListener create(TagActivity.TagAdapter adapter, Series series) {
        return new TagAdapterSecondClickListener(adapter, series);
    }

    @Override
    public void onClick(View view) {
        adapter.onSecondSeriesClick(series, view);
    }
}
