package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.choose;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.longPress;
import static com.special.app.collection.recover_deleted_files.Phone.names;
import static com.special.app.collection.recover_deleted_files.Phone.next;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.option;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.tap;
import static com.special.app.collection.recover_deleted_files.Phone.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import com.special.app.collection.recover_deleted_files.Activity.RecoverdVideoplayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverVideoActivityTest {

    @Test
    public void scanListsVideosWithTheirSizes() throws Exception {
        file("DCIM/a.mp4", 2048, 1);
        file("Movies/b.3gp", 1024, 1);
        file("c.jpg", 10, 1);
        RecoverVideoActivity screen = open(R.id.recover_video);
        GridView grid = screen.findViewById(R.id.list1);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(names(grid).containsAll(List.of("a.mp4", "b.3gp")));
        int a = names(grid).indexOf("a.mp4");
        assertEquals("2.00 KB", ((TextView) row(grid, a).findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void filtersKeepFilesNewerThanTheirMonthsAndAllShowsEveryFile() throws Exception {
        file("a.mp4", 10, 10);
        file("b.mp4", 10, 45);
        file("c.mp4", 10, 75);
        file("d.mp4", 10, 120);
        RecoverVideoActivity screen = open(R.id.recover_video);
        GridView grid = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        assertEquals(List.of("a.mp4"), names(grid));
        option(screen, R.id.twomonth);
        assertEquals(2, names(grid).size());
        option(screen, R.id.threemonth);
        assertEquals(3, names(grid).size());
        assertFalse(names(grid).contains("d.mp4"));
        option(screen, R.id.all);
        assertEquals(4, names(grid).size());
    }

    @Test
    public void rowMenuRecoversShowsInfoAndDeletes() throws Exception {
        file("DCIM/b.mkv", 3072, 0);
        RecoverVideoActivity screen = open(R.id.recover_video);
        GridView grid = screen.findViewById(R.id.list1);

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.recover);
        press(R.id.recover_btn);
        assertEquals(3072, storage("RecoveredData/Video/b.mkv").length());

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.info);
        CreateDialog info = (CreateDialog) ShadowDialog.getLatestDialog();
        assertEquals("b.mkv", info.tvSetName.getText().toString());
        assertEquals("3.00 KB", info.tvSetSize.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), info.tvSetDate.getText().toString());
        press(R.id.tv_ok);
        assertFalse(info.isShowing());

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.delete);
        press(R.id.delete_btn);
        assertFalse(storage("DCIM/b.mkv").exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void actionBarRecoversAndDeletesTheSelectedFiles() throws Exception {
        file("a.mp4", 10, 1);
        file("b.mp4", 20, 1);
        file("c.mp4", 30, 1);
        RecoverVideoActivity screen = open(R.id.recover_video);
        GridView grid = screen.findViewById(R.id.list1);
        List<String> shown = names(grid);

        longPress(grid, 0);
        tap(grid, 2);
        assertEquals("2 selected", screen.actMode.getTitle().toString());
        screen.actMode.getMenu().performIdentifierAction(R.id.menu_recover_image, 0);
        assertTrue(storage("RecoveredData/Video/" + shown.get(0)).exists());
        assertTrue(storage("RecoveredData/Video/" + shown.get(2)).exists());
        assertFalse(storage("RecoveredData/Video/" + shown.get(1)).exists());
        assertNull(screen.actMode);
        assertEquals(shown, names(grid));

        longPress(grid, 0);
        tap(grid, 2);
        screen.actMode.getMenu().performIdentifierAction(R.id.menu_delete_image, 0);
        press(R.id.delete_btn);
        assertEquals(List.of(shown.get(1)), names(grid));
        assertFalse(storage(shown.get(0)).exists());
        assertTrue(storage(shown.get(1)).exists());
        assertFalse(storage(shown.get(2)).exists());
        assertNull(screen.actMode);
    }

    @Test
    public void tapOpensTheTappedVideoAfterTheAdPauseAndThePlayerPlaysRecoversAndShares() throws Exception {
        file("x.mp4", 10, 1);
        file("y.mp4", 20, 1);
        // The filtered grid shows only the second file of the scan, so its row 0 is not fileList's.
        File old = storage("").listFiles((dir, name) -> name.endsWith(".mp4"))[0];
        old.setLastModified(System.currentTimeMillis() - 100 * Phone.DAY);
        RecoverVideoActivity screen = open(R.id.recover_video);
        GridView grid = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        String shown = names(grid).get(0);

        tap(grid, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        elapse(1500);
        RecoverdVideoplayActivity viewer = next(screen);
        assertEquals(storage(shown).getPath(), viewer.getIntent().getStringExtra("data"));
        ShadowVideoView player = shadowOf((VideoView) viewer.findViewById(R.id.videoView1));
        assertEquals(storage(shown).getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        viewer.findViewById(R.id.fab_recover).performClick();
        assertEquals(storage(shown).length(), storage("RecoveredData/Video/" + shown).length());
        viewer.findViewById(R.id.fab_delete).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(storage(shown).getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
