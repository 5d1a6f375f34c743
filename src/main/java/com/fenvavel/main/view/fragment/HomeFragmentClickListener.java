package com.fenvavel.main.view.fragment;

import android.view.View;

/**
 * Forwards any click to HomeFragment._lambda$intView$14, passing the clicked view through
 * unchanged.
 */
final class HomeFragmentClickListener implements View.OnClickListener {

    private final HomeFragment fragment;

    private HomeFragmentClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(HomeFragment fragment) {
        return new HomeFragmentClickListener(fragment);
    }

    public static View.OnClickListener lambdaFactory$(HomeFragment fragment) {
        return new HomeFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment._lambda$intView$14(view);
    }
}
