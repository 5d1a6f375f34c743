package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog, because the static handler PersonalFragment.onExitCancelClick needs no
 * fragment instance.
 */
final class PersonalFragmentDialogClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    private PersonalFragmentDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AlertDialog dialog) {
        return new PersonalFragmentDialogClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        PersonalFragment.onExitCancelClick(dialog, view);
    }
}
