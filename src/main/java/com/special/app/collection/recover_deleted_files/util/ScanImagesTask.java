/*
 * Walks a directory tree off the UI thread and passes each image-like file it finds to a listener.
 * onPreExecute sets up and shows the progress dialog held in a static weak reference.
 * doInBackground then walks from root through getFile, and onPostExecute dismisses the dialog and
 * passes the gathered fileList to finishListener.onFinish. Cancelling dismisses the dialog without
 * calling the listener.
 */
package com.special.app.collection.recover_deleted_files.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Walks the directory tree under root in the background and collects .jpg, .png and .0 files into
 * fileList, which the finishListener receives when the walk ends.
 */
public class ScanImagesTask extends AsyncTask<String , String , String> {
    private long lengthOfFile;
    /**
     * Static, so building another task replaces the dialog reference for every instance; get()
     * returns null once the dialog has been collected.
     */
    public static WeakReference<ProgressDialog> mCustomProgressBar;
    long total = 0;
    File root;
    String str, folderPath, out;
    public ArrayList<FileDetails> fileList = new ArrayList<>();

    finishListener listener;

    public ScanImagesTask(ProgressDialog progressDialog, File root, finishListener lis) {
        mCustomProgressBar = new WeakReference<>(progressDialog);
        this.root = root;
        listener = lis;
    }

    @Override
    public String doInBackground(String... params) {

        // Any exception from the walk is swallowed, so onPostExecute still delivers whatever was
        // collected before it.
        try {
            getFile(root);
        } catch (Exception e) {
        }
        return null;

    }


    public ArrayList<FileDetails> getFile(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, so such entries add
        // nothing and the recursion stops there.
        File listFile[] = dir.listFiles();
        ArrayList<FileDetails> array = new ArrayList<>();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Recursing first puts a subdirectory's matches into fileList before this
                // directory's own; array gets one entry per child, so index i lines up with
                // listFile[i].
                getFile(listFile[i]);
                array.add(getFileItem(listFile[i]));

                Log.e("templist", array.get(i).getName() + "fkdfj");
            }
        }
        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {

                // The suffix test is case-sensitive and looks only at the name, so "PHOTO.JPG" is
                // skipped.
                if (array.get(i).getName().endsWith(".jpg") || array.get(i).getName().endsWith(".0")
                        || array.get(i).getName().endsWith(".png")) {
                    Log.e("tag", listFile[i].getName());

                    // Only a ".0" suffix becomes ".png": "a.0" becomes "a.png", "b.0.jpg" stays.
                    if (array.get(i).getName().contains(".0")) {
                        // The copy keeps the original pathFile, so the path still names the ".0"
                        // file on disk while the name shows ".png"; isSelected resets to false.
                        array.set(i, new FileDetails(
                                array.get(i).getName().replaceAll("\\.0$", ".png"),
                                array.get(i).getDate(),
                                array.get(i).getSize(),
                                array.get(i).getPathFile(),
                                false));

                        fileList.add(array.get(i));
                            Log.e("length", String.valueOf(fileList.size()));
                    } else {
                        fileList.add(array.get(i));
                            Log.e("length1", String.valueOf(fileList.size()));
                    }

                }
            }
        }
        // Returns the shared list for the whole walk so far, not just this directory's matches;
        // doInBackground ignores the value.
        return fileList;
    }

    public FileDetails getFileItem(File file) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String name = file.getName();

        String pathFile = file.getPath();
        boolean isChecked = false;
        // Gives two-digit day and month and a four-digit year; a missing file has lastModified 0,
        // which formats as the epoch.
        String date = sdf.format(file.lastModified());
        long size = file.length();

        return new FileDetails(name, date, size, pathFile, isChecked);
    }

    @Override
    public void onCancelled() {
        Log.e("Tag:delete", "canceled");
        File f = new File(folderPath, "ffmpeg");
        if (f.exists()) {
            Log.e("Tag:delete", "called");
            f.delete();
        }
        // Cancelling never calls listener, so a caller waiting on onFinish receives nothing.
        if (mCustomProgressBar.get() != null) mCustomProgressBar.get().dismiss();
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String s) {
        Log.e("tag", "" + fileList.size());
        if (mCustomProgressBar.get() != null) mCustomProgressBar.get().dismiss();
        listener.onFinish(fileList);
    }

    @Override
    public void onPreExecute() {
        try {
            // If the dialog has been collected, get() returns null and the NullPointerException is
            // swallowed, so the scan runs with no dialog shown.
            mCustomProgressBar.get().setMessage("This is single time downloading file. Please wait...");
            mCustomProgressBar.get().setIndeterminate(false);
            mCustomProgressBar.get().setMax(100);
            mCustomProgressBar.get().setCancelable(false);
            mCustomProgressBar.get().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mCustomProgressBar.get().show();
        } catch (Exception e) {
        }
    }


    public interface finishListener {
        void onFinish(ArrayList<FileDetails> list);
    }

}
