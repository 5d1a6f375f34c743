/*
 * Bridges SwipeRefreshLayout's pull-to-refresh gesture to SeriesListActivity.refresh. The factory
 * returns the listener typed as the support-library interface, and the private constructor keeps
 * construction in create.
 */
package com.fenvavel.main.view;

import android.support.v4.widget.SwipeRefreshLayout;

final class SeriesListActivityRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final SeriesListActivity activity;

    private SeriesListActivityRefreshListener(SeriesListActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SeriesListActivity activity) {
        return new SeriesListActivityRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
