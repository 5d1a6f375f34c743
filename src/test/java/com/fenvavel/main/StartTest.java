/*
 * Robolectric tests of app start and the home episode list against the local test backend. They
 * cover the preface leading to the main screen, paging to the last episode, pull-to-refresh, and
 * retrying a failed first load. The backend is started once for the class with extra episode rows.
 * Each test opens MainActivity through open() and polls with idleUntil until the list shows the
 * expected row count.
 */
package com.fenvavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.main.view.MainActivity;
import com.fenvavel.main.view.PrefaceActivity;
import com.fenvavel.network.ObjectManager;
import com.fenvavel.play.view.activity.PlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity main;
    private ListView list;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
        // 16 episodes: 10, then 6
        TestBackend.addRows("Episode", 11, "st");
    }

    private int rows() {
        // Counts episode rows only, leaving out the load-more footer that ListView includes in
        // getCount().
        return list.getCount() - list.getFooterViewsCount();
    }

    private void open(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = (ListView) main.findViewById(R.id.home_lv);
    }

    /** Scrolls the list to its end now, as a fling does (PullLoadWrap reacts during layout). */
    private void scrollToEnd() {
        list.setSelection(rows() - 1);
        // Measuring with the list's current size as EXACTLY keeps that size while forcing the
        // layout pass in which the new selection takes effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void launcherOpensMainScreenWithNewestEpisodes() {
        PrefaceActivity preface = Robolectric.buildActivity(PrefaceActivity.class).setup().get();
        // Runs the paused main looper 1.6 s ahead; the assertion below expects the preface to have
        // finished within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(preface.isFinishing());
        open(shadowOf(preface).getNextStartedActivity());
        TestBackend.idleUntil(() -> rows() == 10);
        // The first row must be the backend's newest episode, found by the largest createdAt,
        // since the list is ordered newest first.
        JSONObject newest = TestBackend.server.rows("Episode").stream()
                .max(Comparator.comparingLong(r -> r.getLongValue("createdAt"))).get();
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.episode_item_name_tv);
        assertEquals(newest.getString("title"), title.getText().toString());

        list.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newest.getString("_id"), play.getStringExtra("episodeId"));
    }

    @Test
    public void nextPageUntilTheLastThenRefresh() {
        open(null);
        TestBackend.idleUntil(() -> rows() == 10);
        int all = TestBackend.server.rows("Episode").size();
        scrollToEnd();
        // With 16 episodes, the second page takes the count from 10 to 16.
        TestBackend.idleUntil(() -> rows() == all);

        scrollToEnd();
        // After the last page, the footer at the final adapter position must be hidden.
        View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        assertEquals(View.GONE, footer.getVisibility());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.home_refresh_srl);
        // Calls the refresh listener held in the layout's private mListener field, as a swipe
        // would; the list must drop back to one page.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        TestBackend.idleUntil(() -> rows() == 10);
    }

    @Test
    public void retryAfterFailedFirstLoad() {
        String host = ObjectManager.host;
        // Points the shared host at another local port so the first load fails, keeping the real
        // host to restore before the retry.
        ObjectManager.host = "http://127.0.0.1:9/api";
        open(null);
        View loading = main.findViewById(R.id.home_loading_layout);
        View retry = loading.findViewById(R.id.main_loading_fail_bt);
        TestBackend.idleUntil(retry::isShown);
        ObjectManager.host = host;
        retry.performClick();
        TestBackend.idleUntil(() -> rows() == 10);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
