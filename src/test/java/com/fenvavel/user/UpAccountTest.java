/*
 * Follows the path from the player's avatar to the uploader's page and checks both of its tabs
 * against the test backend. Episodes load ten at a time, with the next page triggered by a scroll
 * to the end. The series tab swaps the list content, and rows start either the player or the
 * series list.
 */
package com.fenvavel.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.user.view.activity.UpAccountActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpAccountTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
        // u1: 11 episodes (copies of e1), e5 the newest
        TestBackend.addRows("Episode", 6, "ua");
    }

    private UpAccountActivity activity;

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void episodesAndSeries() {
        // Opening the player on e1 is what gives the avatar an uploader to open.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("episodeId", "e1")).setup().get();
        TextView uploader = player.findViewById(R.id.play_nickname_tv);
        // The test waits until the nickname text is filled, which it uses as the sign that the
        // episode has loaded before the avatar click builds its intent.
        TestBackend.idleUntil(() -> uploader.getText().length() > 0);
        player.findViewById(R.id.play_avatar_iv).performClick();
        activity = Robolectric.buildActivity(UpAccountActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        ListView lv = activity.findViewById(R.id.up_lv);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter. Counts
        // and rows are taken from the wrapped adapter to leave those extra views out.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 10 of the uploader's 11 episodes.
        TestBackend.idleUntil(() -> adapter.getCount() == 10);
        assertEquals("小编", ((TextView) activity.findViewById(R.id.up_name_tv)).getText().toString());
        View episodeRow = adapter.getView(0, null, lv);
        episodeRow.performClick();
        Intent play = next();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Row 0 is expected to be the newest episode, e5.
        assertEquals("e5", play.getStringExtra("episodeId"));
        // onScroll with first 1, visible 10 and total 11 reports the list's last row as visible (1
        // + 10 = 11). The test expects this to load the 11th episode as the next page.
        shadowOf(lv).getOnScrollListener().onScroll(lv, 1, 10, 11);
        TestBackend.idleUntil(() -> adapter.getCount() == 11);

        activity.findViewById(R.id.up_series_tv).performClick();
        TestBackend.idleUntil(() -> adapter.getCount() == 2);
        // The episode row is passed as convertView. The test still expects a series row, with the
        // count box hidden for the last series and shown for the first.
        View last = adapter.getView(1, episodeRow, lv);
        assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.tag_item_count1_tv).getParent()).getVisibility());
        View first = adapter.getView(0, null, lv);
        assertEquals(View.VISIBLE, ((View) first.findViewById(R.id.tag_item_count1_tv).getParent()).getVisibility());
        ((View) first.findViewById(R.id.tag_item_count_tv).getParent()).performClick();
        Intent series = next();
        assertEquals(SeriesListActivity.class.getName(), series.getComponent().getClassName());
        // The series extra must carry the id up1.
        assertEquals("up1", ((Series) series.getSerializableExtra("series")).getId());
        activity.findViewById(R.id.up_episode_tv).performClick();
        // Switching back to the episode tab gives 11 rows at once, with no wait, so episodes
        // already loaded are kept across tab switches.
        assertEquals(11, adapter.getCount());
    }
}
