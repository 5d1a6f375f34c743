package com.fenvavel.main.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards a swipe-to-refresh gesture to SeriesListActivity.refresh(). The activity is held by a
 * final strong reference set once at creation.
 */
final class SeriesListActivityRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final SeriesListActivity activity;

    private SeriesListActivityRefreshListener(SeriesListActivity activity) {
        this.activity = activity;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static SwipeRefreshLayout.OnRefreshListener get$Lambda(SeriesListActivity activity) {
        return new SeriesListActivityRefreshListener(activity);
    }

    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(SeriesListActivity activity) {
        return new SeriesListActivityRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
