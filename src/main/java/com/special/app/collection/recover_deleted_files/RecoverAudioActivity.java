/*
 * Finds audio files on external storage, lists them, and lets the user play, inspect, copy out or
 * delete them. onCreate starts a background walk in which getFile fills the static fileList. A
 * CustomAdapter built over that list backs the ListView, and the month filters swap in adapters
 * over filtered copies. Copying goes through copyDirectory and fileWriter into RecoveredData/Audio
 * and ends in ScanMedia. Playback uses one MediaPlayer field shared by musicpath, playSong, the
 * run polling thread and onDestroy; that field goes null after clearMediaPlayer until playSong
 * creates a new player.
 */
package com.special.app.collection.recover_deleted_files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.special.app.collection.recover_deleted_files.util.FileDetails;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecoverAudioActivity extends AppCompatActivity implements Runnable  {
    Activity activity = this;
    /**
     * Static and shared: getFile appends to it, the filter tasks read it, and deletions remove
     * from it. It must be assigned, as onCreate does, before getFile runs.
     */
    public static ArrayList<FileDetails> fileList;
    File root, name;
    ListView grid;
    CustomAdapter adapter;
    ActionBar actionBar;
    ActionMode actMode;
    ProgressDialog progressDialog;
    ImageView playButton, mClose;
    Context mContext;
    /**
     * Playback dialog. A row's play button creates it, and musicpath then finds its views.
     */
    Dialog mPlauaudioDialog;
    TextView mAudioTxt;
    Uri data;
    String newName;
    SeekBar seekBar;
    /**
     * Created with the activity. clearMediaPlayer and onDestroy set it to null, and playSong makes
     * a new one when it finds null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    TextView textView;
    /**
     * Set by the close button and cleared by playSong. While it is true, the next playSong call
     * skips starting playback.
     */
    boolean wasPlaying = false;
    FrameLayout frameBannerAds;
    LinearLayout main_fl;

    /**
     * On KitKat and later only the one copied file is announced to the media scanner; older
     * versions broadcast a mount of the whole external storage instead. A toast shows on every
     * call, so copying a folder shows one per file.
     */
    private void ScanMedia(final File f) {

        Log.e("file**", f.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(f.getAbsoluteFile()));
            sendBroadcast(intent);

        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        }
        Toast.makeText(getApplicationContext(), "Media Scanner Triggered...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops and frees the player and leaves the field null, so any later use has to check for null
     * or go through playSong, which makes a new one.
     */
    public void clearMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Divides by 1024 once per unit and stops at the first unit where the value drops under 512,
     * printed with two decimals. For example, 300000 bytes gives 292.97, so "292.97 KB"; 1048576
     * gives 1024 KB, which is not under 512, then 1.00, so "1.00 MB". Small sizes stay in KB: 100
     * bytes gives "0.10 KB". A value still at 512 or more after TB returns an empty string.
     */
    public static String getBytesString(long bytes) {
        String[] quantifiers = new String[]{
                "KB", "MB", "GB", "TB"
        };
        double value = bytes;
        for (int i = 0; i < quantifiers.length; i++) {
            value /= 1024;
            if (value < 512) {
                return String.format("%.2f", value) + " " + quantifiers[i];
            }
        }
        return "";
    }

    /**
     * Toggles one row. The first selection opens the contextual action mode and the last
     * deselection closes it. While the mode is open, its title shows the live count.
     */
    public void onListItemSelect(int position) {
        try {
            adapter.toggleSelection(position);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;
            // actMode is compared with null so only one action mode is started. Finishing the mode
            // is expected to clear the field through setNullToActionMode.
            if (hasCheckedItems && actMode == null)
                actMode = startSupportActionMode(new Toolbar_ActionMode_Callback2(activity, adapter, false));
            else if (!hasCheckedItems && actMode != null)
                actMode.finish();
            if (actMode != null)
                actMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        } catch (Exception ex) {
        }
    }

    /**
     * Returns whether the copy worked; a failure is printed.
     */
    public boolean copyDirectory(String srcPath, String dstPath) {

        try {
            File src = new File(srcPath);
            // The copy keeps the source's own name inside dstPath; for example, a/b/song.mp3
            // copied to X becomes X/song.mp3.
            File dst = new File(new File(dstPath, src.getName()).toString());
            // A directory is recreated with mkdir, which makes only this last level, and each
            // child is copied into it by recursion. The first child that fails stops the walk and
            // returns false.
            if (src.isDirectory()) {
                if (!dst.exists()) {
                    dst.mkdir();
                }
                String files[] = src.list();
                for (String file : files) {
                    String src1 = (new File(src, file)).toString();
                    if (!copyDirectory(src1, dst.toString())) return false;

                }
            } else {
                // A source that does not exist is not a directory either, so it lands here.
                // fileWriter then throws, and the catch below turns that into false.
                fileWriter(src, dst);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies one file in 1024-byte chunks. The streams close even on failure, and the media
     * scanner is told about the new copy. Errors go to the caller as IOException or another
     * exception.
     */
    public void fileWriter(File src, File dst) throws IOException {

        try {
            // A file that already lies in the target folder is left whole: opening it for writing
            // would empty it.
            if (src.getCanonicalFile().equals(dst.getCanonicalFile())) return;
            int c;
            // A missing source is reported to stdout and thrown, so copyDirectory sees the
            // failure.
            if (!src.exists()) {
                System.out.println(src + " doesn't exist");
                throw new IOException(src + " doesn't exist");

            }
            try (FileInputStream fin = new FileInputStream(src); FileOutputStream fout = new FileOutputStream(dst)) {
                byte[] buffer = new byte[1024];
                while ((c = fin.read(buffer)) > 0) {
                    fout.write(buffer, 0, c);

                }
            }
            // Reached only after the streams close, so the scanner sees the finished file.
            ScanMedia(dst);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Depth-first walk that recurses into every entry before testing its name. For a plain file,
     * listFiles returns null, so that recursion ends at once. Matching is by case-sensitive name
     * suffix, so "SONG.MP3" is not picked up. Results are appended to the shared fileList, and
     * that same list is returned.
     */
    public ArrayList<FileDetails> getFile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                getFile(listFile[i]);
                if (listFile[i].getName().endsWith(".mp3")
                        || listFile[i].getName().endsWith(".ogg")
                        || listFile[i].getName().endsWith(".wav")
                        || listFile[i].getName().endsWith(".wma")
                        || listFile[i].getName().endsWith(".flac")
                        || listFile[i].getName().endsWith(".m4a")
                        || listFile[i].getName().endsWith(".mid")
                        || listFile[i].getName().endsWith(".mov")
                        || listFile[i].getName().endsWith(".amr")
                        || listFile[i].getName().endsWith(".aac")
                        || listFile[i].getName().endsWith(".au")
                        || listFile[i].getName().endsWith(".aif")
                        || listFile[i].getName().endsWith(".raw")
                        || listFile[i].getName().endsWith(".dvf")
                        || listFile[i].getName().endsWith(".vox")
                        || listFile[i].getName().endsWith(".cda")
                        || listFile[i].getName().endsWith(".gsm")
                        || listFile[i].getName().endsWith(".dss")
                        || listFile[i].getName().endsWith(".wmv")) {

                    fileList.add(getFileItem(listFile[i]));
                }
            }
        }
        // The return value is the static list itself, which holds everything found so far and not
        // just what lies under dir.
        return fileList;
    }

    /**
     * Builds the row model. The date is kept as a dd/MM/yyyy string, so the month filters work at
     * day precision. Each new item starts unselected.
     */
    public FileDetails getFileItem(File f) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String name = f.getName();
        String Path = f.getPath();
        String mDate = sdf.format(f.lastModified());
        long size = f.length();
        return new FileDetails(name, mDate, size, Path, false);
    }

    /**
     * Shows only files whose day of last change is within the past 30 days. The work runs on a
     * worker thread, and the result replaces the adapter on the main thread.
     */
    private class getOneMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> OneMonth = new ArrayList<FileDetails>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverAudioActivity.this, "One Month Images", "Loading...", true, false);
            progressDialog.show();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public Void doInBackground(Void... voids) {
            Date fileDate, cutoffDate = null;
            Calendar cal = Calendar.getInstance();
            // Goes back 30 days from now. Formatting and parsing back through dd/MM/yyyy drops the
            // time of day, so the cutoff is midnight of that day.
            cal.add(Calendar.DATE, -30);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(cal.getTime());
            try {
                cutoffDate = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }
            for (int i = 0; i < fileList.size(); i++) {
                try {
                    fileDate = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    fileDate = null;
                    Log.d("EXCEPTION>>>2", e.toString());
                }
                // compareTo below zero keeps only files dated after the cutoff. A file changed on
                // the cutoff day itself parses to the same midnight, gives zero and is left out.
                if ((cutoffDate.compareTo(fileDate) < 0)) {
                    OneMonth.add(fileList.get(i));
                    Log.e("====>", OneMonth + "");
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter means a new, empty selection. The filtered list is a separate copy, so
            // removing a row here leaves the full list's order alone.
            adapter = new CustomAdapter(OneMonth, RecoverAudioActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Same as the one-month filter with a 60-day cutoff: filter on a worker thread, then show the
     * result in a fresh adapter.
     */
    private class getTwoMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> twoMonth = new ArrayList<FileDetails>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverAudioActivity.this, "Two Month Images", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Date fileDate, cutoffDate = null;
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -60);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(cal.getTime());
            Log.e("str", str);
            try {
                cutoffDate = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }
            for (int i = 0; i < fileList.size(); i++) {
                try {
                    fileDate = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    fileDate = null;
                    Log.d("EXCEPTION>>>2", e.toString());
                }
                // Only files dated strictly after the 60-day cutoff day are kept.
                if ((cutoffDate.compareTo(fileDate) < 0)) {
                    twoMonth.add(fileList.get(i));
                    Log.e("====+>", twoMonth + "");
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new CustomAdapter(twoMonth, RecoverAudioActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Same as the other filters with a 90-day cutoff.
     */
    private class getThreeMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> threeMonth = new ArrayList<FileDetails>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverAudioActivity.this, "Two Month Images", "Loading...", true, false);
            progressDialog.show();

        }

        @Override
        public Void doInBackground(Void... voids) {
            Date fileDate, cutoffDate = null;
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -90);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(cal.getTime());
            Log.e("str", str);
            try {
                cutoffDate = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }
            for (int i = 0; i < fileList.size(); i++) {
                try {
                    fileDate = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    fileDate = null;
                    Log.d("EXCEPTION>>>2", e.toString());
                }
                // Only files dated strictly after the 90-day cutoff day are kept.
                if ((cutoffDate.compareTo(fileDate) < 0)) {
                    threeMonth.add(fileList.get(i));
                    Log.e("====+>", threeMonth + "");
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new CustomAdapter(threeMonth, RecoverAudioActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Backs the ListView. It holds the list shown and a selection map keyed by row position. It
     * reads and writes the activity's fields actMode, adapter and fileList, and it drives
     * recovery, deletion and playback from each row.
     */
    public class CustomAdapter extends BaseAdapter {

        Context context;
        ArrayList<FileDetails> file;
        /**
         * Holds only positions that are selected: selectView deletes a key rather than storing
         * false, so the size equals the number selected.
         */
        SparseBooleanArray sparseBooleanArray;

        public CustomAdapter(ArrayList<FileDetails> file, RecoverAudioActivity context) {
            this.context = context;
            this.file = file;
            sparseBooleanArray = new SparseBooleanArray();
        }

        /**
         * Removes the file on disk only. The row stays in the list until the caller removes it.
         */
        public void delete(int num) {
            try {
                new File(file.get(num).getPathFile()).delete();
                notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }

        /**
         * Walks the selected positions from the highest key down. SparseBooleanArray keeps its
         * keys in ascending order, so removing rows by index from the end leaves the positions
         * still to come unshifted. For example, with 1 and 3 selected, row 3 goes first, and row 1
         * keeps its index.
         */
        public void deleteRows() {
            try {
                SparseBooleanArray selected = adapter.getSelectedIds();
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        delete(selected.keyAt(i));
                        // file.remove returns the removed item, which is then removed from the
                        // full fileList by object as well.
                        fileList.remove(file.remove(selected.keyAt(i)));
                        notifyDataSetChanged();
                    }
                }

                // The count is the number of selected entries, taken before the action mode is
                // finished.
                Toast.makeText(activity, selected.size() + " item Deleted.", Toast.LENGTH_SHORT).show();
                actMode.finish();
            } catch (Exception ignored) {
            }
        }

        @Override
        public int getCount() {
            return file.size();
        }

        @Override
        public Object getItem(int i) {
            return file;
        }

        @Override
        public long getItemId(int i) {
            return file.size();
        }

        public int getSelectedCount() {
            return sparseBooleanArray.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return sparseBooleanArray;
        }

        private class ViewHolder {
            ImageView imageView, mImgShare, mImgDelete, ivimage, mImgPlay;
            TextView tv_Size, MusicName;
            private FrameLayout frameLayout;
        }

        /**
         * Copies the row's file into RecoveredData/Audio under external storage and reports
         * whether copyDirectory succeeded. Any other failure gives false.
         */
        public boolean recover(int num) {
            try {

                return copyDirectory(file.get(num).getPathFile(), Environment.getExternalStorageDirectory() + "/RecoveredData/Audio");
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Copies every selected row. Only successful copies are counted for the toast, and then
         * the action mode is closed.
         */
        public void recoverImages() {
            try {
                SparseBooleanArray selected = adapter
                        .getSelectedIds();
                int recovered = 0;
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        if (recover(selected.keyAt(i))) recovered++;
                        notifyDataSetChanged();
                    }
                }
                Toast.makeText(activity, recovered + " item Recovered.", Toast.LENGTH_SHORT).show();
                actMode.finish();

            } catch (Exception ignored) {
            }
        }

        /**
         * Drops every selection by replacing the map, then redraws so selected rows lose their
         * mark.
         */
        public void removeSelection() {
            sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Storing only true values keeps getSelectedCount equal to the number of selected rows.
         */
        public void selectView(int pos, boolean value) {
            if (value)
                try {
                    sparseBooleanArray.put(pos, value);
                } catch (Exception ignored) {
                    return;
                }
            else
                sparseBooleanArray.delete(pos);
            notifyDataSetChanged();
        }

        /**
         * Only forgets the activity's reference to the action mode. It does not finish it.
         */
        public void setNullToActionMode() {
            try {
                if (actMode != null)
                    actMode = null;
            } catch (Exception ignored) {
            }
        }

        /**
         * A missing key reads as false, so the first toggle of a row selects it.
         */
        public void toggleSelection(int pos) {
            selectView(pos, !sparseBooleanArray.get(pos));
        }

        /**
         * Reuses a recycled row through its ViewHolder. Click listeners are set again on every
         * bind, so they capture the row's current position.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.abc, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_Size = view.findViewById(R.id.time);
                viewHolder.MusicName = view.findViewById(R.id.MusicName);
                viewHolder.imageView = view.findViewById(R.id.iv_more);
                viewHolder.mImgPlay = view.findViewById(R.id.mImgPlay);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.mImgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new non-cancellable dialog is built on each press. musicpath then fills it
                    // and shows it.
                    mPlauaudioDialog = new Dialog(RecoverAudioActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                    mPlauaudioDialog.setContentView(R.layout.playaudio);
                    mPlauaudioDialog.setCancelable(false);
                    String path = file.get(position).getPathFile();
                    Log.e("audio--", path);
                    musicpath(path, position);
                }
            });
            try {
                // Size and name are filled on every bind, because a recycled row still shows the
                // last file it held.
                viewHolder.tv_Size.setText(getBytesString(file.get(position).getSize()));
                viewHolder.MusicName.setText(file.get(position).getName());
            } catch (Exception e) {
            }
            // View.setForeground arrived in API 23, so older versions colour the background
            // instead. A recycled row that is not selected loses the mark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                view.setForeground(sparseBooleanArray.get(position) ? mContext.getResources().getDrawable(R.drawable.right) : null);
            else
                view.setBackgroundColor(sparseBooleanArray.get(position) ? Color.BLUE : Color.TRANSPARENT);
            // Row menu offering recover, info or delete, all acting on the row at this position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(RecoverAudioActivity.this, view);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.recover) {
                                try {
                                    // mkdirs creates the whole RecoveredData/Audio path first.
                                    // copyDirectory only makes the last level for folders, and a
                                    // plain file needs its parent to exist before it can be opened
                                    // for writing.
                                    File file = new File(Environment.getExternalStorageDirectory() + "/RecoveredData/Audio");
                                    if (!file.exists()) {

                                        file.mkdirs();
                                    }
                                    boolean copied = copyDirectory(CustomAdapter.this.file.get(position).getPathFile(), Environment.getExternalStorageDirectory() + "/RecoveredData/Audio");
                                    Toast.makeText(RecoverAudioActivity.this, copied ? "Successfully Recover" : "Recovery failed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            } else if (item.getItemId() == R.id.info) {
                                // Fills the info dialog from the row model: the size comes through
                                // getBytesString, and the date is the stored dd/MM/yyyy string.
                                CreateDialog createDialog = new CreateDialog(RecoverAudioActivity.this);
                                createDialog.tvSetName = createDialog.findViewById(R.id.tv_setname);
                                createDialog.tvSetSize = createDialog.findViewById(R.id.tv_setsize);
                                createDialog.tvSetDate = createDialog.findViewById(R.id.tv_setdate);
                                createDialog.tvOk = createDialog.findViewById(R.id.tv_ok);
                                createDialog.tvSetName.setText(file.get(position).getName());
                                createDialog.tvSetSize.setText(getBytesString(file.get(position).getSize()));
                                createDialog.tvSetDate.setText(file.get(position).getDate());
                                createDialog.show();
                                createDialog.tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        createDialog.dismiss();

                                    }
                                });
                            } else if (item.getItemId() == R.id.delete) {
                                // Deletes the file on disk, then drops the row at this position
                                // from the adapter's list and from the full fileList.
                                new File(file.get(position).getPathFile()).delete();
                                fileList.remove(file.remove(position));
                                notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });
            return view;
        }
    }

    /**
     * Fills the shown dialog for one file and wires its close button, play button and seek bar.
     * Playback itself starts only when playSong is called from the play button.
     */
    @SuppressLint("SetText")
    public void musicpath(final String path, final int position) {

        // The transparent window background lets the dialog layout's own shape show.
        mPlauaudioDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mPlauaudioDialog.show();
        mAudioTxt = mPlauaudioDialog.findViewById(R.id.mAudioTxt);
        textView = mPlauaudioDialog.findViewById(R.id.textView);
        seekBar = mPlauaudioDialog.findViewById(R.id.seekbar);
        playButton = mPlauaudioDialog.findViewById(R.id.button);
        mClose = mPlauaudioDialog.findViewById(R.id.mClose);
        name = new File(path);
        newName = name.getName();
        mAudioTxt.setText(newName);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing frees the player, if there is one, and resets the bar and icon before
                // dismissing.
                if (mediaPlayer != null)
                    clearMediaPlayer();
                seekBar.setProgress(0);
                wasPlaying = true;
                playButton.setImageDrawable(ContextCompat.getDrawable(RecoverAudioActivity.this, android.R.drawable.ic_media_play));
                mPlauaudioDialog.dismiss();


            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(path);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and is rounded up to whole seconds. For example,
                // 7500 gives 8 and shows "0:08", and 90000 shows "1:30".
                int val = (int) Math.ceil((float) progress / 1000);
                textView.setText(String.format("%d:%02d", val / 60, val % 60));
                // keep the time label centred above the seek bar thumb
                final double percent = progress / (double) seekBar.getMax();
                final int offset = seekBar.getThumbOffset();
                final int seekWidth = seekBar.getWidth();
                final int val1 = (int) Math.round(percent * (seekWidth - 2 * offset));
                final int labelWidth = textView.getWidth();
                textView.setX(offset + seekBar.getX() + val1
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
                // A positive progress while the player exists but is not playing, as after a track
                // ends, frees the player and resets the bar. The reset sets progress to 0, so the
                // nested callback skips this branch.
                if (progress > 0) {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        clearMediaPlayer();
                        playButton.setImageDrawable(ContextCompat.getDrawable(RecoverAudioActivity.this, android.R.drawable.ic_media_play));
                        RecoverAudioActivity.this.seekBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release of the thumb, and only while a track is playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog, then builds the list and starts the storage walk after a
     * delay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_audio);
        main_fl = findViewById(R.id.main_fl);
        frameBannerAds = findViewById(R.id.frame_bannerAds);

        mContext = getApplicationContext();
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Recovery Music");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Please Wait.....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Runs after one second. The storage scan it starts goes on while the progress dialog is
        // showing.
        new Handler().postDelayed(() -> {
            // A new list each time, shared by the first adapter. Rows found by the walk appear
            // when the adapter is attached below.
            fileList = new ArrayList<>();
            grid = findViewById(R.id.list1);
            adapter = new CustomAdapter(fileList, this);
            root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            // The walk runs off the main thread, and the list is shown on it once the walk ends.
            new Thread(() -> {
                getFile(root);
                runOnUiThread(() -> {
                    grid.setAdapter(adapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // A plain tap records the file's Uri and toggles selection only once
                            // the action mode is already open.
                            data = Uri.fromFile(new File(fileList.get(i).getPathFile()));
                            if (actMode != null)
                                onListItemSelect(i);
                        }


                    });
                    grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // A long press is the way to start selecting, since onListItemSelect
                            // opens the action mode on the first selection.
                            try {
                                onListItemSelect(i);
                            } catch (Exception ignored) {
                            }
                            return true;
                        }
                    });
                    progressDialog.dismiss();
                });
            }).start();
        }, 1000);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each month filter runs as its own background task. "All" rebuilds the adapter over the full
     * fileList, which also clears any selection.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.onemonth:
                new getOneMonth().execute();
                return true;
            case R.id.twomonth:
                new getTwoMonth().execute();
                return true;
            case R.id.threemonth:
                new getThreeMonth().execute();
                return true;
            case R.id.all:
                adapter = new CustomAdapter(fileList, this);
                grid.setAdapter(adapter);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releasing here ends the polling thread's loop on its next check, because the field becomes
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the song and frees the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts the given file from the start unless wasPlaying is set, and always clears that flag.
     * The bar's maximum is the track length in milliseconds, and a new run thread then follows the
     * position.
     */
    public void playSong(String path) {
        try {
            if(mediaPlayer!=null)
            if (mediaPlayer.isPlaying()){
                // A track already playing has its bar reset before the player is reset and
                // reloaded below.
                seekBar.setProgress(0);
            }
            if (!wasPlaying) {

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                playButton.setImageResource(R.drawable.ic_pause);
                // setDataSource needs a player in its idle state: reset brings one that has
                // played, or is playing, back to it.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // prepare is synchronous, so getDuration right after returns the track length.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                final int length = mediaPlayer.getDuration();
                seekBar.setMax(length);
                mediaPlayer.start();
                // The activity's run method becomes the worker that moves the seek bar.
                new Thread(this).start();
            }
            wasPlaying = false;
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Polls the player about once a second and moves the seek bar to its position in milliseconds.
     * It stops when the player is null, stops playing or reaches its duration, and any exception
     * thrown inside the loop ends the thread.
     */
    @Override
    public void run() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int total = mediaPlayer.getDuration();
        while (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < total) {
            try {
                Thread.sleep(1000);
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
            } catch (Exception e) {
                return;
            }
        }
    }
}
