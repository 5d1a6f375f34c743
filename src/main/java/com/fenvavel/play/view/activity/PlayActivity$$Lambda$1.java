package com.fenvavel.play.view.activity;

import android.view.View;

/**
 * Click listener that forwards the clicked view to the activity's _lambda$initView$20.
 */
final class PlayActivity$$Lambda$1 implements View.OnClickListener {
    private final PlayActivity activity;

    private PlayActivity$$Lambda$1(PlayActivity playActivity) {
        this.activity = playActivity;
    }

    private static View.OnClickListener get$Lambda(PlayActivity playActivity) {
        return new PlayActivity$$Lambda$1(playActivity);
    }

    /**
     * Returns a new listener on every call, the same as get$Lambda.
     */
    public static View.OnClickListener lambdaFactory$(PlayActivity playActivity) {
        return new PlayActivity$$Lambda$1(playActivity);
    }

    public void onClick(View view) {
        this.activity._lambda$initView$20(view);
    }
}
