/*
 * Covers sign-in, registration, profile editing, the history strip and sign-out on the personal
 * page of the main activity, checked against the test backend's _User table. Every test starts and
 * ends with no current user. personal() is the shared way into that page and is also used by
 * PlayHistoryTest. Sign-in tests go through the login dialog, poll with TestBackend.idleUntil, and
 * then check both the name on screen and the stored backend row.
 */
package com.fenvavel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.main.view.MainActivity;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.user.view.activity.EditUserDataActivity;
import com.fenvavel.user.view.activity.UserAgreementActivity;
import com.fenvavel.utils.SharedPreferencesUtils;
import com.fenvavel.utils.db.HistoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Clearing the user both before and after means no test sees, or leaves behind, a signed-in
     * user.
     */
    @Before
    @After
    public void signedOut() {
        JBUser.setCurrentUser(null);
    }

    /**
     * Clicks the personal tab, then idles the main looper so that work posted by the click has run
     * before callers read any views.
     */
    static Activity personal() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_personal_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.personal_name_tv)).getText().toString();
    }

    /**
     * Returns the most recently shown dialog, which for these ids is the one the click has just
     * opened.
     */
    private static Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void knownUserSignsInAndComesBackThroughTheCache() {
        // This row's authData.weixin.uid is "Wechat-robolectric", which the test expects the
        // wechat login to match. The login then finds an existing user rather than registering a
        // new one.
        JSONObject row = JSON.parseObject("{'_id':'pu1','nickname':'老朋友','authData':{'weixin':{'uid':'Wechat-robolectric'}}}");
        TestBackend.server.rows("_User").add(row);
        Activity a = personal();
        // The test first waits for a non-empty installationId in preferences. After login it waits
        // until the _User row carries that same value.
        TestBackend.idleUntil(() -> !"".equals(SharedPreferencesUtils.get(a, "installationId", "")));
        assertEquals("点击登录", name(a));
        click(a, R.id.personal_user_ll).findViewById(R.id.login_by_wechat).performClick();
        TestBackend.idleUntil(() -> "老朋友".equals(name(a)));
        // Every dialog shown so far, the login dialog included, must be closed once login
        // completes.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        TestBackend.idleUntil(() -> SharedPreferencesUtils.get(a, "installationId", "").equals(row.get("installationId")));

        // The user is now signed in, so the same click opens the edit activity instead of the
        // login dialog.
        a.findViewById(R.id.personal_user_ll).performClick();
        Activity edit = Robolectric.buildActivity(EditUserDataActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_user_nickname_et)).setText("改名");
        edit.findViewById(R.id.edit_user_save_btn).performClick();
        TestBackend.idleUntil(() -> "改名".equals(name(a)));
        // The new nickname must reach the in-memory backend row, not only the screen.
        assertEquals("改名", row.get("nickname"));

        // Dropping the current user and restoring it from the cache checks that the cache kept the
        // id pu1 and the edited nickname. A freshly built personal page must then show that
        // nickname.
        JBUser.setCurrentUser(null);
        JBUser.setCurrentUserFromCache();
        assertEquals("pu1", JBUser.getCurrentUser().get("_id"));
        assertEquals("改名", name(personal()));
    }

    @Test
    public void unknownUserRegistersAfterAnEmptyNicknameIsRefused() {
        Activity a = personal();
        Dialog login = click(a, R.id.personal_user_ll);
        login.findViewById(R.id.user_agreement).performClick();
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The agreement screen must show exactly the user_agreement_text string resource.
        assertEquals(a.getString(R.string.user_agreement_text), ((TextView) agreement.findViewById(R.id.user_agreement_tv)).getText().toString());

        login.findViewById(R.id.login_by_qq).performClick();
        // No _User row matches the qq login, so the app is expected to open the edit activity to
        // register. The wait polls until an activity start has been queued.
        TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(EditUserDataActivity.class.getName(), it.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(EditUserDataActivity.class, it).setup().get();
        EditText nickname = (EditText) edit.findViewById(R.id.edit_user_nickname_et);
        assertEquals("QQ user", nickname.getText().toString());
        // A single space counts as empty: saving shows the toast and the edit activity stays open.
        nickname.setText(" ");
        edit.findViewById(R.id.edit_user_save_btn).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        nickname.setText("新人");
        edit.findViewById(R.id.edit_user_save_btn).performClick();
        // A valid nickname completes registration, and the edit activity finishes on its own.
        TestBackend.idleUntil(edit::isFinishing);
        assertEquals("新人", name(a));
        JSONObject row = null;
        // Finds the row whose _id equals the new current user's id (the last match wins). Its
        // authData.qq.uid must be the qq login's uid.
        for (JSONObject r : TestBackend.server.rows("_User")) {
            row = r.get("_id").equals(JBUser.getCurrentUser().get("_id")) ? r : row;
        }
        assertEquals("QQ-robolectric", row.getJSONObject("authData").getJSONObject("qq").get("uid"));
    }

    @Test
    public void historyEntriesShowAndOpenThePlayer() {
        Activity a = personal();
        Episode episode = new Episode();
        episode.setId("e1");
        // The entry is saved after the page was built, and the strip must still show it. Clicking
        // that entry opens the player on e1.
        HistoryUtils.saveEpisode(episode);
        ViewGroup entries = (ViewGroup) a.findViewById(R.id.personal_history_ll);
        assertEquals(1, entries.getChildCount());
        entries.getChildAt(0).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("e1", it.getStringExtra("episodeId"));
    }

    @Test
    public void exitCancelKeepsTheUserAndConfirmClearsIt() {
        // A user with only a nickname is set and cached, so that the confirm step below has a
        // cached user to clear.
        JBUser user = new JBUser();
        user.put("nickname", "张三");
        JBUser.setCurrentUser(user);
        JBUser.cacheUser();
        Activity a = personal();
        Dialog exit = click(a, R.id.personal_exit_tv);
        exit.findViewById(R.id.personal_exit_cancel_btn).performClick();
        // Cancel closes the dialog but keeps the same JBUser instance and the shown name.
        assertFalse(exit.isShowing());
        assertSame(user, JBUser.getCurrentUser());
        assertEquals("张三", name(a));

        click(a, R.id.personal_exit_tv).findViewById(R.id.personal_exit_confirm_btn).performClick();
        // Reading the cache back gives null, so confirm cleared the cache as well as the current
        // user, and the page returns to "点击登录".
        JBUser.setCurrentUserFromCache();
        assertNull(JBUser.getCurrentUser());
        assertEquals("点击登录", name(a));
    }
}
