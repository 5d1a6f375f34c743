/*
 * Profile page for the user passed in the intent: it shows their nickname and avatar and pages
 * their episodes or series, newest first, into one list whose adapter switches between the two.
 * The two tabs set the list state, and load() fetches the next page of whichever list is current.
 * The pull-to-load wrapper calls load() again at the list's end. Series are first fetched when
 * their tab is opened, and per-tab end flags decide whether more loading is allowed.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.entity.User;
import com.fenvavel.user.view.adapter.UpAccountListAdapter;
import com.fenvavel.user.view.adapter.UpAccountListAdapter.UserListState;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.PullLoadWrap;
import com.fenvavel.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UpAccountActivity extends Activity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private User user;
    private ArrayList<Episode> episodes = new ArrayList<>();
    private ArrayList<Series> seriesList = new ArrayList<>();
    private UpAccountListAdapter adapter;
    private PullLoadWrap pullLoadWrap;
    private boolean seriesLoaded;
    /**
     * End-of-data flag per list state, indexed by the state's ordinal; it is set once a page comes
     * back shorter than PAGE_SIZE.
     */
    private final boolean[] ended = new boolean[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_account);
        user = (User) getIntent().getSerializableExtra("user");
        ((TextView) findViewById(R.id.up_name_tv)).setText(user.getNickname());
        ImageLoader.getInstance().displayImage(user.getAvatar(),
                (ImageView) findViewById(R.id.up_avatar_iv), ImageLoaderUtils.getCircleOptions());
        findViewById(R.id.up_episode_tv).setOnClickListener(this);
        findViewById(R.id.up_series_tv).setOnClickListener(this);
        ListView listView = findViewById(R.id.up_lv);
        pullLoadWrap = new PullLoadWrap(this, listView, UpAccountActivityLoadMoreListener.create(this));
        adapter = new UpAccountListAdapter(this, episodes, seriesList);
        listView.setAdapter(adapter);
        load();
    }

    @Override
    public void onClick(View v) {
        UserListState state = v.getId() == R.id.up_episode_tv ? UserListState.LIST_VERICAL : UserListState.LIST_HORIZONTAL;
        adapter.setListState(state);
        // Re-applies the chosen tab's own end flag, so a finished episode list does not block
        // loading series, or the reverse.
        pullLoadWrap.setAllowLoad(!ended[state.ordinal()]);
        if (state == UserListState.LIST_HORIZONTAL && !seriesLoaded) {
            load();
        }
    }

    void load() {
        final UserListState state = adapter.getListCurrentState();
        final boolean vertical = state == UserListState.LIST_VERICAL;
        final ArrayList list = vertical ? episodes : seriesList;
        final Class<?> type = vertical ? Episode.class : Series.class;
        // Marks series as requested before the reply arrives, so tab clicks during the request do
        // not start a second first load.
        seriesLoaded |= !vertical;
        JBObject pointer = new JBObject("_User");
        pointer.put("_id", user.getId());
        JBQuery<JBObject> query = JBQuery.getInstance(this, vertical ? "Episode" : "Series");
        // Skip equals the rows already held, so each call asks for the next page: after 10
        // episodes it sends skip 10 and limit 10.
        query.whereEqualTo("user", pointer).orderByDescending("createdAt").setSkip(list.size()).setLimit(PAGE_SIZE);
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                for (JBObject row : data) {
                    list.add(Tools.parseJBObject(row, type));
                }
                ended[state.ordinal()] = data.size() < PAGE_SIZE;
                // Uses the current tab rather than the captured state, since the user may have
                // switched tabs while the request ran.
                pullLoadWrap.setAllowLoad(!ended[adapter.getListCurrentState().ordinal()]);
                adapter.notifyDataSetChanged();
                pullLoadWrap.loadComplete();
            }

            @Override
            public void error(JBException e) {
                // A failed series load clears seriesLoaded so the next series tab click retries; a
                // failed episode load leaves it unchanged.
                seriesLoaded &= vertical;
                pullLoadWrap.loadComplete();
            }
        });
    }
}
