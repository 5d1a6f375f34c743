/*
 * On each pull-to-refresh from the SwipeRefreshLayout, calls TopicFragment.queryRecommendSection
 * directly. That query is the whole refresh action, with no separate refresh method in between.
 */
package com.fenvavel.main.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class TopicFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final TopicFragment fragment;

    private TopicFragmentRefreshListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(TopicFragment fragment) {
        return new TopicFragmentRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.queryRecommendSection();
    }
}
