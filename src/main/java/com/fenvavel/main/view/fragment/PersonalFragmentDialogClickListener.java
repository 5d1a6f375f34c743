package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog, because the static handler PersonalFragment._lambda$onExit$17 needs no
 * fragment instance.
 */
final class PersonalFragmentDialogClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    private PersonalFragmentDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(AlertDialog dialog) {
        return new PersonalFragmentDialogClickListener(dialog);
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog dialog) {
        return new PersonalFragmentDialogClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        PersonalFragment._lambda$onExit$17(dialog, view);
    }
}
