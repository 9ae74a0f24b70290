/*
 * Covers the parts outside the three scan screens: the image slider over the last image scan, the
 * background image scan task with its progress dialog, the network check, the saved ad unit ids
 * and the parcelable file record. The slider reads the list the images screen scanned, so that
 * screen is opened first. The scan task runs on a paused executor, so its dialog can be checked
 * both before and after the work. Connectivity and preferences are driven through the test
 * application context.
 */
package com.special.app.collection.recover_deleted_files;

import static com.special.app.collection.recover_deleted_files.Phone.elapse;
import static com.special.app.collection.recover_deleted_files.Phone.file;
import static com.special.app.collection.recover_deleted_files.Phone.open;
import static com.special.app.collection.recover_deleted_files.Phone.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import androidx.viewpager.widget.ViewPager;

import com.special.app.collection.recover_deleted_files.Activity.ImageSliderActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.util.ScanImagesTask;
import com.special.app.collection.recover_deleted_files.util.FileDetails;
import com.special.app.collection.recover_deleted_files.utils.ConnectionUtils;
import com.special.app.collection.recover_deleted_files.utils.Google_ID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void imageSliderSwipesAndRecoversDeletesAndSharesTheShownPage() throws Exception {
        file("a.jpg", 10, 1);
        file("b.jpg", 20, 1);
        file("c.jpg", 30, 1);
        open(R.id.recover_images);
        // The slider works on RecoverImagesActivity.fileList, a static list the images screen
        // fills; a copy is kept so the names stay known after the slider deletes a page.
        List<FileDetails> scanned = new ArrayList<>(RecoverImagesActivity.fileList);
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        ViewPager pager = slider.findViewById(R.id.vPager);
        assertEquals(1, pager.getCurrentItem());
        // The pager is moved to page 2 before any button is pressed, so each button acts on
        // scanned.get(2).
        pager.setCurrentItem(2);
        elapse(0);

        // The first recovery makes the folders; a copy that fails says so.
        Phone.deleteTree(storage("RecoveredData"));
        slider.findViewById(R.id.fab_recover).performClick();
        assertTrue(storage("RecoveredData/Images/" + scanned.get(2).getName()).exists());
        // The slider's success toast ends in three dots, unlike the row menu's.
        assertEquals("Successfully Recover...", ShadowToast.getTextOfLatestToast());
        Phone.blockWithAFolder(storage("RecoveredData/Images/" + scanned.get(2).getName()));
        slider.findViewById(R.id.fab_recover).performClick();
        assertEquals("Recovery failed", ShadowToast.getTextOfLatestToast());
        slider.findViewById(R.id.fab_share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent, carrying the file's
        // content URI with read permission granted.
        Intent share = shadowOf(slider).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Phone.shared(scanned.get(2).getName()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete removes the shown page's file from storage and shrinks the pager from 3 pages to
        // 2.
        slider.findViewById(R.id.fab_delete).performClick();
        assertFalse(storage(scanned.get(2).getName()).exists());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void scanImagesTaskHandsItsListenerTheImagesOfTheTreeAndClosesItsDialog() throws Exception {
        file("a/b/x.jpg", 10, 1);
        file("a/y.0", 10, 1);
        file("z.png", 10, 1);
        file("a/n.txt", 10, 1);
        PausedExecutorService background = new PausedExecutorService();
        // Work that execute queues waits in this executor until runAll, so the dialog can be seen
        // while the scan has not run yet.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Set<String> received = new HashSet<>();
        ProgressDialog dialog = new ProgressDialog(Robolectric.setupActivity(SplashActivity.class));
        // The task is handed the whole storage tree, and its listener collects the names of the
        // items it receives.
        new ScanImagesTask(dialog, storage(""), list -> list.forEach(item -> received.add(item.getName()))).execute();
        assertTrue(dialog.isShowing());
        background.runAll();
        elapse(0);
        // x.jpg is found two levels down, y.0 comes back as y.png and n.txt is dropped; the dialog
        // closes once the result has been delivered.
        assertEquals(Set.of("x.jpg", "y.png", "z.png"), received);
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds a NetworkInfo of the given type whose state and detailed state agree; it is marked
     * available either way and has subtype 0.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void connectedOnlyOverWifiOrMobileData() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, true));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // A connected Ethernet network alone does not count.
        assertFalse(ConnectionUtils.isConnected(context));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(ConnectionUtils.isConnected(context));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        // Even with no Wi-Fi entry at all, a connected mobile network still counts.
        assertTrue(ConnectionUtils.isConnected(context));
    }

    @Test
    public void googleIdReadsBackWhatWasSavedAndOneForAnUnsavedKey() {
        Context context = RuntimeEnvironment.getApplication();
        // An unsaved key reads "1", and saving under one key leaves every other key unchanged.
        assertEquals("1", Google_ID.get_GOOGLE_AD_ID(context, "first_banner"));
        Google_ID.GOOGLE_AD_ID(context, "first_banner", "unit-7");
        assertEquals("unit-7", Google_ID.get_GOOGLE_AD_ID(context, "first_banner"));
        assertEquals("1", Google_ID.get_GOOGLE_AD_ID(context, "second_banner"));
    }

    @Test
    public void fileDetailsTravelThroughAParcelAndComeBackUnselected() {
        Parcel parcel = Parcel.obtain();
        // The record is written with selected set to true; setDataPosition(0) rewinds the parcel
        // so the creator reads from the start.
        new FileDetails("a.png", "01/02/2026", 1234, "/x/a.0", true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FileDetails back = FileDetails.CREATOR.createFromParcel(parcel);
        assertEquals("a.png", back.getName());
        assertEquals("01/02/2026", back.getDate());
        assertEquals("/x/a.0", back.getPathFile());
        assertEquals(1234, back.getSize());
        // Name, date, path and size survive the round trip, but the selection mark does not.
        assertFalse(back.isSelected());
    }
}
