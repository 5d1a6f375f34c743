/*
 * Checks utility rules directly under Robolectric. These cover history ordering, limit and
 * deletion; number shortening; folder size; relative time labels; the one-button-per-label dialog;
 * and the works selector that labels blocks of ten. Each test builds its own input and compares
 * exact outputs, so the expected strings here pin down the formats these utilities produce.
 */
package com.fenvavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.TestBackend;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.view.SelectWorksHorScrollView;
import com.fenvavel.utils.db.EpisodeDbModel;
import com.fenvavel.utils.db.HistoryUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static Episode episode(String id) {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setTitle("title " + id);
        return episode;
    }

    /**
     * Maps models to their objId in list order, so a whole ordering can be compared as one string
     * such as "[a, c, b]".
     */
    private static List<String> ids(List<EpisodeDbModel> models) {
        List<String> ids = new ArrayList<>();
        for (EpisodeDbModel model : models) {
            ids.add(model.objId);
        }
        return ids;
    }

    @Test
    public void historyIsNewestFirstLimitedAndDeletable() throws Exception {
        // "a" is saved twice. The expected [a, c, b] shows that a repeated save moves the existing
        // entry to the front rather than adding a duplicate. The 5 ms sleeps keep the saves apart
        // in time.
        for (String id : new String[]{"a", "b", "c", "a"}) {
            HistoryUtils.saveEpisode(episode(id));
            Thread.sleep(5);
        }
        List<EpisodeDbModel> all = HistoryUtils.getAllHistory(10);
        assertEquals("[a, c, b]", ids(all).toString());
        assertEquals("title a", all.get(0).title);
        // A limit of 2 keeps only the two newest entries.
        assertEquals("[a, c]", ids(HistoryUtils.getAllHistory(2)).toString());
        // all.get(1) is c, so deleting it leaves [a, b]. The list overload then deletes everything
        // that remains.
        HistoryUtils.deleteHistory(all.get(1));
        assertEquals("[a, b]", ids(HistoryUtils.getAllHistory(10)).toString());
        HistoryUtils.deleteHistory(HistoryUtils.getAllHistory(10));
        assertEquals(0, HistoryUtils.getAllHistory(10).size());
    }

    @Test
    public void numbersAreShortened() {
        // Zero gives "" unless the second argument is true, which asks for "0".
        assertEquals("", NumberUtil.shortNumber(0, false, NumberUtil.NUMBER_FORMAT_KILO));
        assertEquals("0", NumberUtil.shortNumber(0, true, NumberUtil.NUMBER_FORMAT_KILO));
        // 1999 becomes "1.9k", not "2.0k", so the value is cut to one decimal rather than rounded.
        // 20000 drops its ".0" and becomes "2万".
        assertEquals("1.9k", NumberUtil.shortNumber(1999, false, NumberUtil.NUMBER_FORMAT_KILO));
        assertEquals("1.2万", NumberUtil.shortNumber(12345, false, NumberUtil.NUMBER_FORMAT_WAN));
        assertEquals("2万", NumberUtil.shortNumber(20000, false, NumberUtil.NUMBER_FORMAT_WAN));
        // 100 already shows as "99+". 99999 stays unshortened, while 123456 becomes "12.3万".
        assertEquals("99+", NumberUtil.shortNumberLessHundred(100));
        assertEquals("99999", NumberUtil.shortNumberMoreHundredThousand(99999));
        assertEquals("12.3万", NumberUtil.shortNumberMoreHundredThousand(123456));
    }

    @Test
    public void folderSizeCountsEntriesAndLengthsAndZeroWithoutFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sized");
        // A folder that does not exist counts as 0.
        assertEquals(0, Tools.getFolderSize(dir));
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "sub/a").toPath(), new byte[100]);
        // 102 is the 100 bytes of sub/a plus 1 for each entry found below dir: the folder sub and
        // the file a.
        assertEquals(102, Tools.getFolderSize(dir));
        // A plain file passed in gives 0, so only folders are measured.
        assertEquals(0, Tools.getFolderSize(new File(dir, "sub/a")));
    }

    @Test
    public void smartTimeNamesTheDistance() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date end = format.parse("2026-06-15 12:00:00");
        // Measured against noon: 30 seconds earlier is "刚刚", and 90 seconds earlier is "1分钟前"
        // (whole minutes, rounded down). An earlier time the same day shows as HH:mm, and the day
        // before as "昨天". An earlier day in the same year shows as MM-dd, another year as the full
        // date, and a null start gives "".
        assertEquals("刚刚", Tools.smartTime(format.parse("2026-06-15 11:59:30"), end));
        assertEquals("1分钟前", Tools.smartTime(format.parse("2026-06-15 11:58:30"), end));
        assertEquals("08:05", Tools.smartTime(format.parse("2026-06-15 08:05:00"), end));
        assertEquals("昨天", Tools.smartTime(format.parse("2026-06-14 20:00:00"), end));
        assertEquals("06-01", Tools.smartTime(format.parse("2026-06-01 20:00:00"), end));
        assertEquals("2025-12-31", Tools.smartTime(format.parse("2025-12-31 20:00:00"), end));
        assertEquals("", Tools.smartTime(null, end));
    }

    private static List<String> dialogLabels(String... labels) {
        // The listener does nothing; only the dialog's layout is checked.
        View.OnClickListener listener = v -> { };
        DialogUtil.buildDialog(RuntimeEnvironment.getApplication(), listener, labels);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.items);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            // Only visible Buttons are collected, so hidden buttons and any other child views are
            // skipped. The result is the labels a user would see.
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                shown.add(((Button) child).getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void dialogShowsOneButtonPerLabel() {
        assertEquals("[a]", dialogLabels("a").toString());
        assertEquals("[a, b]", dialogLabels("a", "b").toString());
        assertEquals("[a, b, c]", dialogLabels("a", "b", "c").toString());
        // Five labels must give five buttons, in the order the labels were passed.
        assertEquals("[a, b, c, d, e]", dialogLabels("a", "b", "c", "d", "e").toString());
    }

    @Test
    public void worksAreLabelledInBlocksOfTen() {
        SelectWorksHorScrollView view = new SelectWorksHorScrollView(Robolectric.setupActivity(android.app.Activity.class), null);
        final int[] clicked = {-1};
        // 23 works split into the labels 1-10, 11-20 and 21-23. Current work 15 falls in the
        // second block, and the expected tag 1 is that block's zero-based index. Clicking the
        // third label reports 2 and moves the tag to 2.
        view.setWorksCount(23, 15, number -> clicked[0] = number);
        LinearLayout labels = (LinearLayout) view.getChildAt(0);
        assertEquals(3, labels.getChildCount());
        assertEquals("1-10", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("21-23", ((TextView) labels.getChildAt(2)).getText().toString());
        assertEquals(1, view.getTag());
        labels.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(2, view.getTag());
        // A view that has never had a count set carries no tag.
        assertNull(new SelectWorksHorScrollView(RuntimeEnvironment.getApplication(), null).getTag());
    }
}
