package com.fenvavel.main.view;

import android.view.View;

/**
 * Forwards any click to SeriesListActivity._lambda$initView$9, passing the clicked view through
 * unchanged.
 */
final class SeriesListActivityClickListener implements View.OnClickListener {

    private final SeriesListActivity activity;

    private SeriesListActivityClickListener(SeriesListActivity activity) {
        this.activity = activity;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(SeriesListActivity activity) {
        return new SeriesListActivityClickListener(activity);
    }

    public static View.OnClickListener lambdaFactory$(SeriesListActivity activity) {
        return new SeriesListActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity._lambda$initView$9(view);
    }
}
