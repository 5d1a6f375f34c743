/*
 * Lets HomeFragment receive view clicks through a small package-private class. create is the only
 * way to build one, because the constructor is private.
 */
package com.fenvavel.main.view.fragment;

import android.view.View;

/**
 * Forwards any click to HomeFragment.onRetryClick, passing the clicked view through
 * unchanged.
 */
final class HomeFragmentClickListener implements View.OnClickListener {

    /**
     * This is held strongly while any view keeps this listener.
     */
    private final HomeFragment fragment;

    private HomeFragmentClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new HomeFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onRetryClick(view);
    }
}
