/*
 * Binds one Episode to a home list item, so its click reaches HomeItemAdapter.onEpisodeClick with
 * that episode and the clicked view. A recycled item view needs a new listener built for its new
 * episode.
 */
package com.fenvavel.main.view.fragment;

import android.view.View;

import com.fenvavel.play.entity.Episode;

final class HomeItemAdapterClickListener implements View.OnClickListener {

    private final HomeFragment.HomeItemAdapter adapter;
    /**
     * This is fixed at construction and is never reassigned.
     */
    private final Episode episode;

    private HomeItemAdapterClickListener(HomeFragment.HomeItemAdapter adapter, Episode episode) {
        this.adapter = adapter;
        this.episode = episode;
    }

    public static View.OnClickListener create(HomeFragment.HomeItemAdapter adapter, Episode episode) {
        return new HomeItemAdapterClickListener(adapter, episode);
    }

    @Override
    public void onClick(View view) {
        adapter.onEpisodeClick(episode, view);
    }
}
