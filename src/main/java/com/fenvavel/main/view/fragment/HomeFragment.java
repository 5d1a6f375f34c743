/*
 * The home tab: a paged list of episodes, newest first. Unlike the tag and series screens, it
 * tracks a page number and computes the skip as page times PAGE_SIZE. Page zero replaces the list,
 * and later pages append. loadingLayout covers the screen until the first result. A failure shows
 * its retry view only while no episodes are held.
 */
package com.fenvavel.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvavel.R;
import com.fenvavel.main.view.MainLoadingAnimLayout;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.utils.PullLoadWrap;
import com.fenvavel.utils.EpisodeRow;
import com.fenvavel.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private static final int PAGE_SIZE = 10;

    private List<Episode> episodes = new ArrayList<>();
    /**
     * This is the last page that loaded successfully. It changes only when a load succeeds, so a
     * failed next() asks for the same page number again.
     */
    private int page;
    private HomeItemAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PullLoadWrap pullLoadWrap;
    private MainLoadingAnimLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.home_refresh_srl);
        ListView listView = view.findViewById(R.id.home_lv);
        loadingLayout = view.findViewById(R.id.home_loading_layout);
        refreshLayout.setOnRefreshListener(HomeFragmentRefreshListener.create(this));
        pullLoadWrap = new PullLoadWrap(getActivity(), listView, HomeFragmentLoadMoreListener.create(this));
        adapter = new HomeItemAdapter();
        listView.setAdapter(adapter);
        loadingLayout.setLoadFailViewOnClickListener(HomeFragmentClickListener.create(this));
        // The loading state is set before the first request, and the done callback ends it.
        loadingLayout.setIsLoading();
        load(0);
    }

    void onRetryClick(View view) {
        load(0);
    }

    void next() {
        // The next page follows the last successful one. For example, after page 1 it requests
        // page 2.
        load(page + 1);
    }

    void refresh() {
        load(0);
    }

    private void load(final int toPage) {
        JBQuery<JBObject> query = JBQuery.getInstance(getActivity(), "Episode");
        // The skip is toPage × PAGE_SIZE. For example, page 2 skips 20 and asks for the next 10.
        query.orderByDescending("createdAt").include("series").setSkip(toPage * PAGE_SIZE).setLimit(PAGE_SIZE);
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // Page zero covers both the first load and a refresh. The old rows are dropped
                // only when the reply arrives.
                if (toPage == 0) {
                    episodes.clear();
                }
                for (JBObject row : data) {
                    episodes.add(Tools.parseJBObject(row, Episode.class));
                }
                // The page number is recorded only after its rows are added, so the next next()
                // continues from here.
                page = toPage;
                adapter.notifyDataSetChanged();
                // A page shorter than PAGE_SIZE is the last one.
                pullLoadWrap.setAllowLoad(data.size() == PAGE_SIZE);
                pullLoadWrap.loadComplete();
                refreshLayout.setRefreshing(false);
                loadingLayout.setLoadingComplete();
            }

            @Override
            public void error(JBException e) {
                pullLoadWrap.loadComplete();
                refreshLayout.setRefreshing(false);
                // A failure on refresh or on a later page keeps the rows already shown. The
                // failure view appears only when there is nothing to show.
                if (episodes.isEmpty()) {
                    loadingLayout.setLoadFail();
                }
            }
        });
    }

    class HomeItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.episode_list_item, null);
            }
            Episode episode = episodes.get(position);
            EpisodeRow.bind(convertView, position == 0, episode.getTitle(), episode.getContent(), episode.getLength(), episode.getCover());
            // The listener is set on every bind, because recycled rows otherwise keep the previous
            // episode's listener.
            convertView.setOnClickListener(HomeItemAdapterClickListener.create(this, episode));
            return convertView;
        }

        /**
         * Only the episode id is passed, in "episodeId".
         */
        void onEpisodeClick(Episode episode, View view) {
            Intent intent = new Intent(getActivity(), PlayActivity.class);
            intent.putExtra("episodeId", episode.getId());
            startActivity(intent);
        }
    }
}
