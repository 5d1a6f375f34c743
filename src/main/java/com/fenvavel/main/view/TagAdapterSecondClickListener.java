package com.fenvavel.main.view;

import android.view.View;

import com.fenvavel.play.entity.Series;

/**
 * Binds one Series to a click and hands it to TagAdapter._lambda$getView$12. A recycled view must
 * get a new listener.
 */
final class TagAdapterSecondClickListener implements View.OnClickListener {

    private final TagActivity.TagAdapter adapter;
    private final Series series;

    private TagAdapterSecondClickListener(TagActivity.TagAdapter adapter, Series series) {
        this.adapter = adapter;
        this.series = series;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(TagActivity.TagAdapter adapter, Series series) {
        return new TagAdapterSecondClickListener(adapter, series);
    }

    public static View.OnClickListener lambdaFactory$(TagActivity.TagAdapter adapter, Series series) {
        return new TagAdapterSecondClickListener(adapter, series);
    }

    @Override
    public void onClick(View view) {
        adapter._lambda$getView$12(series, view);
    }
}
