package com.fenvavel.main.view.fragment;

import android.view.View;

/**
 * Forwards any click to TopicFragment._lambda$onViewCreated$19, passing the clicked view through
 * unchanged.
 */
final class TopicFragmentClickListener implements View.OnClickListener {

    private final TopicFragment fragment;

    private TopicFragmentClickListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(TopicFragment fragment) {
        return new TopicFragmentClickListener(fragment);
    }

    public static View.OnClickListener lambdaFactory$(TopicFragment fragment) {
        return new TopicFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment._lambda$onViewCreated$19(view);
    }
}
