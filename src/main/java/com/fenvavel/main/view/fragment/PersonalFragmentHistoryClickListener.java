package com.fenvavel.main.view.fragment;

import android.view.View;

import com.fenvavel.utils.db.EpisodeDbModel;

/**
 * Binds one EpisodeDbModel to a history entry. The click passes it to
 * PersonalFragment.onHistoryClick with the clicked view.
 */
final class PersonalFragmentHistoryClickListener implements View.OnClickListener {

    private final PersonalFragment fragment;
    private final EpisodeDbModel model;

    private PersonalFragmentHistoryClickListener(PersonalFragment fragment, EpisodeDbModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    public static View.OnClickListener create(PersonalFragment fragment, EpisodeDbModel model) {
        return new PersonalFragmentHistoryClickListener(fragment, model);
    }

    @Override
    public void onClick(View view) {
        fragment.onHistoryClick(model, view);
    }
}
