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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.special.app.collection.recover_deleted_files.Activity.RecoverdImageViewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverImagesActivityTest {

    @Test
    public void scanListsImagesWithTheirSizes() throws Exception {
        file("DCIM/a.jpg", 2048, 1);
        file("Pictures/b.0", 1024, 1);
        file("notes.txt", 10, 1);
        RecoverImagesActivity screen = open(R.id.recover_images);
        GridView grid = screen.findViewById(R.id.list1);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(names(grid).containsAll(List.of("a.jpg", "b.png")));
        int a = names(grid).indexOf("a.jpg");
        assertEquals("2.00 KB", ((TextView) row(grid, a).findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void filtersKeepFilesNewerThanTheirMonthsAndAllShowsEveryFile() throws Exception {
        file("a.jpg", 10, 10);
        file("b.jpg", 10, 45);
        file("c.jpg", 10, 75);
        file("d.jpg", 10, 120);
        RecoverImagesActivity screen = open(R.id.recover_images);
        GridView grid = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        assertEquals(List.of("a.jpg"), names(grid));
        option(screen, R.id.twomonth);
        assertEquals(2, names(grid).size());
        option(screen, R.id.threemonth);
        assertEquals(3, names(grid).size());
        assertFalse(names(grid).contains("d.jpg"));
        option(screen, R.id.all);
        assertEquals(4, names(grid).size());
    }

    @Test
    public void rowMenuRecoversShowsInfoAndDeletes() throws Exception {
        file("DCIM/b.0", 3072, 0);
        RecoverImagesActivity screen = open(R.id.recover_images);
        GridView grid = screen.findViewById(R.id.list1);

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.recover);
        press(R.id.recover_btn);
        assertEquals(3072, storage("RecoveredData/Images/b.png").length());

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.info);
        CreateDialog info = (CreateDialog) ShadowDialog.getLatestDialog();
        assertEquals("b.png", info.tvSetName.getText().toString());
        assertEquals("3.00 KB", info.tvSetSize.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), info.tvSetDate.getText().toString());
        press(R.id.tv_ok);
        assertFalse(info.isShowing());

        row(grid, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.delete);
        press(R.id.delete_btn);
        assertFalse(storage("DCIM/b.0").exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void actionBarRecoversAndDeletesTheSelectedFiles() throws Exception {
        file("a.jpg", 10, 1);
        file("b.jpg", 20, 1);
        file("c.jpg", 30, 1);
        RecoverImagesActivity screen = open(R.id.recover_images);
        GridView grid = screen.findViewById(R.id.list1);
        List<String> shown = names(grid);

        longPress(grid, 0);
        tap(grid, 2);
        assertEquals("2 selected", screen.actMode.getTitle().toString());
        screen.actMode.getMenu().performIdentifierAction(R.id.menu_recover_image, 0);
        assertTrue(storage("RecoveredData/Images/" + shown.get(0)).exists());
        assertTrue(storage("RecoveredData/Images/" + shown.get(2)).exists());
        assertFalse(storage("RecoveredData/Images/" + shown.get(1)).exists());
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
    public void tapOpensTheTappedImageAfterTheAdPauseAndTheViewerRecoversAndShares() throws Exception {
        file("x.jpg", 10, 1);
        file("y.jpg", 20, 1);
        // The filtered grid shows only the second file of the scan, so its row 0 is not fileList's.
        File old = storage("").listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        old.setLastModified(System.currentTimeMillis() - 100 * Phone.DAY);
        RecoverImagesActivity screen = open(R.id.recover_images);
        GridView grid = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        String shown = names(grid).get(0);

        tap(grid, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        elapse(1500);
        RecoverdImageViewActivity viewer = next(screen);
        assertEquals(storage(shown).getPath(), viewer.getIntent().getStringExtra("data"));

        viewer.findViewById(R.id.fab_recover).performClick();
        assertEquals(storage(shown).length(), storage("RecoveredData/Images/" + shown).length());
        viewer.findViewById(R.id.fab_delete).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(storage(shown).getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
