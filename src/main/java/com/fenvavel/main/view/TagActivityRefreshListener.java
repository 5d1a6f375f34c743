/*
 * Connects a SwipeRefreshLayout gesture to TagActivity.refresh. Each refresh the layout reports
 * produces one refresh call on the activity that was given to create.
 */
package com.fenvavel.main.view;

import android.support.v4.widget.SwipeRefreshLayout;

final class TagActivityRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final TagActivity activity;

    private TagActivityRefreshListener(TagActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(TagActivity activity) {
        return new TagActivityRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
