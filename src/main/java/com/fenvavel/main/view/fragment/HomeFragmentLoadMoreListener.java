/*
 * Maps PullLoadWrap's load-more callback onto HomeFragment.next, so the pull wrapper triggers the
 * fragment's next step without knowing the fragment type.
 */
package com.fenvavel.main.view.fragment;

import com.fenvavel.utils.PullLoadWrap;

final class HomeFragmentLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {

    private final HomeFragment fragment;

    private HomeFragmentLoadMoreListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static PullLoadWrap.OnLoadMoreListener create(HomeFragment fragment) {
        return new HomeFragmentLoadMoreListener(fragment);
    }

    @Override
    public void loadMore() {
        fragment.next();
    }
}
