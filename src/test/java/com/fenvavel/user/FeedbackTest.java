/*
 * Tests FeedbackActivity as it is reached from the personal page: the list of the user's feedback
 * and its replies, sending text with contact info, refusing blank text, and uploading a picked
 * image that then opens in ImagePreviewActivity. Before each test, open logs in as u1, opens the
 * personal screen through UserTest.personal and clicks the feedback entry. It then builds the
 * activity from the intent that click started and waits for at least two list rows. Stored rows
 * are found in the backend's Feedback table by searching their JSON text.
 */
package com.fenvavel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.user.entity.FeedBackListModel;
import com.fenvavel.user.view.activity.FeedbackActivity;
import com.fenvavel.user.view.activity.ImagePreviewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private FeedbackActivity activity;
    private ListView list;

    @Before
    public void open() {
        // The qiniu SDK's upload statistics would go to qiniu's own hosts.
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        // Each test runs as u1, so the listed feedback and the new entries belong to that user.
        JBUser user = new JBUser();
        user.put("_id", "u1");
        user.put("sessionToken", "t-u1");
        JBUser.setCurrentUser(user);
        Activity main = UserTest.personal();
        main.findViewById(R.id.personal_feedback_tv).performClick();
        // Builds FeedbackActivity from the intent the personal page started, so the test follows
        // the app's own navigation.
        activity = (FeedbackActivity) Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.feedback_lv);
        // The user's existing feedback and its reply give the two rows awaited here.
        TestBackend.idleUntil(() -> list.getCount() >= 2);
    }

    /**
     * The adapter item at a list position.
     */
    private FeedBackListModel row(int i) {
        return (FeedBackListModel) list.getAdapter().getItem(i);
    }

    /**
     * Returns the first Feedback row whose JSON text contains text anywhere, or null; callers pass
     * unique strings or a file url.
     */
    private static JSONObject stored(String text) {
        for (JSONObject row : TestBackend.server.rows("Feedback")) {
            if (row.toJSONString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listsOnlyTheUsersFeedbackAndTheReplies() {
        // Type 1 is the user's own feedback and type 2 a reply, as the first two rows show; no row
        // may carry another user's text.
        assertEquals("希望能倍速播放", row(0).getContent());
        assertEquals(1, row(0).getType());
        assertEquals("谢谢建议，下个版本就有", row(1).getContent());
        assertEquals(2, row(1).getType());
        // Checks every row, so another user's feedback must not appear anywhere in the list.
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(!"别人的反馈".equals(row(i).getContent()));
        }
    }

    @Test
    public void sendsTextWithContactInfo() {
        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText("闪退了");
        ((EditText) activity.findViewById(R.id.feedback_contact_et)).setText("13800000000");
        // Sending adds one row at the end of the list, and the stored row carries the contact
        // info, type 1 and a pointer to u1.
        int count = list.getCount();
        activity.findViewById(R.id.feedback_send_bt).performClick();
        TestBackend.idleUntil(() -> list.getCount() == count + 1);
        assertEquals("闪退了", row(count).getContent());
        JSONObject saved = stored("闪退了");
        assertEquals("13800000000", saved.get("contactInfo"));
        assertEquals(1, saved.get("type"));
        assertEquals("u1", saved.getJSONObject("user").get("_id"));
    }

    @Test
    public void refusesEmptyText() {
        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText("  ");
        // Text made only of spaces counts as empty and shows the feedback_empty toast.
        activity.findViewById(R.id.feedback_send_bt).performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsAPickedImageAndPreviewsIt() throws Exception {
        // A 400x300 PNG written into the activity's cache directory serves as the picked image.
        File png = new File(activity.getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        // The image button starts an ACTION_PICK for a result, and feeding back a file Uri answers
        // it as a user's choice would.
        activity.findViewById(R.id.feedback_image_bt).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        int count = list.getCount();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestBackend.idleUntil(() -> list.getCount() == count + 1);
        String url = row(count).getFileUrl();
        assertNotNull(stored(url));
        // The stored image is 200 pixels wide, half of the picked 400, so the upload is scaled
        // down.
        assertEquals(200, ImageIO.read(new URL(url)).getWidth());

        // The row's image loads asynchronously, and clicking it opens ImagePreviewActivity with
        // the same url.
        ImageView image = list.getAdapter().getView(count, null, list).findViewById(R.id.feedback_item_image_iv);
        TestBackend.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, preview.getStringExtra("url"));
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the preview's content view finishes the preview activity.
        assertTrue(shown.isFinishing());
    }
}
