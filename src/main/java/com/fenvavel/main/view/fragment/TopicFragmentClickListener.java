/*
 * Lets TopicFragment receive view clicks through a small package-private class instead of an
 * anonymous one. create is the only way to build it, since the constructor is private.
 */
package com.fenvavel.main.view.fragment;

import android.view.View;

/**
 * Forwards any click to TopicFragment.onRetryClick, passing the clicked view through
 * unchanged.
 */
final class TopicFragmentClickListener implements View.OnClickListener {

    /**
     * This is held strongly while any view keeps this listener.
     */
    private final TopicFragment fragment;

    private TopicFragmentClickListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(TopicFragment fragment) {
        return new TopicFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onRetryClick(view);
    }
}
