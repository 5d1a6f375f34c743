/*
 * Tests PlayActivity's comment area: the newest and hot comment pages in the pager, loading more
 * comments on scroll, the tab strip that marks the chosen page, and liking a comment with and
 * without a logged-in user. The class adds its own episode, pe0, with twelve comments, so the
 * ordering asserts depend only on rows it controls. Each test builds the activity from an intent
 * that carries episodeId and then waits through TestBackend.idleUntil for the asynchronous loads.
 */
package com.fenvavel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.play.entity.Comment;
import com.fenvavel.play.view.SwitchTabView;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.play.view.adapter.CommentPagerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
        // Twelve comments of an episode only this test reads; likes 0, 5, 10, 3, ... (pc7 has most).
        TestBackend.addRows("Episode", 1, "pe");
        // createdAt grows with i, so newest-first order is pc11, pc10 and so on; likeCount is i*5
        // mod 12, so pc7 gets 11 and pc2 gets 10, which puts them first and second in the hot
        // list. Each comment points to user u1 and episode pe0.
        for (int i = 0; i < 12; i++) {
            TestBackend.server.rows("Comment").add(JSON.parseObject("{'_id':'pc" + i + "','content':'c" + i
                    + "','likeCount':" + i * 5 % 12 + ",'createdAt':" + (1600000000000L + i)
                    + ",'user':{'__type':'Pointer','className':'_User','_id':'u1'},'episode':{'__type':'Pointer','className':'Episode','_id':'pe0'}}"));
        }
    }

    /**
     * Waits for the page's view, then for its comment list to hold more than one entry, which
     * shows that the first load has arrived.
     */
    static ListView page(CommentPagerAdapter adapter, int position) {
        TestBackend.idleUntil(() -> adapter.getItem(position).getView() != null);
        ListView list = adapter.getItem(position).getView().findViewById(R.id.comment_lv);
        TestBackend.idleUntil(() -> list.getCount() > 1);
        return list;
    }

    /**
     * The comment id at a list position, as read from the adapter's Comment item.
     */
    static String id(ListView list, int position) {
        return ((Comment) list.getItemAtPosition(position)).getId();
    }

    @Test
    public void newestAndHotListsMoreAndLikeWithoutUser() {
        // Opens episode pe0, the episode with the twelve comments added above.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("episodeId", "pe0")).setup().get();
        ViewPager pager = activity.findViewById(R.id.play_comment_vp);
        TestBackend.idleUntil(() -> pager.getAdapter() != null);
        CommentPagerAdapter adapter = (CommentPagerAdapter) pager.getAdapter();
        ListView newest = page(adapter, 0);
        ListView hot = page(adapter, 1);
        assertEquals("pc11", id(newest, 0));
        assertEquals("pc10", id(newest, 1));
        assertEquals("pc7", id(hot, 0));
        assertEquals("pc2", id(hot, 1));

        // Before any scrolling, the newest list holds 11 entries.
        assertEquals(11, newest.getCount());
        // A scroll event with first visible 1, 10 visible and 11 in total reaches the end, so more
        // comments load; the count becomes 13 and position 11 is pc0, the oldest comment.
        shadowOf(newest).getOnScrollListener().onScroll(newest, 1, 10, 11);
        TestBackend.idleUntil(() -> newest.getCount() == 13);
        assertEquals("pc0", id(newest, 11));

        // With no current user, clicking like in a row opens the dialog that offers WeChat login.
        JBUser.setCurrentUser(null);
        View row = newest.getAdapter().getView(0, null, newest);
        row.findViewById(R.id.comment_like_iv).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_by_wechat));
    }

    /**
     * The chosen tab's text must be main_text_yellow and the other tab's main_text_black; only the
     * first two children are checked.
     */
    static void assertMarked(SwitchTabView tabs, int chosen) {
        int yellow = tabs.getResources().getColor(R.color.main_text_yellow);
        int black = tabs.getResources().getColor(R.color.main_text_black);
        assertEquals(chosen == 0 ? yellow : black, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(chosen == 1 ? yellow : black, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void tabsMarkTheChosenList() {
        // Episode e1 also has recommendations, and the wait covers both the pager adapter and the
        // recommendation rows.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("episodeId", "e1")).setup().get();
        ViewPager pager = activity.findViewById(R.id.play_comment_vp);
        SwitchTabView tabs = activity.findViewById(R.id.play_comment_tab);
        ViewGroup recommends = activity.findViewById(R.id.play_recommend_ll);
        TestBackend.idleUntil(() -> pager.getAdapter() != null && recommends.getChildCount() > 0);
        assertMarked(tabs, 0);
        // Clicking the second tab moves the pager to page 1 and marks that tab.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertMarked(tabs, 1);
        // A swipe ends in the pager's page change.
        pager.setCurrentItem(0);
        assertMarked(tabs, 0);

        // Another episode's pages start on 最新 again, and the tabs follow from there.
        tabs.getChildAt(1).performClick();
        // Clicking a recommended episode installs a new pager adapter, so waiting for a different
        // adapter instance shows the switch; the tabs must then be back on the first.
        PagerAdapter first = pager.getAdapter();
        recommends.getChildAt(0).performClick();
        TestBackend.idleUntil(() -> pager.getAdapter() != first);
        assertMarked(tabs, 0);
        tabs.getChildAt(1).performClick();
        assertMarked(tabs, 1);
    }

    @Test
    public void likeInPlayerIsStored() {
        // Keeps a reference to the server's stored row whose _id is c2, so the like count the app
        // writes can be read afterwards; get throws if no such row exists.
        JSONObject c2 = TestBackend.server.rows("Comment").stream().filter(c -> "c2".equals(c.get("_id"))).findFirst().get();
        int before = c2.getIntValue("likeCount");
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("episodeId", "e1")).setup().get();
        ViewGroup top = activity.findViewById(R.id.play_top_comment_ll);
        TestBackend.idleUntil(() -> top.getChildCount() > 0);
        ImageView likeIv = top.getChildAt(0).findViewById(R.id.comment_like_iv);
        TextView likeTv = top.getChildAt(0).findViewById(R.id.comment_like_tv);
        // Before the like, the shown count equals the stored count.
        assertEquals(String.valueOf(before), likeTv.getText().toString());
        // A logged-in user is needed to like; it is cleared in finally so that other tests do not
        // see it.
        JBUser user = new JBUser();
        user.put("_id", "u1");
        user.put("sessionToken", "t");
        JBUser.setCurrentUser(user);
        try {
            likeIv.performClick();
            // Waits until the shown count has risen by one.
            TestBackend.idleUntil(() -> likeTv.getText().toString().equals(String.valueOf(before + 1)));
        } finally {
            JBUser.setCurrentUser(null);
        }
        // The stored count rose by one as well, and the like icon switched to ic_comment_liked.
        assertEquals(before + 1, c2.getIntValue("likeCount"));
        assertEquals(R.mipmap.ic_comment_liked, shadowOf(likeIv.getDrawable()).getCreatedFromResId());
    }
}
