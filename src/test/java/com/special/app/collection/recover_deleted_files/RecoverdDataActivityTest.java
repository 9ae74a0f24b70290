/*
 * Checks the Recovered Data screen, whose three tabs list RecoveredData/Images, Video and Audio.
 * Each test seeds files in those folders, opens the screen from home, switches tabs with tab and
 * reads each list's whole path list with paths. The tests cover listing with sizes and tab
 * highlighting, keeping the tab list across a recreate, opening the viewer and player, audio
 * replay and release, and deletion from a row's menu. They also cover multi-select deletion
 * through the contextual action bar, whose mode actionMode reaches through whichever tab fragment
 * is in the pager.
 */
package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.choose;
import static com.special.app.collection.recover_deleted_files.Phone.elapse;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.longPress;
import static com.special.app.collection.recover_deleted_files.Phone.next;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.tap;
import static com.special.app.collection.recover_deleted_files.Phone.toast;
import static com.special.app.collection.recover_deleted_files.Phone.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.special.app.collection.recover_deleted_files.Activity.RecoverdDataActivity;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdImageViewActivity;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdVideoplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverdDataActivityTest {
    /**
     * The four arrays are indexed together: 0 is images, 1 is video and 2 is audio.
     */
    private static final int[] TABS = {R.id.RecoverdImages, R.id.RecoverdVideo, R.id.RecoverdMusic};
    private static final int[] LABELS = {R.id.textimage, R.id.videotext, R.id.musictext};
    private static final String[] FOLDERS = {"Images", "Video", "Audio"};
    private static final String[] SUFFIXES = {".jpg", ".mp4", ".mp3"};

    /**
     * The tab view is clicked and the main looper is run, and then list_file is looked up from the
     * whole activity. The list is read only after the tab has had its turn to change.
     */
    private static AbsListView tab(RecoverdDataActivity screen, int tab) {
        screen.findViewById(TABS[tab]).performClick();
        elapse(0);
        return screen.findViewById(R.id.list_file);
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(AbsListView list) {
        // The cast relies on each tab adapter's getItem returning its whole list of path strings,
        // whatever the position.
        return (List<String>) list.getAdapter().getItem(0);
    }

    private static ActionMode actionMode(RecoverdDataActivity screen) {
        Fragment tab = screen.getSupportFragmentManager().findFragmentById(R.id.pager);
        // A fragment that is neither an image tab nor a video tab is cast as the audio tab. The
        // result is null when that tab has no bar open.
        return tab instanceof ImageShowRecoverActivity ? ((ImageShowRecoverActivity) tab).actMode
                : tab instanceof VideoShowRecoverActivity ? ((VideoShowRecoverActivity) tab).actMode
                : ((AudioShowRecoverActivity) tab).actMode;
    }

    private static void deleteFromRowMenu(AbsListView list, int position) {
        // The row's more icon opens a popup, choose picks its delete item, and press confirms in
        // the dialog that follows.
        row(list, position).findViewById(R.id.iv_more).performClick();
        choose(R.id.delete);
        press(R.id.delete_btn);
    }

    @Test
    public void eachTabListsItsFolderWithSizesIsHighlightedWhileChosenAndComesBackAfterATurn() throws Exception {
        for (int tab = 0; tab < 3; tab++) {
            file("RecoveredData/" + FOLDERS[tab] + "/f" + SUFFIXES[tab], 1024 * (tab + 1), 1);
        }
        RecoverdDataActivity screen = open(R.id.recovered_data);
        int highlighted = screen.getColor(R.color.textcolor);
        for (int tab = 0; tab < 3; tab++) {
            AbsListView list = tab(screen, tab);
            assertEquals(List.of(storage("RecoveredData/" + FOLDERS[tab] + "/f" + SUFFIXES[tab]).getAbsolutePath()), paths(list));
            // Audio rows show the size in the time view. Image and video rows use tv_size.
            int size = tab == 2 ? R.id.time : R.id.tv_size;
            assertEquals((tab + 1) + ".00 KB", ((TextView) row(list, 0).findViewById(size)).getText().toString());
            for (int other = 0; other < 3; other++) {
                // Only the chosen tab's label takes the highlight colour and the background
                // drawable. The other two must be white on unbackground.
                assertEquals(other == tab ? highlighted : screen.getColor(R.color.white),
                        ((TextView) screen.findViewById(LABELS[other])).getCurrentTextColor());
                assertEquals(other == tab ? R.drawable.background : R.drawable.unbackground,
                        shadowOf(screen.findViewById(TABS[other]).getBackground()).getCreatedFromResId());
            }
        }

        // Turning the phone rebuilds the screen with its tab, which opens on Images again.
        ActivityController<RecoverdDataActivity> turned = Robolectric.buildActivity(RecoverdDataActivity.class).setup();
        for (int tab = 0; tab < 3; tab++) {
            tab(turned.get(), tab);
            // Each pass picks a different tab before recreating, so the Images list must come back
            // whichever tab was chosen.
            turned.recreate();
            elapse(0);
            assertEquals(List.of(storage("RecoveredData/Images/f.jpg").getAbsolutePath()),
                    paths(turned.get().findViewById(R.id.list_file)));
        }
    }

    @Test
    public void tapsOpenTheViewerAndThePlayerWhoseRecoverLeavesTheFileWholeAndAudioPlaysAgainAndStopsOnLeaving() throws Exception {
        // The files get distinct sizes so the checks can tell that a recovery did not shorten or
        // empty a file that already lies in RecoveredData.
        File image = file("RecoveredData/Images/i.jpg", 2048, 1);
        File video = file("RecoveredData/Video/v.mp4", 4096, 1);
        File audio = file("RecoveredData/Audio/s.mp3", 100, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        RecoverdDataActivity screen = open(R.id.recovered_data);

        tap(tab(screen, 0), 0);
        RecoverdImageViewActivity viewer = next(screen);
        assertEquals(image.getAbsolutePath(), viewer.getIntent().getStringExtra("data"));
        viewer.findViewById(R.id.fab_recover).performClick();
        // Recovering a file that already sits in its recovered folder must leave all 2048 bytes in
        // place.
        assertEquals(2048, image.length());

        tap(tab(screen, 1), 0);
        RecoverdVideoplayActivity player = next(screen);
        assertEquals(video.getAbsolutePath(), player.getIntent().getStringExtra("data"));
        player.findViewById(R.id.fab_recover).performClick();
        // The player's recovery shows the success toast and must still leave all 4096 bytes.
        toast("Successfully Recover");
        assertEquals(4096, video.length());

        row(tab(screen, 2), 0).findViewById(R.id.mImgPlay).performClick();
        // The play dialog and its player belong to the audio tab fragment, not to the activity, so
        // they are reached through the pager.
        AudioShowRecoverActivity tab = (AudioShowRecoverActivity) screen.getSupportFragmentManager().findFragmentById(R.id.pager);
        shadowOf(tab.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        press(R.id.button);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tab.mediaPlayer).getState());
        // The seekbar's maximum equals the 7000 ms registered for this file.
        assertEquals(7000, ((SeekBar) tab.mPlauaudioDialog.findViewById(R.id.seekbar)).getMax());

        // Once the song has ended, play starts it again; leaving the tab frees the player.
        elapse(8000);
        // 8000 ms is past the 7000 ms length, so the player has completed.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(tab.mediaPlayer).getState());
        press(R.id.button);
        MediaPlayer playing = tab.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
        tab(screen, 0);
        // Switching to the Images tab leaves the audio tab, which must release its player to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void aRowsMenuDeletesItsFileAfterTheConfirm() throws Exception {
        for (int tab = 0; tab < 3; tab++) {
            file("RecoveredData/" + FOLDERS[tab] + "/f" + SUFFIXES[tab], 10, 1);
        }
        RecoverdDataActivity screen = open(R.id.recovered_data);
        for (int tab = 0; tab < 3; tab++) {
            AbsListView list = tab(screen, tab);
            deleteFromRowMenu(list, 0);
            assertFalse(storage("RecoveredData/" + FOLDERS[tab] + "/f" + SUFFIXES[tab]).exists());
            // After the confirm, the file is gone from disk and the tab's adapter shows no rows.
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void theShowDataBarDeletesTheSelectedFilesAfterARowDeleteAndTheTabWorksOnAfter() throws Exception {
        for (int tab = 0; tab < 3; tab++) {
            for (String name : new String[]{"a", "b", "c", "d"}) {
                file("RecoveredData/" + FOLDERS[tab] + "/" + name + SUFFIXES[tab], 10, 1);
            }
        }
        RecoverdDataActivity screen = open(R.id.recovered_data);
        for (int tab = 0; tab < 3; tab++) {
            AbsListView list = tab(screen, tab);
            // A row is deleted first, so the selection below runs on the three rows left and
            // checks that positions still match files after a delete.
            deleteFromRowMenu(list, 0);
            // The list is copied so the expected paths stay fixed while the adapter's list
            // changes.
            List<String> shown = List.copyOf(paths(list));

            longPress(list, 0);
            ActionMode bar = actionMode(screen);
            // In this bar recover is hidden and only delete is offered.
            assertFalse(bar.getMenu().findItem(R.id.menu_recover_image).isVisible());
            assertTrue(bar.getMenu().findItem(R.id.menu_delete_image).isVisible());
            tap(list, 2);
            // The long press selected row 0 and the tap adds row 2, which gives "2 selected".
            assertEquals("2 selected", bar.getTitle().toString());
            bar.getMenu().performIdentifierAction(R.id.menu_delete_image, 0);
            // The audio tab confirms with an AlertDialog's Yes button. The image and video tabs
            // use the delete_btn dialog.
            if (tab == 2) {
                yes();
            } else {
                press(R.id.delete_btn);
            }
            assertFalse(new File(shown.get(0)).exists());
            assertTrue(new File(shown.get(1)).exists());
            assertFalse(new File(shown.get(2)).exists());
            // Rows 0 and 2 are deleted, row 1 alone remains, and the bar must have closed.
            assertEquals(List.of(shown.get(1)), paths(list));
            assertNull(actionMode(screen));

            if (tab < 2) {
                // A tap after the delete must open the file now at row 0, which was row 1 before,
                // so the tab's positions follow the shrunken list.
                tap(list, 0);
                Activity opened = next(screen);
                assertEquals(shown.get(1), opened.getIntent().getStringExtra("data"));
            }
            longPress(list, 0);
            assertNotNull(actionMode(screen));
            // Closing the bar without deleting clears the selection, so the next long press starts anew.
            actionMode(screen).finish();
            longPress(list, 0);
            // A fresh long press after finish starts a new selection, so the title counts only the
            // one row.
            assertEquals("1 selected", actionMode(screen).getTitle().toString());
            actionMode(screen).finish();
        }
    }
}
