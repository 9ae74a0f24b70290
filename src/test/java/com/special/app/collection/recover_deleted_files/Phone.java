package com.special.app.collection.recover_deleted_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.util.FileDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

/** Drives the app as a person does, on Robolectric's phone, with files in its external storage. */
final class Phone {
    static final long DAY = 24L * 60 * 60 * 1000;

    private Phone() {
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** A file of the given size under external storage, last modified that many days ago. */
    static File file(String path, int size, int daysOld) throws IOException {
        File file = storage(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        return file;
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }

    /** Puts a folder where a copy is to be written, so that writing it fails. */
    static void blockWithAFolder(File file) {
        file.delete();
        file.mkdirs();
    }

    /** The content Uri that the app's file provider gives for a path under external storage. */
    static Uri shared(String path) {
        return Uri.parse("content://com.special.app.collection.recover_deleted_files.provider/external/" + path);
    }

    /** Waits a moment for a toast that work on another thread shows, and checks its text. */
    static void toast(String expected) {
        for (int wait = 0; !expected.equals(ShadowToast.getTextOfLatestToast()) && wait < 100; wait++) {
            LockSupport.parkNanos(10_000_000);
            elapse(0);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static void elapse(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the app with the storage permissions granted, taps one of the home screen's entries
     * and lets the section's scan finish.
     */
    static <T extends Activity> T open(int entry) {
        T section = start(entry);
        waitForTheScan(section);
        return section;
    }

    /** As open, but the section is left at the start of its scan's wait. */
    static <T extends Activity> T start(int entry) {
        SplashActivity.Counter = 0;
        // FileProvider keeps the roots it found for the life of the process; each test has its own storage.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity home = Robolectric.setupActivity(SplashActivity.class);
        home.findViewById(entry).performClick();
        return next(home);
    }

    /** Lets a scan screen's wait pass; the storage walk runs on its own thread and shows the list on the main one. */
    static void waitForTheScan(Activity section) {
        elapse(5000);
        AbsListView list = section.findViewById(R.id.list1);
        for (int wait = 0; list != null && list.getAdapter() == null && wait < 100; wait++) {
            LockSupport.parkNanos(10_000_000);
            elapse(0);
        }
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** Goes back from a screen that next() made, until Android destroys it. */
    static void leave(Activity screen) {
        screen.onBackPressed();
        CONTROLLERS.remove(screen).pause().stop().destroy();
        elapse(0);
    }

    /** The activity that the given one started last, created as Android creates it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The names a scan screen's list shows (its adapters' getItem gives their whole list). */
    @SuppressWarnings("unchecked")
    static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (FileDetails file : (List<FileDetails>) list.getAdapter().getItem(0)) {
            names.add(file.getName());
        }
        return names;
    }

    static View row(AbsListView list, int position) {
        elapse(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        elapse(0);
    }

    static void longPress(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        elapse(0);
    }

    /** Picks an item of the popup menu that is showing. */
    static void choose(int itemId) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView menu = find(windows.getRootView(names[names.length - 1]), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                elapse(0);
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a view of the dialog that is showing. */
    static void press(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
        elapse(0);
    }

    /** Answers Yes in the alert dialog that is showing. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        elapse(0);
    }

    /** Picks an options menu item whose work runs in an AsyncTask, and lets it finish. */
    static void option(Activity activity, int itemId) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(activity).clickMenuItem(itemId);
        background.runAll();
        elapse(0);
    }
}
