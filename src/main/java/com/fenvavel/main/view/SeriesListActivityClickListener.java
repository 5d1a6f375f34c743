/*
 * Adapts a SeriesListActivity to View.OnClickListener so that a view's clicks reach the activity.
 * The constructor is private, so outside the class create is the only way to build one.
 */
package com.fenvavel.main.view;

import android.view.View;

/**
 * Forwards any click to SeriesListActivity.onBackClick, passing the clicked view through
 * unchanged.
 */
final class SeriesListActivityClickListener implements View.OnClickListener {

    /**
     * This is a strong reference, so the activity stays reachable for as long as any view keeps
     * this listener.
     */
    private final SeriesListActivity activity;

    private SeriesListActivityClickListener(SeriesListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SeriesListActivity activity) {
        return new SeriesListActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
