/*
 * Opens the splash screen and checks that it asks for read and write external storage in one
 * request. It then clicks each of the four entries and matches the next started activity to the
 * expected screen class. The RecoveredData folders are checked only after all the clicks, so the
 * test does not pin which click creates them.
 */
package com.special.app.collection.recover_deleted_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.special.app.collection.recover_deleted_files.Activity.RecoverdDataActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void asksForStorageAndEachEntryMakesTheRecoveredFoldersAndOpensItsSection() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        int[] entries = {R.id.recover_images, R.id.recover_video, R.id.recover_audio, R.id.recovered_data};
        Class<?>[] sections = {RecoverImagesActivity.class, RecoverVideoActivity.class,
                RecoverAudioActivity.class, RecoverdDataActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // getNextStartedActivity takes the started intents one at a time, so each click is
            // matched with the screen it opened.
            splash.findViewById(entries[i]).performClick();
            assertEquals(sections[i].getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        for (String folder : new String[]{"Images", "Video", "Audio"}) {
            assertTrue(new File(Environment.getExternalStorageDirectory(), "RecoveredData/" + folder).isDirectory());
        }
    }
}
