package com.fenvavel.main.view;

import com.fenvavel.utils.PullLoadWrap;

/**
 * Forwards the load-more callback to TagActivity.next(). The activity reference is final and set
 * once.
 */
final class TagActivityLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {

    private final TagActivity activity;

    private TagActivityLoadMoreListener(TagActivity activity) {
        this.activity = activity;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static PullLoadWrap.OnLoadMoreListener get$Lambda(TagActivity activity) {
        return new TagActivityLoadMoreListener(activity);
    }

    public static PullLoadWrap.OnLoadMoreListener lambdaFactory$(TagActivity activity) {
        return new TagActivityLoadMoreListener(activity);
    }

    @Override
    public void loadMore() {
        activity.next();
    }
}
