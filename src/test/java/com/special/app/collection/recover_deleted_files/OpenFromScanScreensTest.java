/*
 * Checks on Robolectric's phone that a tap on a scan screen's file opens the right thing. The
 * shared helper makes two files, ages one of them out of the one-month filter and taps the first
 * filtered row. It then checks the viewer's path, a recovery into RecoveredData, a failed recovery
 * and the share intent. The image and video tests run that helper, and the video test also checks
 * the player's state. The audio test drives the play dialog through play, Close, a second song,
 * the end of playback and leaving the screen.
 */
package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.blockWithAFolder;
import static com.special.app.collection.recover_deleted_files.Phone.deleteTree;
import static com.special.app.collection.recover_deleted_files.Phone.elapse;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.leave;
import static com.special.app.collection.recover_deleted_files.Phone.names;
import static com.special.app.collection.recover_deleted_files.Phone.next;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.option;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.shared;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.tap;
import static com.special.app.collection.recover_deleted_files.Phone.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** A tap on a scan screen's file opens it: the image viewer, the video player, the audio dialog. */
@RunWith(RobolectricTestRunner.class)
public class OpenFromScanScreensTest {

    /**
     * Taps row 0 of the one-month filter, which is not row 0 of the whole scan, and checks that the
     * screen it opens after the ad pause shows that file, recovers it and shares it with the type.
     */
    private static Activity openFilteredRowRecoverAndShare(int entry, String suffix, String folder, String type)
            throws Exception {
        file("x" + suffix, 10, 1);
        file("y" + suffix, 20, 1);
        // listFiles gives no fixed order, so either x or y may be the one aged. The test reads the
        // surviving name from the filtered list instead of assuming which one it is.
        File old = storage("").listFiles((dir, name) -> name.endsWith(suffix))[0];
        // Setting the file 100 days back puts it outside a one-month window, so the onemonth
        // option drops it and leaves one row.
        old.setLastModified(System.currentTimeMillis() - 100 * Phone.DAY);
        Activity screen = open(entry);
        AbsListView grid = screen.findViewById(R.id.list1);
        // option runs the menu item's AsyncTask on a paused executor and drains it, so the
        // filtered list is in place before names reads it.
        option(screen, R.id.onemonth);
        String shown = names(grid).get(0);

        tap(grid, 0);
        // The tap first only shows a dialog and starts nothing. The viewer is started only once
        // 1500 ms of main-looper time pass, and next then builds it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        elapse(1500);
        Activity viewer = next(screen);
        // The "data" extra must hold the full path of the filtered row's file. A viewer opened
        // with row 0 of the unfiltered scan would fail here whenever that row is the aged file.
        assertEquals(storage(shown).getPath(), viewer.getIntent().getStringExtra("data"));

        // The first recovery makes the folders; a copy that fails says so.
        deleteTree(storage("RecoveredData"));
        viewer.findViewById(R.id.fab_recover).performClick();
        toast("Successfully Recover");
        // The copy must have the same byte count as the source, 10 or 20 depending on which file
        // survived the filter.
        assertEquals(storage(shown).length(), storage("RecoveredData/" + folder + "/" + shown).length());
        // A directory now sits at the copy's path, so the second recovery cannot write its target
        // and must show the failure toast.
        blockWithAFolder(storage("RecoveredData/" + folder + "/" + shown));
        viewer.findViewById(R.id.fab_recover).performClick();
        toast("Recovery failed");
        viewer.findViewById(R.id.fab_delete).performClick();
        // fab_delete must start a chooser. The send intent is the chooser's wrapped EXTRA_INTENT,
        // and the checks below look at that inner intent.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        assertEquals(shared(shown), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant must be set on the send intent so that the receiving app can open the
        // content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return viewer;
    }

    @Test
    public void tapOpensTheTappedImageInTheViewer() throws Exception {
        openFilteredRowRecoverAndShare(R.id.recover_images, ".jpg", "Images", "image/*");
    }

    @Test
    public void tapPlaysTheTappedVideoInThePlayer() throws Exception {
        Activity player = openFilteredRowRecoverAndShare(R.id.recover_video, ".mp4", "Video", "video/*");
        // The video view must hold the same path as the "data" extra and must have been started.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
        assertEquals(player.getIntent().getStringExtra("data"), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void playButtonPlaysTheAudioInTheDialogAgainAfterCloseOrItsEndAndLeavingStopsIt() throws Exception {
        String[] paths = {file("Music/one.mp3", 100, 1).getPath(), file("Music/two.mp3", 100, 1).getPath()};
        for (String path : paths) {
            // Each path gets a 5000 ms length and no preparation delay, so playback can complete
            // in main-looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);
        // The scan's order is not fixed, so the row is found by name. 1 - one is the other row
        // only because exactly these two songs are listed.
        int one = names(list).indexOf("one.mp3");
        // As on a phone, the player refuses calls made in the wrong state.
        shadowOf(screen.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        row(list, one).findViewById(R.id.mImgPlay).performClick();
        assertEquals("one.mp3", ((TextView) screen.mPlauaudioDialog.findViewById(R.id.mAudioTxt)).getText().toString());
        press(R.id.button);
        MediaPlayer first = screen.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // The seekbar's maximum equals the registered 5000 ms length.
        assertEquals(5000, ((SeekBar) screen.mPlauaudioDialog.findViewById(R.id.seekbar)).getMax());

        press(R.id.mClose);
        // After Close the first player must no longer be playing, and the dialog must be gone.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertFalse(screen.mPlauaudioDialog.isShowing());

        // After Close, the first press only clears the flag Close set; the next plays the new song.
        row(list, 1 - one).findViewById(R.id.mImgPlay).performClick();
        press(R.id.button);
        press(R.id.button);
        // Row 1 - one is two.mp3, so the player must now hold paths[1].
        assertEquals(DataSource.toDataSource(paths[1]), shadowOf(screen.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());

        // Once the song has ended, play starts it again; leaving the screen frees the player.
        elapse(6000);
        // Elapsing 6000 ms runs past the 5000 ms length, so the shadow player reaches
        // PLAYBACK_COMPLETED.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(screen.mediaPlayer).getState());
        press(R.id.button);
        MediaPlayer again = screen.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(again).getState());
        leave(screen);
        // leave goes back and then pauses, stops and destroys the screen. The player that was last
        // playing must then be released to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
    }
}
