package com.fenvavel.play.view.activity;

import android.view.View;

/**
 * Click listener that forwards the clicked view to the activity's onBackClick.
 */
final class PlayActivityBackClickListener implements View.OnClickListener {
    private final PlayActivity activity;

    private PlayActivityBackClickListener(PlayActivity playActivity) {
        this.activity = playActivity;
    }

    /**
     * Returns a new listener on every call.
     */
    public static View.OnClickListener create(PlayActivity playActivity) {
        return new PlayActivityBackClickListener(playActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
