package com.fenvavel.main.view.fragment;

import com.fenvavel.utils.PullLoadWrap;

/**
 * Forwards the load-more callback to HomeFragment.next(). The fragment reference is final and set
 * once.
 */
final class HomeFragmentLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {

    private final HomeFragment fragment;

    private HomeFragmentLoadMoreListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static PullLoadWrap.OnLoadMoreListener get$Lambda(HomeFragment fragment) {
        return new HomeFragmentLoadMoreListener(fragment);
    }

    public static PullLoadWrap.OnLoadMoreListener lambdaFactory$(HomeFragment fragment) {
        return new HomeFragmentLoadMoreListener(fragment);
    }

    @Override
    public void loadMore() {
        fragment.next();
    }
}
