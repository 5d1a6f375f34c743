/*
 * Shows one series' episodes as a paged list with pull-to-refresh and load-more. load(skip) asks
 * for "Episode" rows whose "series" points at this series, ten at a time. A skip of zero replaces
 * the list; any other skip appends to it. The list's current size is the offset for the next page.
 * Tapping a row opens PlayActivity with only the episode id.
 */
package com.fenvavel.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.utils.PullLoadWrap;
import com.fenvavel.utils.EpisodeRow;
import com.fenvavel.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of the series in the extra "series", in order of their index.
 */
public class SeriesListActivity extends Activity {

    /**
     * This is the number of rows per request. It also tests whether another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    private Series series;
    /**
     * This list backs the adapter, and its size is the skip for the next page. For example, after
     * two full pages it holds 20 rows, so the next query skips 20.
     */
    private List<Episode> episodes = new ArrayList<Episode>();
    private SwipeRefreshLayout refreshLayout;
    private PullLoadWrap pullLoadWrap;
    private SeriesListAdapter adapter;

    /**
     * Builds a listener that opens this screen for the given series. The Series goes in the extra
     * "series" as a Serializable, and onCreate reads it back from there.
     */
    public static View.OnClickListener getJumpOnClickListener(final Context context, final Series series) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SeriesListActivity.class);
                intent.putExtra("series", series);
                context.startActivity(intent);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_list);
        // initView reads series.getName(), so the extra has to be present before initView runs.
        series = (Series) getIntent().getSerializableExtra("series");
        initView();
        refresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.series_title_tv)).setText(series.getName());
        findViewById(R.id.series_back_tv).setOnClickListener(SeriesListActivityClickListener.create(this));
        refreshLayout = findViewById(R.id.series_srl);
        refreshLayout.setOnRefreshListener(SeriesListActivityRefreshListener.create(this));
        ListView listView = findViewById(R.id.series_lv);
        pullLoadWrap = new PullLoadWrap(this, listView, SeriesListActivityLoadMoreListener.create(this));
        adapter = new SeriesListAdapter();
        listView.setAdapter(adapter);
    }

    void onBackClick(View view) {
        finish();
    }

    /**
     * The offset is the number of episodes already held, not a page count.
     */
    void nextPage() {
        load(episodes.size());
    }

    void refresh() {
        load(0);
    }

    private void load(final int skip) {
        // This pointer carries only the series id. It matches episodes whose "series" field refers
        // to this series.
        JBObject pointer = new JBObject("Series");
        pointer.put("_id", series.getId());
        JBQuery<JBObject> query = JBQuery.getInstance(this, "Episode");
        query.whereEqualTo("series", pointer).orderByAscending("index").setSkip(skip).setLimit(PAGE_SIZE);
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // The list is cleared when the reply arrives, not when the request is sent. The
                // old rows stay on screen until the refresh succeeds.
                if (skip == 0) {
                    episodes.clear();
                }
                for (JBObject row : data) {
                    episodes.add(Tools.parseJBObject(row, Episode.class));
                }
                // A short page is the last one.
                pullLoadWrap.setAllowLoad(data.size() == PAGE_SIZE);
                adapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void error(JBException e) {
                // An error leaves the list unchanged and only ends the refresh and load-more
                // indicators.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        refreshLayout.setRefreshing(false);
        pullLoadWrap.loadComplete();
    }

    public class SeriesListAdapter extends BaseAdapter {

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
                convertView = View.inflate(SeriesListActivity.this, R.layout.episode_list_item, null);
            }
            Episode episode = episodes.get(position);
            EpisodeRow.bind(convertView, position == 0, episode.getTitle(), episode.getContent(), episode.getLength(), episode.getCover());
            // The listener is set on every bind, because a recycled row would otherwise keep the
            // listener for the episode it showed before.
            convertView.setOnClickListener(SeriesListAdapterItemClickListener.create(this, episode));
            return convertView;
        }

        /**
         * PlayActivity receives only the episode's id in "episodeId", not the episode itself.
         */
        void onEpisodeClick(Episode episode, View view) {
            Intent intent = new Intent(SeriesListActivity.this, PlayActivity.class);
            intent.putExtra("episodeId", episode.getId());
            startActivity(intent);
        }
    }
}
