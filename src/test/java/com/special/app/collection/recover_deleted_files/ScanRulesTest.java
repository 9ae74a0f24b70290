/*
 * Pins the rules shared by the images, video and audio scan screens. Each test lays out files
 * through Phone, opens a screen by its entry id and reads the names its list shows. Names are
 * compared as sets, so the order a scan lists rows in never matters here. Filters are applied one
 * after another on one open screen, and a recover is driven through a row's menu and, where the
 * screen asks, its confirm dialog. Size formatting is checked by calling each screen's static
 * getBytesString directly.
 */
package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.choose;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.names;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.option;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.start;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.waitForTheScan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules the three scan screens rest on: which names they list, the filters' cutoff day, a
 * recover that finds the file already in place, sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    /**
     * Returns the names in the opened screen's list as a set, so neither row order nor a repeated
     * name can change the comparison.
     */
    private static Set<String> scan(int entry) {
        Activity screen = open(entry);
        return new HashSet<>(names(screen.findViewById(R.id.list1)));
    }

    @Test
    public void eachScreenListsItsSuffixesOnlyCaseSensitivelyAndShowsDotZeroAsPng() throws Exception {
        String[] names = {"a.jpg", "b.png", "c.0", "d.JPG", "e.jpeg", "v.mp4", "v.3gp", "v.avi", "v.flv",
                "v.mov", "v.mkv", "v.wmv", "v.vob", "v.gif", "V.MP4", "s.mp3", "s.ogg", "s.wav", "s.wma",
                "s.flac", "s.m4a", "s.mid", "s.amr", "s.aac", "s.au", "s.aif", "s.raw", "s.dvf", "s.vox",
                "s.cda", "s.gsm", "s.dss", "S.MP3", "notes.txt"};
        // Spreads the files over dir0, dir1 and dir2 by index modulo 3 (a.jpg in dir0, b.png in
        // dir1, c.0 in dir2), so each screen must find names below subfolders.
        for (int i = 0; i < names.length; i++) {
            file("dir" + (i % 3) + "/" + names[i], 10, 1);
        }
        // d.JPG and e.jpeg are left out, since suffixes match case-sensitively and .jpeg is not an
        // image suffix; c.0 is listed as c.png.
        assertEquals(Set.of("a.jpg", "b.png", "c.png"), scan(R.id.recover_images));
        assertEquals(Set.of("v.mp4", "v.3gp", "v.avi", "v.flv", "v.mov", "v.mkv", "v.wmv", "v.vob", "v.gif"),
                scan(R.id.recover_video));
        // The audio set also holds v.mov and v.wmv, so those two suffixes are listed by both the
        // video and the audio screen; S.MP3 is left out just as V.MP4 is from video.
        assertEquals(Set.of("s.mp3", "s.ogg", "s.wav", "s.wma", "s.flac", "s.m4a", "s.mid", "v.mov", "s.amr",
                "s.aac", "s.au", "s.aif", "s.raw", "s.dvf", "s.vox", "s.cda", "s.gsm", "s.dss", "v.wmv"),
                scan(R.id.recover_audio));
    }

    @Test
    public void aFileDatedOnTheCutoffDayIsLeftOutAndOneADayLaterIsKept() throws Exception {
        int[] entries = {R.id.recover_images, R.id.recover_video, R.id.recover_audio};
        String[] suffixes = {".jpg", ".mp4", ".mp3"};
        int[] filters = {R.id.onemonth, R.id.twomonth, R.id.threemonth};
        for (int s = 0; s < suffixes.length; s++) {
            // Each suffix gets files one day before and exactly on each 30-day cutoff; the test
            // reads file's third argument as the age in days.
            for (int days : new int[]{29, 30, 59, 60, 89, 90}) {
                file(days + suffixes[s], 10, days);
            }
        }
        for (int s = 0; s < entries.length; s++) {
            Activity screen = open(entries[s]);
            AbsListView list = screen.findViewById(R.id.list1);
            for (int f = 0; f < filters.length; f++) {
                // The filters run in turn on one screen, and the two-month list is larger than the
                // one-month list, so each filter works from the whole scan, not from the previous
                // filter's rows.
                option(screen, filters[f]);
                Set<String> kept = new HashSet<>();
                for (int days : new int[]{29, 30, 59, 60, 89, 90}) {
                    // The cutoff is 30, 60 or 90 days: f = 0 keeps only 29, f = 1 keeps 29, 30 and
                    // 59, and f = 2 keeps every file but 90, so a file exactly at the cutoff is
                    // dropped.
                    if (days < 30 * (f + 1)) {
                        kept.add(days + suffixes[s]);
                    }
                }
                assertEquals(kept, new HashSet<>(names(list)));
            }
        }
    }

    @Test
    public void recoveringAFileThatAlreadyLiesInRecoveredDataLeavesItWhole() throws Exception {
        int[] entries = {R.id.recover_images, R.id.recover_video, R.id.recover_audio};
        String[] paths = {"RecoveredData/Images/r.jpg", "RecoveredData/Video/r.mp4", "RecoveredData/Audio/r.mp3"};
        for (int s = 0; s < entries.length; s++) {
            // The file already sits where a recover would copy it, so source and target are one
            // file, and it must still be 100 bytes afterwards.
            file(paths[s], 100, 1);
            Activity screen = open(entries[s]);
            row(screen.findViewById(R.id.list1), 0).findViewById(R.id.iv_more).performClick();
            choose(R.id.recover);
            // Images and video ask for confirmation with recover_btn; audio recovers straight from
            // the row menu.
            if (s < 2) {
                press(R.id.recover_btn);
            }
            assertEquals(100, storage(paths[s]).length());
        }
    }

    @Test
    public void theScanWaitEndsWithTheScreenWhenCancelledAndTheMenuWaitsForTheList() throws Exception {
        file("a.jpg", 10, 1);
        file("a.mp4", 10, 1);
        for (int entry : new int[]{R.id.recover_images, R.id.recover_video}) {
            Activity screen = start(entry);
            // The scan is still running here, so the wait dialog's cancel button can be pressed
            // and must finish the screen.
            press(R.id.cancle_btn);
            assertTrue(screen.isFinishing());
            // Letting the scan end after the cancel must not fill the finishing screen's list; its
            // adapter stays null.
            waitForTheScan(screen);
            assertNull(((AbsListView) screen.findViewById(R.id.list1)).getAdapter());
        }

        // The images' wait dialog gives way to the back key; the menu does nothing until the list is there.
        Activity screen = start(R.id.recover_images);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back dismisses the images wait dialog, and picking All before the scan has delivered
        // leaves nothing to filter; once the scan ends, the list holds the one image and not
        // a.mp4.
        shadowOf(screen).clickMenuItem(R.id.all);
        waitForTheScan(screen);
        assertEquals(Set.of("a.jpg"), new HashSet<>(names(screen.findViewById(R.id.list1))));
    }

    @Test
    public void sizesAreShownFromKilobytesUpAndSwitchUnitAt512() {
        // 100 bytes is still shown in KB: 100 / 1024 = 0.0977, rounded to two places as 0.10, the
        // same on all three screens.
        for (String size : List.of(RecoverImagesActivity.getBytesString(100), RecoverVideoActivity.getBytesString(100),
                RecoverAudioActivity.getBytesString(100))) {
            assertEquals("0.10 KB", size);
        }
        // 300000 / 1024 = 292.97 stays in KB because it is below 512. 614400 bytes is 600 KB,
        // which is at least 512, so it moves up to 600 / 1024 = 0.59 MB. 1610612736 is 1.5 ×
        // 1024³, shown as 1.50 GB.
        assertEquals("292.97 KB", RecoverImagesActivity.getBytesString(300000));
        assertEquals("0.59 MB", RecoverVideoActivity.getBytesString(614400));
        assertEquals("1.50 GB", RecoverAudioActivity.getBytesString(1610612736L));
    }
}
