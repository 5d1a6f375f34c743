/*
 * Drives the play-history screen under Robolectric against the test backend. Before each test,
 * three history entries h1, h2 and h3 are saved a few milliseconds apart, and the history list is
 * opened through the personal page. The tests then check newest-first order, the click through to
 * the player, and the edit-mode multi-select delete, including its effect on the personal page's
 * history strip.
 */
package com.fenvavel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.user.view.activity.PlayHistoryActivity;
import com.fenvavel.utils.db.HistoryUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    @BeforeClass
    public static void backend() {
        // The backend is started once for the class, before any activity is built.
        TestBackend.start();
    }

    private Activity activity;
    private ListView list;

    @Before
    public void threeEntries() throws Exception {
        // Each save is followed by a 5 ms sleep so consecutive entries are apart in time. The
        // newest-first order asserted later (h3, h2, h1) relies on them not tying.
        for (String id : new String[]{"h1", "h2", "h3"}) {
            Episode episode = new Episode();
            episode.setId(id);
            episode.setTitle("title " + id);
            HistoryUtils.saveEpisode(episode);
            Thread.sleep(5);
        }
        Activity main = UserTest.personal();
        main.findViewById(R.id.personal_history_tv).performClick();
        // The history activity is built from the intent that the personal page's history click
        // started, so it receives the extras the app itself passes.
        activity = Robolectric.buildActivity(PlayHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (ListView) activity.findViewById(R.id.play_history_lv);
    }

    private String title(int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the title read does
        // not depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.episode_item_name_tv)).getText().toString();
    }

    @Test
    public void newestFirstAndAClickOpensThePlayer() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("title h3", title(0));
        assertEquals("title h1", title(2));
        // Outside edit mode, clicking position 1 (h2, the middle of h3, h2, h1) must start the
        // player with that episode's id.
        list.performItemClick(null, 1, 1);
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("h2", it.getStringExtra("episodeId"));
    }

    @Test
    public void editSelectTwoDeleteAndOnlyTheThirdStays() {
        // The personal page is built before the delete, and the assertion near the end expects its
        // history strip to show only the one entry left afterwards.
        ViewGroup personal = (ViewGroup) UserTest.personal().findViewById(R.id.personal_history_ll);
        activity.findViewById(R.id.play_history_edit_ll).performClick();
        View delete = activity.findViewById(R.id.play_history_delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Clicks on 0, 1, 1, 2 select h3, toggle h2 on and off again, and select h1. The selection
        // ends as positions 0 and 2, so h2 is the entry expected to survive the delete.
        for (int position : new int[]{0, 1, 1, 2}) {
            list.performItemClick(null, position, position);
        }
        // In edit mode a click selects a row instead of opening the player, so no activity has
        // been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        delete.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("title h2", title(0));
        // The delete must reach the stored history as well as the adapter.
        assertEquals("h2", HistoryUtils.getAllHistory(10).get(0).objId);
        assertEquals(1, personal.getChildCount());
        // A second click on the edit control leaves edit mode, and the delete button is hidden
        // again.
        activity.findViewById(R.id.play_history_edit_ll).performClick();
        assertEquals(View.GONE, delete.getVisibility());
    }
}
