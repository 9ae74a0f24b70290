/*
 * Runs the same checks once for each scan screen: images, video and audio. The constructor
 * receives the entry id, the RecoveredData subfolder that screen copies into, a suffix it lists
 * and the view that shows a row's size. The helpers absorb where the screens differ: audio deletes
 * and recovers from a row's menu without a confirm dialog, and it confirms an action-bar delete
 * with yes() instead of delete_btn. Tests scan and filter, act on rows through their menu or
 * through the action mode a long press starts, then check the list, storage and toasts.
 */
package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.blockWithAFolder;
import static com.special.app.collection.recover_deleted_files.Phone.choose;
import static com.special.app.collection.recover_deleted_files.Phone.deleteTree;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.longPress;
import static com.special.app.collection.recover_deleted_files.Phone.names;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.option;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.tap;
import static com.special.app.collection.recover_deleted_files.Phone.toast;
import static com.special.app.collection.recover_deleted_files.Phone.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The jobs the three scan screens share: scan and list, age filters, a row's menu, the action bar. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScanScreensTest {
    private final int entry;
    private final String folder;
    private final String suffix;
    private final int sizeView;
    private final boolean audio;

    /**
     * Each row is name, entry id, RecoveredData folder, suffix and size view; the name only labels
     * the run, and audio rows show their size in R.id.time.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return List.of(new Object[]{"images", R.id.recover_images, "Images", ".jpg", R.id.tv_path},
                new Object[]{"video", R.id.recover_video, "Video", ".mp4", R.id.tv_path},
                new Object[]{"audio", R.id.recover_audio, "Audio", ".mp3", R.id.time});
    }

    public ScanScreensTest(String name, int entry, String folder, String suffix, int sizeView) {
        this.entry = entry;
        this.folder = folder;
        this.suffix = suffix;
        this.sizeView = sizeView;
        // Derived from the entry rather than passed in; it decides which dialogs the helpers
        // expect.
        this.audio = entry == R.id.recover_audio;
    }

    /**
     * Reads the screen's actMode field, which the tests expect to be null once an action-bar
     * recover or delete has finished.
     */
    private static ActionMode actionMode(Activity screen) {
        return screen instanceof RecoverImagesActivity ? ((RecoverImagesActivity) screen).actMode
                : screen instanceof RecoverVideoActivity ? ((RecoverVideoActivity) screen).actMode
                : ((RecoverAudioActivity) screen).actMode;
    }

    /** Deletes a row by its menu, confirming where the screen asks (audio deletes at once). */
    private void deleteByRowMenu(AbsListView list, int position) {
        row(list, position).findViewById(R.id.iv_more).performClick();
        choose(R.id.delete);
        if (!audio) {
            press(R.id.delete_btn);
        }
    }

    /**
     * Recovers the first row through its menu; only images and video need recover_btn pressed to
     * confirm.
     */
    private void recoverByRowMenu(AbsListView list) {
        row(list, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.recover);
        if (!audio) {
            press(R.id.recover_btn);
        }
    }

    /** Deletes the selected rows by the action bar and confirms in the screen's dialog. */
    private void deleteByActionBar(Activity screen) {
        // All three screens use menu_delete_image for the action-bar delete; audio's confirm is a
        // different dialog, answered by yes().
        actionMode(screen).getMenu().performIdentifierAction(R.id.menu_delete_image, 0);
        if (audio) {
            yes();
        } else {
            press(R.id.delete_btn);
        }
    }

    @Test
    public void scanListsTheMatchingFilesWithTheirSizes() throws Exception {
        // Two matching files in different folders plus one non-matching file give a count of 2,
        // and 2048 / 1024 is shown as "2.00 KB".
        file("DCIM/a" + suffix, 2048, 1);
        file("Download/b" + suffix, 1024, 1);
        file("notes.txt", 10, 1);
        Activity screen = open(entry);
        AbsListView list = screen.findViewById(R.id.list1);
        assertEquals(2, list.getAdapter().getCount());
        // The row is found by name because the test does not rely on scan order.
        int a = names(list).indexOf("a" + suffix);
        assertEquals("2.00 KB", ((TextView) row(list, a).findViewById(sizeView)).getText().toString());
        assertTrue(names(list).contains("b" + suffix));
    }

    @Test
    public void filtersKeepFilesNewerThanTheirMonthsAndAllShowsEveryFileLeft() throws Exception {
        // Ages 10, 45, 75 and 120 days: one month keeps f0, two months keep f0 and f1, three
        // months keep f0 to f2, and f3 passes none of them.
        int[] ages = {10, 45, 75, 120};
        for (int i = 0; i < ages.length; i++) {
            file("f" + i + suffix, 10, ages[i]);
        }
        Activity screen = open(entry);
        AbsListView list = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        assertEquals(List.of("f0" + suffix), names(list));
        option(screen, R.id.twomonth);
        assertEquals(2, names(list).size());
        option(screen, R.id.threemonth);
        assertEquals(3, names(list).size());
        assertFalse(names(list).contains("f3" + suffix));

        // Files deleted under a filter, by a row's menu and by the action bar, stay gone in All.
        List<String> deleted = names(list).subList(0, 2);
        deleteByRowMenu(list, 0);
        longPress(list, 0);
        deleteByActionBar(screen);
        option(screen, R.id.all);
        assertEquals(2, names(list).size());
        assertFalse(names(list).contains(deleted.get(0)));
        assertFalse(names(list).contains(deleted.get(1)));
    }

    @Test
    public void rowMenuRecoversOrSaysItFailedShowsInfoAndDeletes() throws Exception {
        // An image named .0 is shown and recovered as .png.
        String name = entry == R.id.recover_images ? "b.0" : "b" + suffix;
        // For images the file is b.0 and every check expects b.png; for the other screens shown
        // equals name.
        String shown = name.replace(".0", ".png");
        // Aged 0 days, so the info dialog's date must be today's.
        file("DCIM/" + name, 3072, 0);
        Activity screen = open(entry);
        AbsListView list = screen.findViewById(R.id.list1);

        // The first recovery makes the folders; a copy that fails says so.
        deleteTree(storage("RecoveredData"));
        recoverByRowMenu(list);
        toast("Successfully Recover");
        // The 3072 bytes land in this screen's own folder under the shown name.
        assertEquals(3072, storage("RecoveredData/" + folder + "/" + shown).length());
        blockWithAFolder(storage("RecoveredData/" + folder + "/" + shown));
        recoverByRowMenu(list);
        toast("Recovery failed");

        row(list, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.info);
        // The info dialog uses tv_main as its title and fills in the name, the size (3072 / 1024 =
        // "3.00 KB") and the date as dd/MM/yyyy; tv_ok dismisses it.
        CreateDialog info = (CreateDialog) ShadowDialog.getLatestDialog();
        assertSame(info.findViewById(R.id.tv_main), info.getTitle());
        assertEquals(shown, info.tvSetName.getText().toString());
        assertEquals("3.00 KB", info.tvSetSize.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), info.tvSetDate.getText().toString());
        press(R.id.tv_ok);
        assertFalse(info.isShowing());

        // The delete removes the scanned file itself, not a copy, and the list drops to empty.
        deleteByRowMenu(list, 0);
        assertFalse(storage("DCIM/" + name).exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void actionBarRecoversCountingTheCopiesAndDeletesTheSelectedFilesFromTheHighestRowDown() throws Exception {
        file("a" + suffix, 10, 1);
        file("b" + suffix, 20, 1);
        file("c" + suffix, 30, 1);
        Activity screen = open(entry);
        AbsListView list = screen.findViewById(R.id.list1);
        // Captures which name sits at which row, so later checks can refer to rows 0, 1 and 2 by
        // name.
        List<String> shown = names(list);

        // The long press starts the action mode with row 0 selected, and each tap on row 2 toggles
        // it, so after three taps it is selected and the title counts 2.
        longPress(list, 0);
        tap(list, 2);
        // A row tapped again loses its mark.
        tap(list, 2);
        assertNull(row(list, 2).getForeground());
        tap(list, 2);
        assertEquals("2 selected", actionMode(screen).getTitle().toString());
        // Only the copies that work are counted.
        blockWithAFolder(storage("RecoveredData/" + folder + "/" + shown.get(2)));
        actionMode(screen).getMenu().performIdentifierAction(R.id.menu_recover_image, 0);
        assertEquals("1 item Recovered.", ShadowToast.getTextOfLatestToast());
        assertTrue(storage("RecoveredData/" + folder + "/" + shown.get(0)).isFile());
        assertFalse(storage("RecoveredData/" + folder + "/" + shown.get(1)).exists());
        // The action mode closes after the recover, and the list keeps all three rows.
        assertNull(actionMode(screen));
        assertEquals(shown, names(list));

        longPress(list, 0);
        tap(list, 2);
        // Rows 0 and 2 are deleted. If row 0 were removed first, the old row 2 would shift to
        // index 1, so checking that only shown.get(1) remains, in the list and on disk, pins which
        // two files went.
        deleteByActionBar(screen);
        assertEquals(List.of(shown.get(1)), names(list));
        assertFalse(storage(shown.get(0)).exists());
        assertTrue(storage(shown.get(1)).exists());
        assertFalse(storage(shown.get(2)).exists());
        assertNull(actionMode(screen));
    }
}
