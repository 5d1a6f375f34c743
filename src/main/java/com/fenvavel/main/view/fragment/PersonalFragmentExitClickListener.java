package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Carries both the fragment and its dialog, so the handler _lambda$onExit$18 can act on that exact
 * dialog.
 */
final class PersonalFragmentExitClickListener implements View.OnClickListener {

    private final PersonalFragment fragment;
    private final AlertDialog dialog;

    private PersonalFragmentExitClickListener(PersonalFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(PersonalFragment fragment, AlertDialog dialog) {
        return new PersonalFragmentExitClickListener(fragment, dialog);
    }

    public static View.OnClickListener lambdaFactory$(PersonalFragment fragment, AlertDialog dialog) {
        return new PersonalFragmentExitClickListener(fragment, dialog);
    }

    @Override
    public void onClick(View view) {
        fragment._lambda$onExit$18(dialog, view);
    }
}
