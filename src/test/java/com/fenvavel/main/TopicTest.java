/*
 * Robolectric tests of the topic tab, its banner timer, the tag page and the series page against
 * the local test backend. The class setup adds copied Series and Episode rows so the tag and
 * series lists run past one page. The helpers click views, return the intent each click started,
 * and read open counters from the backend rows. loadTwoPages() drives the load-more path shared by
 * the tag and series tests.
 */
package com.fenvavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.main.entity.Tag;
import com.fenvavel.main.view.MainActivity;
import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.main.view.TagActivity;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
        // tag t1: 11 series (copies of s1); series s1: 11 episodes (copies of e1), indexes 1..11
        TestBackend.addRows("Series", 8, "tt");
        int index = 11;
        // The copies get index 11 down to 4, the reverse of their creation order, since each copy
        // is older than the one before. The series test can therefore show that the list follows
        // index rather than createdAt.
        for (JSONObject e : TestBackend.addRows("Episode", 8, "ts")) {
            e.put("index", index--);
        }
    }

    private ViewGroup content;
    private Activity activity;

    private ViewGroup section(int i) {
        return content.getChildAt(i).findViewById(R.id.section_content_ll);
    }

    private Intent click(View view) {
        view.performClick();
        // Returns the next intent the activity started, which should be the one this click caused.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int opens(String table, String id) {
        // Throws NoSuchElementException if the backend has no row with that id.
        return TestBackend.server.rows(table).stream().filter(r -> id.equals(r.get("_id"))).findFirst().get().getIntValue("openCount");
    }

    @Test
    public void topicTabShowsBannerAndSectionsThatOpenAndCount() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_topic_rb).performClick();
        content = activity.findViewById(R.id.topic_content_ll);
        // Three children are the banner and two sections; isShown waits until the topic tab is
        // actually visible.
        TestBackend.idleUntil(() -> content.isShown() && content.getChildCount() == 3);
        ViewPager banner = content.getChildAt(0).findViewById(R.id.hot_list_vp_hots);
        assertEquals(1, banner.getAdapter().getCount());
        // one wide row, then a row of two; three per row, the lone fourth dropped
        assertEquals(2, section(1).getChildCount());
        assertEquals(1, section(2).getChildCount());
        assertEquals(View.GONE, content.getChildAt(2).findViewById(R.id.section_more_tv).getVisibility());

        assertEquals("e1", click(section(1).getChildAt(0).findViewById(R.id.recommend_cover_iv)).getStringExtra("episodeId"));
        Intent series = click(section(1).getChildAt(1).findViewById(R.id.recommend_cover1_iv));
        assertEquals("深夜食堂", ((Series) series.getSerializableExtra("series")).getName());
        Intent tag = click(section(2).getChildAt(0).findViewById(R.id.recommend_cover3_iv));
        assertEquals("搞笑", ((Tag) tag.getSerializableExtra("tag")).getName());
        tag = click(content.getChildAt(1).findViewById(R.id.section_more_tv));
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("搞笑", ((Tag) tag.getSerializableExtra("tag")).getName());
        // Open counts reach the backend asynchronously, so the test polls until each named row has
        // been counted once.
        TestBackend.idleUntil(() -> opens("Recommend", "r2") == 1 && opens("Recommend", "r7") == 1
                && opens("RecommendSection", "rs1") == 1);
    }

    private static long timers() {
        // Counts live threads whose names start with the default name prefix of java.util.Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void refreshStopsTheOldBannersTimer() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(R.id.topic_content_ll);
        TestBackend.idleUntil(() -> content.getChildCount() == 3);
        View banner = content.getChildAt(0);
        long running = timers();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.topic_srl))).onRefresh();
        // A new first child means the banner was rebuilt. An unchanged Timer thread count means
        // the old banner's timer stopped as the new one started.
        TestBackend.idleUntil(() -> content.getChildAt(0) != banner && timers() == running);
    }

    private ListView loadTwoPages(Activity a, int listId, int first, int second) {
        activity = a;
        ListView list = a.findViewById(listId);
        // counts include the load-more footer
        TestBackend.idleUntil(() -> list.getCount() == first + 1);
        // Reports first rows visible from position 1 out of first + 1 items. This puts the last
        // item, the footer, on screen and triggers loading the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, 1, first, first + 1);
        TestBackend.idleUntil(() -> list.getCount() == second + 1);
        shadowOf(list).getOnScrollListener().onScroll(list, 1, second, second + 1);
        // Once no further page remains, the footer at position second must be hidden.
        assertEquals(View.GONE, list.getAdapter().getView(second, null, list).getVisibility());
        return list;
    }

    @Test
    public void tagPageShowsSeriesTwoPerRowWithMore() {
        Tag tag = new Tag();
        tag.setId("t1");
        tag.setName("搞笑");
        Activity a = Robolectric.buildActivity(TagActivity.class, new Intent().putExtra("tag", tag)).setup().get();
        ListView list = loadTwoPages(a, R.id.tag_lv, 5, 6);
        View row = list.getAdapter().getView(5, null, list);
        // Eleven series two per row leave the sixth row with one, so that row's second slot must
        // be invisible.
        assertEquals(View.INVISIBLE, ((View) row.findViewById(R.id.tag_item_cover1_iv).getParent()).getVisibility());
        // Clicks the cover's parent container; getView with a null convertView builds a fresh row
        // for that position rather than reusing one on screen.
        Intent open = click((View) list.getAdapter().getView(1, null, list).findViewById(R.id.tag_item_cover_iv).getParent());
        assertEquals("s1", ((Series) open.getSerializableExtra("series")).getId());
        open = click((View) list.getAdapter().getView(0, null, list).findViewById(R.id.tag_item_cover1_iv).getParent());
        assertEquals("tp-s1", ((Series) open.getSerializableExtra("series")).getId());
    }

    @Test
    public void seriesPageShowsEpisodesByIndexWithNextPageAndBack() {
        Series series = new Series();
        series.setId("s1");
        series.setName("办公室日常");
        Activity a = Robolectric.buildActivity(SeriesListActivity.class, new Intent().putExtra("series", series)).setup().get();
        ListView list = loadTwoPages(a, R.id.series_lv, 10, 11);
        // Position 10 holding index 11 shows the episodes are ordered by ascending index.
        assertEquals(11, ((Episode) list.getItemAtPosition(10)).getIndex());
        assertEquals("e2", click(list.getAdapter().getView(1, null, list)).getStringExtra("episodeId"));
        a.findViewById(R.id.series_back_tv).performClick();
        // The back button must finish the series page.
        assertTrue(a.isFinishing());
    }
}
