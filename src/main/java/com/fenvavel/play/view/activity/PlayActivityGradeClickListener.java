/*
 * Adapts a View click into a call on the activity that also carries the dialog fixed when the
 * listener was made; the listener keeps only those two references.
 */
package com.fenvavel.play.view.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that hands the captured dialog and the clicked view to onGradeClick.
 */
final class PlayActivityGradeClickListener implements View.OnClickListener {
    private final PlayActivity activity;
    private final AlertDialog alertDialog;

    private PlayActivityGradeClickListener(PlayActivity playActivity, AlertDialog alertDialog) {
        this.activity = playActivity;
        this.alertDialog = alertDialog;
    }

    /**
     * Each call builds a new listener, so one made per dialog keeps passing that same dialog on
     * every click.
     */
    public static View.OnClickListener create(PlayActivity playActivity, AlertDialog alertDialog) {
        return new PlayActivityGradeClickListener(playActivity, alertDialog);
    }

    @Override
    public void onClick(View view) {
        this.activity.onGradeClick(this.alertDialog, view);
    }
}
