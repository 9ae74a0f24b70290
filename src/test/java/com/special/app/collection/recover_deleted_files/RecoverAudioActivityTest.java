package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.choose;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.longPress;
import static com.special.app.collection.recover_deleted_files.Phone.names;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.option;
import static com.special.app.collection.recover_deleted_files.Phone.press;
import static com.special.app.collection.recover_deleted_files.Phone.row;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static com.special.app.collection.recover_deleted_files.Phone.tap;
import static com.special.app.collection.recover_deleted_files.Phone.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverAudioActivityTest {

    @Test
    public void scanListsAudioWithNamesAndSizes() throws Exception {
        file("Music/a.mp3", 2048, 1);
        file("Ringtones/b.ogg", 1024, 1);
        file("c.mp4", 10, 1);
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);
        assertEquals(2, list.getAdapter().getCount());
        int a = names(list).indexOf("a.mp3");
        assertEquals("a.mp3", ((TextView) row(list, a).findViewById(R.id.MusicName)).getText().toString());
        assertEquals("2.00 KB", ((TextView) row(list, a).findViewById(R.id.time)).getText().toString());
        assertTrue(names(list).contains("b.ogg"));
    }

    @Test
    public void filtersKeepFilesNewerThanTheirMonthsAndAllShowsEveryFile() throws Exception {
        file("a.mp3", 10, 10);
        file("b.mp3", 10, 45);
        file("c.mp3", 10, 75);
        file("d.mp3", 10, 120);
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);
        option(screen, R.id.onemonth);
        assertEquals(List.of("a.mp3"), names(list));
        option(screen, R.id.twomonth);
        assertEquals(2, names(list).size());
        option(screen, R.id.threemonth);
        assertEquals(3, names(list).size());
        assertFalse(names(list).contains("d.mp3"));
        option(screen, R.id.all);
        assertEquals(4, names(list).size());
    }

    @Test
    public void rowMenuRecoversShowsInfoAndDeletes() throws Exception {
        file("Music/a.wav", 3072, 0);
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);

        row(list, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.recover);
        assertEquals(3072, storage("RecoveredData/Audio/a.wav").length());

        row(list, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.info);
        CreateDialog info = (CreateDialog) ShadowDialog.getLatestDialog();
        assertEquals("a.wav", info.tvSetName.getText().toString());
        assertEquals("3.00 KB", info.tvSetSize.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), info.tvSetDate.getText().toString());
        press(R.id.tv_ok);
        assertFalse(info.isShowing());

        row(list, 0).findViewById(R.id.iv_more).performClick();
        choose(R.id.delete);
        assertFalse(storage("Music/a.wav").exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void actionBarRecoversAndDeletesTheSelectedFiles() throws Exception {
        file("a.mp3", 10, 1);
        file("b.mp3", 20, 1);
        file("c.mp3", 30, 1);
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);
        List<String> shown = names(list);

        longPress(list, 0);
        tap(list, 2);
        assertEquals("2 selected", screen.actMode.getTitle().toString());
        screen.actMode.getMenu().performIdentifierAction(R.id.menu_recover_image, 0);
        assertTrue(storage("RecoveredData/Audio/" + shown.get(0)).exists());
        assertTrue(storage("RecoveredData/Audio/" + shown.get(2)).exists());
        assertFalse(storage("RecoveredData/Audio/" + shown.get(1)).exists());
        assertNull(screen.actMode);
        assertEquals(shown, names(list));

        longPress(list, 0);
        tap(list, 2);
        screen.actMode.getMenu().performIdentifierAction(R.id.menu_delete_image, 0);
        yes();
        assertEquals(List.of(shown.get(1)), names(list));
        assertFalse(storage(shown.get(0)).exists());
        assertTrue(storage(shown.get(1)).exists());
        assertFalse(storage(shown.get(2)).exists());
        assertNull(screen.actMode);
    }

    @Test
    public void playButtonPlaysTheFileInTheDialogAndCloseStopsIt() throws Exception {
        String path = file("Music/song.mp3", 100, 1).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        RecoverAudioActivity screen = open(R.id.recover_audio);
        ListView list = screen.findViewById(R.id.list1);

        row(list, 0).findViewById(R.id.mImgPlay).performClick();
        assertEquals("song.mp3", ((TextView) screen.mPlauaudioDialog.findViewById(R.id.mAudioTxt)).getText().toString());
        press(R.id.button);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        assertEquals(5000, ((SeekBar) screen.mPlauaudioDialog.findViewById(R.id.seekbar)).getMax());

        press(R.id.mClose);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(screen.mediaPlayer).getState());
        assertFalse(screen.mPlauaudioDialog.isShowing());
    }
}
