/*
 * Turns PullLoadWrap's load-more signal into a call to TagActivity.next. The activity owns all
 * paging state, and this class holds only the activity reference.
 */
package com.fenvavel.main.view;

import com.fenvavel.utils.PullLoadWrap;

final class TagActivityLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {

    private final TagActivity activity;

    private TagActivityLoadMoreListener(TagActivity activity) {
        this.activity = activity;
    }

    public static PullLoadWrap.OnLoadMoreListener create(TagActivity activity) {
        return new TagActivityLoadMoreListener(activity);
    }

    @Override
    public void loadMore() {
        activity.next();
    }
}
