package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Carries both the fragment and its dialog, so the handler onExitConfirmClick can act on that exact
 * dialog.
 */
final class PersonalFragmentExitClickListener implements View.OnClickListener {

    private final PersonalFragment fragment;
    private final AlertDialog dialog;

    private PersonalFragmentExitClickListener(PersonalFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PersonalFragment fragment, AlertDialog dialog) {
        return new PersonalFragmentExitClickListener(fragment, dialog);
    }

    @Override
    public void onClick(View view) {
        fragment.onExitConfirmClick(dialog, view);
    }
}
