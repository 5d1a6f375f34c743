/*
 * Maps SwipeRefreshLayout's refresh gesture onto HomeFragment.refresh. The fragment passed to
 * create is the only target, and each reported refresh produces one refresh call.
 */
package com.fenvavel.main.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class HomeFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final HomeFragment fragment;

    private HomeFragmentRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(HomeFragment fragment) {
        return new HomeFragmentRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }
}
