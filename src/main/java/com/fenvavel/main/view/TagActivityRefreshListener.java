package com.fenvavel.main.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards a swipe-to-refresh gesture to TagActivity.refresh(). The activity reference is final
 * and set once.
 */
final class TagActivityRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final TagActivity activity;

    private TagActivityRefreshListener(TagActivity activity) {
        this.activity = activity;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static SwipeRefreshLayout.OnRefreshListener get$Lambda(TagActivity activity) {
        return new TagActivityRefreshListener(activity);
    }

    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(TagActivity activity) {
        return new TagActivityRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
