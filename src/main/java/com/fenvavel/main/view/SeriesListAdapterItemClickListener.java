/*
 * Captures one Episode per list item, so a click on that item's view reaches
 * SeriesListAdapter.onEpisodeClick with the matching episode. A rebound or recycled item view
 * needs a newly created listener.
 */
package com.fenvavel.main.view;

import android.view.View;

import com.fenvavel.play.entity.Episode;

final class SeriesListAdapterItemClickListener implements View.OnClickListener {

    private final SeriesListActivity.SeriesListAdapter adapter;
    /**
     * This is fixed at creation, so binding a different episode means building a new listener.
     */
    private final Episode episode;

    private SeriesListAdapterItemClickListener(SeriesListActivity.SeriesListAdapter adapter, Episode episode) {
        this.adapter = adapter;
        this.episode = episode;
    }

    public static View.OnClickListener create(SeriesListActivity.SeriesListAdapter adapter, Episode episode) {
        return new SeriesListAdapterItemClickListener(adapter, episode);
    }

    @Override
    public void onClick(View view) {
        adapter.onEpisodeClick(episode, view);
    }
}
