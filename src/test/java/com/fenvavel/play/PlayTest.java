/*
 * Tests PlayActivity's playback screen and PlayTextureView on its own. The screen tests cover
 * opening an episode, the episode picker split into blocks, the countdown that plays the next
 * episode, recommendations, sharing and the rating dialog. The player tests cover surface
 * handling, completion, server death and a source that cannot be opened. open builds the activity
 * for an episode id, hands the player view a SurfaceTexture and waits until the picker pages and
 * recommendations are filled. awaitTitle waits for a title and checks that it is also the first
 * history entry. Countdown timing is driven by idling Robolectric's main looper for set durations.
 */
package com.fenvavel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.entity.User;
import com.fenvavel.play.view.PlayTextureView;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.user.view.activity.UpAccountActivity;
import com.fenvavel.utils.db.HistoryUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @BeforeClass
    public static void backend() {
        // The thirteen-episode series is added once for the class.
        TestBackend.start();
        thirteenEpisodes();
    }

    /**
     * Set by open and read by view.
     */
    PlayActivity activity;

    void open() {
        open("e1");
    }

    /** Opens the episode as an episode row does, with the device's player and texture stood in. */
    void open(String episodeId) {
        // Every media source reports a 1000 ms duration with no preparation delay, so playback
        // ends after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric provides no real surface, so the view's surface callback is called by hand
        // with a 320x200 texture; the wait then needs both the picker pages and the recommendation
        // rows.
        activity = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("episodeId", episodeId)).setup().get();
        ((PlayTextureView) view(R.id.play_texture_view)).onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        TestBackend.idleUntil(() -> ((ViewGroup) view(R.id.play_works_vp)).getChildCount() > 0
                && ((ViewGroup) view(R.id.play_recommend_ll)).getChildCount() > 0);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void awaitTitle(String title) {
        TestBackend.idleUntil(() -> title.equals(((TextView) view(R.id.play_title_tv)).getText().toString()));
        // Playing the episode must also have recorded it in history under the same title.
        assertEquals(title, HistoryUtils.getAllHistory(1).get(0).title);
    }

    @Test
    public void opensEpisode() {
        open();
        awaitTitle("办公室日常 第1集");
        assertEquals(View.GONE, view(R.id.play_loading_pb).getVisibility());
        // e1's series fits in a single picker block, so there is one block tab.
        assertEquals(1, ((RecyclerView) view(R.id.play_works_title_rv)).getAdapter().getItemCount());
        // Picker entries are tagged by episode number, and number 3 is visible.
        assertEquals(View.VISIBLE, view(R.id.play_works_vp).findViewWithTag(3).getVisibility());
        // The series and avatar clicks open the series list and the uploader's page, passing
        // series s1 and user u1 as serializable extras.
        view(R.id.play_series_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", ((Series) next.getSerializableExtra("series")).getId());
        view(R.id.play_avatar_iv).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", ((User) next.getSerializableExtra("user")).getId());
    }

    /** Adds a series of 13 episodes, numbers 1 to 13, ids b0 to b12. */
    static void thirteenEpisodes() {
        // The series row claims count 13 so that the picker splits it; each episode gets its
        // index, a title and a pointer to bs0.
        TestBackend.addRows("Series", 1, "bs").get(0).put("count", 13);
        List<JSONObject> rows = TestBackend.addRows("Episode", 13, "b");
        for (int i = 0; i < 13; i++) {
            rows.get(i).fluentPut("index", i + 1).fluentPut("title", "十三集 第" + (i + 1) + "集")
                    .put("series", JSON.parseObject("{'__type':'Pointer','className':'Series','_id':'bs0'}"));
        }
    }

    /**
     * Checks which block the pager shows, waits for the two block tabs and checks that only the
     * shown block's tab is yellow.
     */
    void assertBlockShown(int block) {
        assertEquals(block, ((ViewPager) view(R.id.play_works_vp)).getCurrentItem());
        RecyclerView tabs = view(R.id.play_works_title_rv);
        // Thirteen episodes make two blocks: episode 10 (b9) is in block 0 and episode 11 (b10) in
        // block 1, whose label is 11-13.
        TestBackend.idleUntil(() -> tabs.getChildCount() == 2);
        int yellow = activity.getResources().getColor(R.color.main_text_yellow);
        assertEquals(block == 0, ((TextView) tabs.getChildAt(0)).getCurrentTextColor() == yellow);
        assertEquals(block == 1, ((TextView) tabs.getChildAt(1)).getCurrentTextColor() == yellow);
    }

    @Test
    public void pickerShowsPlayingBlock() {
        // b10 is episode 11, so the picker must open on the second block with number 11 checked.
        open("b10");
        awaitTitle("十三集 第11集");
        assertEquals("11-13", ((TextView) ((RecyclerView) view(R.id.play_works_title_rv)).getChildAt(1)).getText().toString());
        assertBlockShown(1);
        assertTrue(((CheckedTextView) view(R.id.play_works_vp).findViewWithTag(11)).isChecked());
    }

    @Test
    public void countdownTurnsPickerToNextBlock() {
        // b9 is episode 10, the last in block 0.
        open("b9");
        awaitTitle("十三集 第10集");
        assertBlockShown(0);
        // 6.5 seconds cover the one-second video plus the countdown, so episode 11 plays and the
        // picker turns to block 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        awaitTitle("十三集 第11集");
        assertBlockShown(1);
    }

    @Test
    public void pickerPlaysNumber() {
        open();
        // Clicking picker number 3 plays episode 3.
        view(R.id.play_works_vp).findViewWithTag(3).performClick();
        awaitTitle("办公室日常 第3集");
    }

    @Test
    public void recommendSwitches() {
        open();
        // The first recommendation row's name must become the playing title after the click.
        View row = ((ViewGroup) view(R.id.play_recommend_ll)).getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.episode_item_name_tv)).getText().toString();
        row.performClick();
        awaitTitle(title);
    }

    @Test
    public void countdownPlaysNext() {
        open();
        // After 1.5 seconds the one-second video has ended and the countdown is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, view(R.id.play_countdown_view).getVisibility());
        // Five more seconds let the countdown run out, and episode 2 starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitTitle("办公室日常 第2集");
    }

    @Test
    public void countdownStartsAgainFromFiveAfterACancel() {
        open();
        // Records whichever countdown digit is showing at 2.5 seconds; picking episode 3 then
        // interrupts that countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ImageView digit = view(R.id.countdown_number_iv);
        int shown = shadowOf(digit.getDrawable()).getCreatedFromResId();
        view(R.id.play_works_vp).findViewWithTag(3).performClick();
        awaitTitle("办公室日常 第3集");
        // Runs main-looper tasks one at a time until the digit changes, up to 1000 tasks; the new
        // digit must be 5, so the next countdown starts fresh.
        for (int i = 0; i < 1000 && shadowOf(digit.getDrawable()).getCreatedFromResId() == shown; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(R.mipmap.ic_countdown_5, shadowOf(digit.getDrawable()).getCreatedFromResId());
    }

    /** The player view alone, over a one-second video. */
    PlayTextureView player(ShadowMediaPlayer.MediaInfo info) {
        // Sets the media info given for every source, then builds a PlayTextureView outside any
        // activity with a 1x1 layout size.
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        PlayTextureView player = new PlayTextureView(RuntimeEnvironment.getApplication(), null);
        player.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        return player;
    }

    @Test
    public void playerKeepsStartAndListenerGivenBeforeItsSurfaceAndReleasesTheOldPlayer() throws Exception {
        // start and the completion listener are given before any surface exists; once the surface
        // arrives, two seconds of looper time must bring exactly one completion.
        PlayTextureView player = player(new ShadowMediaPlayer.MediaInfo(1000, 0));
        int[] completed = {0};
        player.setOnCompletionListener(mp -> completed[0]++);
        player.setVideoURI(Uri.parse("http://127.0.0.1/a.mp4"));
        player.start();
        SurfaceTexture texture = new SurfaceTexture(0);
        player.onSurfaceTextureAvailable(texture, 320, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, completed[0]);
        // Reads the private mPlayer by reflection; after the surface is destroyed and a new one
        // arrives, that old MediaPlayer must be in END, the state after release.
        Field field = PlayTextureView.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        MediaPlayer old = (MediaPlayer) field.get(player);
        player.onSurfaceTextureDestroyed(texture);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    @Test
    public void playerRestartsAfterTheMediaServerDiedAndSeeksOnce() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The media server dies 500 ms into playback.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        PlayTextureView player = player(info);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        player.setVideoURI(Uri.parse("http://127.0.0.1/a.mp4"));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // restart(300) makes a new start and seeks to 300 ms, and the position reads back 300
        // after idling.
        player.restart(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, player.getCurrentPosition());
        Uri other = Uri.parse("http://127.0.0.1/b.mp4");
        // A new URI starts at 0, so the earlier seek is not applied again to the new video.
        player.setVideoURI(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
        // A file that can't be opened leaves the player unprepared; like a device's, it refuses to prepare then.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), other, null), new IOException("gone"));
        // ASSERT makes any call made in a wrong state throw, so restart(0) on the player whose
        // source failed to open must not drive it further; the test passes when nothing throws.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        player = player(info);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 200);
        player.setVideoURI(other);
        player.restart(0);
    }

    @Test
    public void sharesWithWatermark() {
        // Finds e1's stored row by a full scan, with the last match winning, and points its cover
        // at a local launcher icon; put returns the old value, which finally puts back.
        JSONObject row = null;
        for (JSONObject episode : TestBackend.server.rows("Episode")) {
            row = "e1".equals(episode.get("_id")) ? episode : row;
        }
        Object cover = row.put("cover", "file://" + new File("src/main/res/mipmap-xhdpi/ic_launcher.png").getAbsolutePath());
        try {
            open();
            // lastShown is cleared and then set by the share, and the image it carries must be the
            // watermarked file.
            OnekeyShare.lastShown = null;
            view(R.id.play_share_tv).performClick();
            TestBackend.idleUntil(() -> OnekeyShare.lastShown != null);
            assertTrue(OnekeyShare.lastShown.getImagePath().endsWith("watermarkImg.jpg"));
        } finally {
            row.put("cover", cover);
        }
    }

    @Test
    public void gradeDialogButton() {
        open();
        // The rating dialog's OK button closes the dialog and opens the app's market page.
        view(R.id.play_grade_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.grade_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.fenvavel", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
