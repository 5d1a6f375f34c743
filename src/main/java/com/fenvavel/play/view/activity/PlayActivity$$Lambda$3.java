package com.fenvavel.play.view.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that hands the captured dialog and the clicked view to _lambda$onGrade$22.
 */
final class PlayActivity$$Lambda$3 implements View.OnClickListener {
    private final PlayActivity activity;
    private final AlertDialog alertDialog;

    private PlayActivity$$Lambda$3(PlayActivity playActivity, AlertDialog alertDialog) {
        this.activity = playActivity;
        this.alertDialog = alertDialog;
    }

    private static View.OnClickListener get$Lambda(PlayActivity playActivity, AlertDialog alertDialog) {
        return new PlayActivity$$Lambda$3(playActivity, alertDialog);
    }

    /**
     * Builds a new listener on every call, bound to one dialog.
     */
    public static View.OnClickListener lambdaFactory$(PlayActivity playActivity, AlertDialog alertDialog) {
        return new PlayActivity$$Lambda$3(playActivity, alertDialog);
    }

    public void onClick(View view) {
        this.activity._lambda$onGrade$22(this.alertDialog, view);
    }
}
