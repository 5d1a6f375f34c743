package com.fenvavel.main.view.fragment;

import android.view.View;

import com.fenvavel.utils.db.EpisodeDbModel;

/**
 * Binds one EpisodeDbModel to a history entry. The click passes it to
 * PersonalFragment._lambda$inflateHistory$16 with the clicked view.
 */
final class PersonalFragmentHistoryClickListener implements View.OnClickListener {

    private final PersonalFragment fragment;
    private final EpisodeDbModel model;

    private PersonalFragmentHistoryClickListener(PersonalFragment fragment, EpisodeDbModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    /**
     * Same result as lambdaFactory$ but private; each call builds a new listener.
     */
    private static View.OnClickListener get$Lambda(PersonalFragment fragment, EpisodeDbModel model) {
        return new PersonalFragmentHistoryClickListener(fragment, model);
    }

    public static View.OnClickListener lambdaFactory$(PersonalFragment fragment, EpisodeDbModel model) {
        return new PersonalFragmentHistoryClickListener(fragment, model);
    }

    @Override
    public void onClick(View view) {
        fragment._lambda$inflateHistory$16(model, view);
    }
}
