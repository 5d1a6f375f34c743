package com.fenvavel.main.view;

import android.view.View;

import com.fenvavel.play.entity.Series;

/**
 * Binds one Series to a click and hands it to TagAdapter.onFirstSeriesClick. A recycled view must
 * get a new listener.
 */
final class TagAdapterFirstClickListener implements View.OnClickListener {

    private final TagActivity.TagAdapter adapter;
    private final Series series;

    private TagAdapterFirstClickListener(TagActivity.TagAdapter adapter, Series series) {
        this.adapter = adapter;
        this.series = series;
    }

    public static View.OnClickListener create(TagActivity.TagAdapter adapter, Series series) {
        return new TagAdapterFirstClickListener(adapter, series);
    }

    @Override
    public void onClick(View view) {
        adapter.onFirstSeriesClick(series, view);
    }
}
