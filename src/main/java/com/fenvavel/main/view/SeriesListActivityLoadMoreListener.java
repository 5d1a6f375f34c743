/*
 * Adapts a SeriesListActivity to PullLoadWrap's load-more callback. Each loadMore the wrapper
 * fires becomes one call to the activity's nextPage, and the activity keeps all paging state.
 */
package com.fenvavel.main.view;

import com.fenvavel.utils.PullLoadWrap;

final class SeriesListActivityLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {

    private final SeriesListActivity activity;

    private SeriesListActivityLoadMoreListener(SeriesListActivity activity) {
        this.activity = activity;
    }

    /**
     * The factory returns the interface type, so callers never depend on this package-private
     * class.
     */
    public static PullLoadWrap.OnLoadMoreListener create(SeriesListActivity activity) {
        return new SeriesListActivityLoadMoreListener(activity);
    }

    @Override
    public void loadMore() {
        activity.nextPage();
    }
}
