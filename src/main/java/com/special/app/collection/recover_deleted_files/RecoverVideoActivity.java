/*
 * Scans external storage for video-like files, shows them in a grid, and lets each one be opened
 * in a player, copied into a RecoveredData/Video folder, deleted, inspected, or filtered by age,
 * with banner and interstitial ads around these actions. onCreate loads the ads and shows a
 * blocking dialog, then after a delay walks the storage tree on a worker thread: getFile fills the
 * static fileList through getFileItem, and a CustomAdapter over that list is bound to the grid.
 * The options menu swaps in new adapters built from fileList by AsyncTasks that compare each
 * entry's date text with a cutoff day. A tap opens the player through goToNext, with a persisted
 * tap count choosing whether an interstitial is shown first. A long press starts a selection
 * action mode whose bulk recover and delete run through the adapter's selection map.
 */
package com.special.app.collection.recover_deleted_files;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdVideoplayActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.util.FileDetails;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback1;
import com.special.app.collection.recover_deleted_files.utils.Google_ID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecoverVideoActivity extends AppCompatActivity {

    GridView grid;
    Context mContext;
    Dialog progressDialog;
    File root;
    /**
     * Static, so it holds the latest full scan result for every instance of this screen; the
     * filter tasks read it, and deletes remove from it as well as from the shown list.
     */
    public static ArrayList<FileDetails> fileList;
    /**
     * Replaced by every menu filter, so goToNext and onListItemSelect always act on the list the
     * grid currently shows.
     */
    CustomAdapter adapter;
    RelativeLayout madview;
    FrameLayout frameBannerAds;
    Activity activity = this;
    ActionBar actionBar;

    LottieAnimationView animation_view;
    CardView cancle_btn;
    LinearLayout dia_close;
    CardView recover_btn, delete_btn;
    /**
     * Non-null while selection mode is active; in that state a plain tap toggles a cell instead of
     * opening the player.
     */
    ActionMode actMode;
    Uri data;
    LinearLayout main_fl;

    ProgressDialog dialogad;
    /**
     * Index of the last tapped cell, stored by the click listener and read by goToNext.
     */
    int Position;
    private InterstitialAd mInterstitialAdMob;

    SharedPreferences prefs;
    /**
     * Persisted tap counter; goToNext uses its parity to decide whether an interstitial is shown.
     */
    int clickCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoverfile);

        main_fl = findViewById(R.id.main_fl);

        mContext = getApplicationContext();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Recovery Video");
        }

        madview = findViewById(R.id.adView1);
        frameBannerAds = findViewById(R.id.frame_bannerAds);
        // Activity.getPreferences gives a private preferences file tied to this activity class, so
        // the counter is kept across launches of this screen only.
        prefs = activity.getPreferences(MODE_PRIVATE);
        // Defaults to 1 when nothing is stored, so the first tap raises it to 2, which is even and
        // takes the ad path in goToNext.
        clickCount = prefs.getInt(Google_ID.KEY_CLICK_COUNT, 1);


        // Shown during the 1500 ms pause goToNext inserts before an interstitial.
        dialogad = new ProgressDialog(RecoverVideoActivity.this, R.style.MyDialog);
        dialogad.setMessage("Show Ads...");

        // Starts with the primary banner id; loadbannerad's failure listener falls back once to a
        // second id.
        loadbannerad(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "second_f_banner"));

        // Preloaded here so an interstitial can already be ready by the first tap that takes the
        // ad path.
        Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "third_f_interstitial"));


        // Non-cancelable, so while the scan runs it can be closed only by its own cancel button or
        // by the dismiss once the grid is filled.
        progressDialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_videorecover);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        animation_view = progressDialog.findViewById(R.id.animation_view);

        cancle_btn = progressDialog.findViewById(R.id.cancle_btn);

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog.show();

        // The scan starts in this callback, 5000 ms after onCreate, with the non-cancelable
        // dialog covering the screen. fileList, grid and adapter are only assigned here, so
        // anything that reads them earlier sees null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Cancel finishes the screen before the wait ends; then nothing is scanned.
                if (isFinishing()) return;
                // A fresh list per onCreate replaces any list left in the static field by an
                // earlier instance.
                fileList = new ArrayList<FileDetails>();
                grid = findViewById(R.id.list1);
                adapter = new CustomAdapter(fileList, RecoverVideoActivity.this);
                // The walk starts at the storage root, so every readable folder below it is
                // searched.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                root = new File(path);
                // getFile appends to fileList without clearing it. Calling it a second time would
                // list every file twice.
                // The walk runs off the main thread, and the list is shown on it once the walk ends.
                new Thread(() -> {
                    // The adapter already holds fileList, but it is attached to the grid only
                    // after the walk ends, so the grid never draws a half-filled list.
                    getFile(root);
                    runOnUiThread(() -> {
                        grid.setAdapter(adapter);
                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                                Position = position;
                                // Stores the tapped file's Uri in the data field before the
                                // counter and mode checks run.
                                data = Uri.fromFile(new File(fileList.get(position).getPathFile()));

                                // The counter rises on every tap, including taps in selection
                                // mode, and apply() writes it to preferences without blocking the
                                // main thread.
                                clickCount++;
                                prefs.edit().putInt(Google_ID.KEY_CLICK_COUNT, clickCount).apply();

                                if (actMode != null) {
                                    onListItemSelect(position);
                                }else
                                {
                                    // When Counter is 6, it is reset to 0; otherwise it is
                                    // incremented. The player opens either way.
                                    if (SplashActivity.Counter == 6){
                                        SplashActivity.Counter = 0;
                                        goToNext();
                                    }
                                    else {
                                        ++SplashActivity.Counter;
                                        goToNext();
                                    }
                                }


                            }
                        });
                        // Returning true consumes the long press, so the same gesture does not
                        // also fire onItemClick.
                        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                                try {
                                    onListItemSelect(position);
                                } catch (Exception ex) {
                                }
                                return true;
                            }
                        });
                        // Dismissed only after the adapter and listeners are in place, so the grid
                        // is usable once the dialog goes.
                        progressDialog.dismiss();
                    });
                }).start();
            }

        }, 5000);

    }



    /**
     * Toggles one position and keeps the action mode in step with the selection count: the first
     * selected cell starts the mode, clearing the last one finishes it, and the title shows the
     * count, e.g. selecting cells 2 and 5 and then clearing 2 gives "1 selected". Any exception is
     * swallowed.
     */
    public void onListItemSelect(int position) {
        try {

            adapter.toggleSelection(position);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;
            // In this class actMode goes back to null only through setNullToActionMode, so a
            // finished mode still reads as non-null until that call.
            if (hasCheckedItems && actMode == null)
                actMode = startSupportActionMode(new Toolbar_ActionMode_Callback1(activity, adapter, false));
            else if (!hasCheckedItems && actMode != null)
                actMode.finish();
            if (actMode != null)
                actMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");

        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "all" rebuilds the adapter over the full fileList; the three age filters run background
        // tasks that install their own adapters when done.
        switch (item.getItemId()) {
            case R.id.all:
                // A new adapter starts with an empty selection, so any marks made in the previous
                // view are dropped.
                adapter = new CustomAdapter(fileList, RecoverVideoActivity.this);
                grid.setAdapter(adapter);
                return true;

            case R.id.onemonth:

                new getOneMonth().execute();
                return true;

            case R.id.twomonth:

                new getTwoMonth().execute();
                return true;

            case R.id.threemonth:

                new getThreeMonth().execute();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the list of entries whose date falls after the day 60 days back, then shows it in
     * place of the current grid contents.
     */
    private class getTwoMonth extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<FileDetails> twoMonth = new ArrayList<>();


        @Override
        public Void doInBackground(Void... voids) {
            Date d1 = null;

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -60);
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");//Date and time to Only date
            // Formatting and parsing again cuts the cutoff to midnight of that day, so the
            // comparison runs at day precision, just like the stored date strings.
            String str = df.format(calendar.getTime());
            Log.e("str", str);

            try {
                d1 = df.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            // Reads the static fileList on the background thread while the main thread keeps using
            // the current adapter.
            for (int i = 0; i < fileList.size(); i++) {
                Date d2 = null;

                try {
                    d2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                }

                //keep files modified after the cutoff date
                if (d1.compareTo(d2) < 0) {
                    twoMonth.add(fileList.get(i));
                    Log.e("====+>", String.valueOf(twoMonth));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void void1) {
            super.onPostExecute(void1);

            // After this the adapter field points at the filtered list, so tap positions and
            // selection index into it rather than into fileList.
            adapter = new CustomAdapter(twoMonth, RecoverVideoActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts, indeterminate and not
            // cancelable, and dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(RecoverVideoActivity.this, "Two Month Images", "Loading...", true, false);
            progressDialog.show();
        }
    }

    /**
     * Same filter as the two-month task, with the cutoff moved 90 days back.
     */
    private class getThreeMonth extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<FileDetails> threeMonth = new ArrayList<>();


        @Override
        public Void doInBackground(Void... voids) {
            Date d1 = null;

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -90);
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");//Date and time to Only date
            String str = df.format(calendar.getTime());
            Log.e("str", str);

            try {
                d1 = df.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            for (int i = 0; i < fileList.size(); i++) {
                Date d2 = null;

                try {
                    d2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                }

                //keep files modified after the cutoff date
                if (d1.compareTo(d2) < 0) {
                    threeMonth.add(fileList.get(i));
                    Log.e("====+>", String.valueOf(threeMonth));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void void1) {
            super.onPostExecute(void1);

            adapter = new CustomAdapter(threeMonth, RecoverVideoActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverVideoActivity.this, "Three Month Images", "Loading...", true, false);
            progressDialog.show();
        }
    }


    /**
     * Same filter again with a 30-day cutoff, so of the three it keeps the fewest entries.
     */
    private class getOneMonth extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<FileDetails> OneMonth = new ArrayList<>();


        @Override
        public Void doInBackground(Void... voids) {
            Date d1 = null;

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");//Date and time to Only date
            String str = df.format(calendar.getTime());

            try {
                d1 = df.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            for (int i = 0; i < fileList.size(); i++) {
                Date d2 = null;

                try {
                    d2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                }

                //keep files modified after the cutoff date
                if (d1.compareTo(d2) < 0) {
                    OneMonth.add(fileList.get(i));
                    Log.e("====>", String.valueOf(OneMonth));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void void1) {
            super.onPostExecute(void1);

            adapter = new CustomAdapter(OneMonth, RecoverVideoActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverVideoActivity.this, "One Month Images", "Loading...", true, false);
            progressDialog.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the media scanner to index a new copy so other apps can see it. From KitKat on a single
     * file is scanned; before that a mount broadcast for the whole storage is sent. The toast is
     * posted to the main thread because the caller runs on a worker thread.
     */
    private void ScanMedia(File file) {
        Log.e("file**", file.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file.getAbsoluteFile()));
            sendBroadcast(scanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        runOnUiThread(() -> Toast.makeText(this.getApplicationContext(), "Media Scanner Triggered...", Toast.LENGTH_SHORT).show());
    }


    // Says whether the copy worked; a failure is printed.
    public boolean copyDirectory(String src, String dest) {
        try {
            File srcDir = new File(src),
                    destDir = new File(new File(dest, srcDir.getName()).toString());
            if (srcDir.isDirectory()) {
                // mkdir makes only the last level, so the parent passed as dest has to exist
                // already, which the recover paths ensure beforehand.
                if (!destDir.exists()) destDir.mkdir();
                // Stops at the first entry that fails and reports false, leaving any entries
                // already copied in place.
                for (String file : srcDir.list()) if (!copyDirectory(new File(srcDir, file).toString(), destDir.toString())) return false;
            } else fileWriter(srcDir, destDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Copies one file byte for byte and then has the copy scanned. It throws IOException when the
     * source is missing; any other failure is rethrown unchanged to copyDirectory.
     */
    public void fileWriter(File src, File dest) throws IOException {
        try {
            // A file that already lies in the target folder is left whole: opening it for writing
            // would empty it.
            if (src.getCanonicalFile().equals(dest.getCanonicalFile())) return;
            if (!src.exists()) {
                System.out.println(src + " doesn't exist");
                throw new IOException(src + " doesn't exist");
            } else {
                // try-with-resources closes both streams even when a read or write throws;
                // FileOutputStream creates the target or truncates an existing file with the same
                // name.
                try (FileInputStream fis = new FileInputStream(src); FileOutputStream fos = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fis.read(buffer)) > 0) fos.write(buffer, 0, length);
                }
                ScanMedia(dest);
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Divides by 1024 up to four times and returns the first unit whose value drops below 512. For
     * example, 300,000 bytes gives "292.97 KB", 1,048,576 bytes passes 1024 KB and gives "1.00
     * MB", and 100 bytes gives "0.10 KB". Sizes of 512 TB or more fall through to "".
     */
    public static String getBytesString(long size) {
        String[] sizes = {"KB", "MB", "GB", "TB"};
        double d = size;
        for (int i = 0; i < sizes.length; i++) {
            d = d / 1024.0;
            if (d < 512.0) {
                // String.format uses the default locale, so the decimal separator follows the
                // device's settings.
                return String.format("%.2f", d) + " " + sizes[i];
            }
        }
        return "";
    }

    /**
     * Depth-first walk that appends each entry with a listed extension to the shared fileList and
     * returns that same list. Recursion depth equals folder depth, and unreadable folders yield
     * null from listFiles and are skipped.
     */
    public ArrayList<FileDetails> getFile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // recurse into every entry; listFiles() yields null for plain files
                getFile(listFile[i]);

                // endsWith is case-sensitive, so only lower-case extensions match.
                if (listFile[i].getName().endsWith(".mp4") || listFile[i].getName().endsWith(".3gp") || listFile[i].getName().endsWith(".avi") || listFile[i].getName().endsWith(".flv") || listFile[i].getName().endsWith(".mov") || listFile[i].getName().endsWith(".mkv") || listFile[i].getName().endsWith(".wmv") || listFile[i].getName().endsWith(".vob") || listFile[i].getName().endsWith(".gif")) {
                    fileList.add(getFileItem(listFile[i]));
                }
            }
        }
        return fileList;
    }

    /**
     * The date is stored as dd/MM/yyyy text, the same pattern the filter tasks parse back, so the
     * two must change together.
     */
    public FileDetails getFileItem(File f) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String name = f.getName();
        String path = f.getPath();
        return new FileDetails(name, df.format(f.lastModified()), f.length(), path, false);
    }

    /**
     * Binds a list of FileDetails to grid cells and keeps the selection as a SparseBooleanArray
     * keyed by cell position. It also carries the per-cell popup actions and the bulk recover and
     * delete used in selection mode.
     */
    public class CustomAdapter extends BaseAdapter {

        /**
         * The constructor swaps this list for the caller's own list, so removals here change that
         * list; built for "all", it is the same object as fileList.
         */
        ArrayList<FileDetails> file = new ArrayList<>();
        Context context;
        /**
         * Keys are selected positions; selectView removes a key instead of storing false, so the
         * array holds only selected cells.
         */
        SparseBooleanArray sparseBooleanArray;

        public CustomAdapter(ArrayList<FileDetails> file, RecoverVideoActivity recoverVideoActivity) {
            this.context = recoverVideoActivity;
            this.file = file;
            sparseBooleanArray = new SparseBooleanArray();

        }


        @Override
        public int getCount() {
            return file.size();
        }

        @Override
        public Object getItem(int position) {
            return file;
        }

        @Override
        public long getItemId(int position) {
            return file.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // View-holder pattern: a cell's views are looked up once, when it is first inflated,
            // and cached in its tag for later recycling.
            ViewHolder myViewHolder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                convertView = layoutInflater.inflate(R.layout.list_adapter, parent, false);
                myViewHolder = new ViewHolder();
                myViewHolder.tv_Size = convertView.findViewById(R.id.tv_path);
                myViewHolder.imageView = convertView.findViewById(R.id.iv_more);
                myViewHolder.ivimage = convertView.findViewById(R.id.iv_gif);
                myViewHolder.frame1 = convertView.findViewById(R.id.frame1);

                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                myViewHolder.frame1.setForeground(null);
                // Shows the file size through getBytesString in place of a path.
                myViewHolder.tv_Size.setText(getBytesString(file.get(position).getSize()));
                myViewHolder.tv_Size.setTextColor(Color.WHITE);
            } catch (Exception ex) {
            }

            if (sparseBooleanArray.get(position) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // View.setForeground on arbitrary views needs API 23, so older versions mark
                // selected cells with a blue background instead, and clear it on the others.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    convertView.setForeground(mContext.getResources().getDrawable(R.drawable.right_tick));
                } else {
                    convertView.setBackgroundColor(sparseBooleanArray.get(position) ? Color.BLUE : Color.TRANSPARENT);
                }
            }

            // Glide decodes a still from the video file, showing the video_thumb drawable until it
            // is ready. With both caches turned off, every bind decodes the file again.
            Glide.with(context).
                    load(new File(file.get(position).getPathFile()))
                    .centerCrop()
                    .thumbnail(Glide.with(context).load(R.drawable.video_thumb))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(myViewHolder.ivimage);


            // Each cell's overflow menu offers recover, info and delete, all acting on the
            // position captured when this cell was bound.
            myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    PopupMenu popup = new PopupMenu(RecoverVideoActivity.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.recover) {

                                Dialog dialog = new Dialog(RecoverVideoActivity.this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_recover_recover);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                                dia_close = dialog.findViewById(R.id.dia_close);
                                dia_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });


                                recover_btn = dialog.findViewById(R.id.recover_btn);
                                recover_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            // Created up front because copyDirectory writes the
                                            // file straight into this folder and makes no parents
                                            // for it.
                                            File recoveredFolder = new File(Environment.getExternalStorageDirectory() + "/RecoveredData/Video");
                                            if (!recoveredFolder.exists()) {
                                                recoveredFolder.mkdirs();
                                            }

                                            String source = file.get(position).getPathFile();
                                            // A video can be large: the copy runs off the main
                                            // thread, and its message is shown on it.
                                            new Thread(() -> {
                                                boolean copied = copyDirectory(source, Environment.getExternalStorageDirectory() + "/RecoveredData/Video");
                                                runOnUiThread(() -> Toast.makeText(RecoverVideoActivity.this, copied ? "Successfully Recover" : "Recovery failed", Toast.LENGTH_SHORT).show());
                                            }).start();

                                        } catch (Exception ignored) {

                                        }
                                        // The dialog closes at once; the result toast appears
                                        // later, when the worker thread finishes.
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else if (item.getItemId() == R.id.info) {

                                // Fills the info dialog with the entry's name, formatted size and
                                // stored date text.
                                final CreateDialog createDialog = new CreateDialog(RecoverVideoActivity.this);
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

                                final Dialog dialog = new Dialog(RecoverVideoActivity.this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_delete);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                                dia_close = dialog.findViewById(R.id.dia_close);
                                dia_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                delete_btn = dialog.findViewById(R.id.delete_btn);
                                delete_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The entry is removed from the lists whatever the delete
                                        // call returns.
                                        new File(file.get(position).getPathFile()).delete();
                                        // The entry leaves this adapter's own list and the full
                                        // fileList, which are one list when the adapter was built for "all".
                                        fileList.remove(file.remove(position));
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            return convertView;
        }

        private class ViewHolder {

            TextView tv_Size;
            ImageView imageView, ivimage;
            public CardView frame1;
        }

        /**
         * Copies every selected entry into the recovered folder on the calling thread, reports how
         * many copies worked, then ends the action mode. Any exception ends the loop silently.
         */
        public void recoverImages() {
            try {
                SparseBooleanArray selected = adapter.getSelectedIds();
                // SparseBooleanArray keeps its keys in ascending order, so walking from the last
                // index down recovers the highest positions first. Only copies that worked count.
                int recovered = 0;
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        if (recover(selected.keyAt(i))) recovered++;
                        notifyDataSetChanged();
                    }
                }
                Toast.makeText(RecoverVideoActivity.this, recovered +
                        " item Recovered.", Toast.LENGTH_SHORT).show();
                actMode.finish();
            } catch (Exception e) {
            }
        }

        /**
         * Walking from the highest key down matters here because each removal shifts later
         * positions: with {1, 4} selected, 4 goes first and 1 is still valid; removing 1 first
         * would move the old 4 to 3. The toast counts the selected entries.
         */
        public void deleteRows() {
            try {
                SparseBooleanArray selected = adapter.getSelectedIds();
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        delete(selected.keyAt(i));
                        // The same entry is removed from this adapter's list and from the full
                        // fileList.
                        fileList.remove(file.remove(selected.keyAt(i)));
                        notifyDataSetChanged();
                    }
                }
                Toast.makeText(RecoverVideoActivity.this, selected.size() +
                        " item Deleted.", Toast.LENGTH_SHORT).show();
                actMode.finish();
            } catch (Exception e) {
            }
        }

        /**
         * Copies one entry into the recovered folder and returns copyDirectory's result, or false
         * if anything throws.
         */
        public boolean recover(int position) {
            try {
                return copyDirectory(file.get(position).getPathFile(), Environment.getExternalStorageDirectory() + "/RecoveredData/Video");
            } catch (Exception ignored) {

            }

            return false;
        }

        /**
         * Deletes only the file on disk; the list entries are removed by deleteRows.
         */
        public void delete(int position) {
            try {
                File recover_Image = new File(file.get(position).getPathFile());
                recover_Image.delete();
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }


        /**
         * Clears actMode so the next selection in onListItemSelect starts a new action mode.
         */
        public void setNullToActionMode() {
            try {
                if (actMode != null)
                    actMode = null;
            } catch (Exception e) {
            }
        }


        /**
         * Flips the mark on one position; a missing key reads as false, so the first toggle
         * selects.
         */
        public void toggleSelection(int position) {

            selectView(position, !sparseBooleanArray.get(position));

        }


        /**
         * A new empty array drops every mark, and the refresh redraws all cells without ticks.
         */
        public void removeSelection() {
            sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * True stores the key and false deletes it, which keeps the array's size equal to the
         * number of selected cells.
         */
        public void selectView(int position, boolean value) {
            if (value)
                try {
                    sparseBooleanArray.put(position, value);
                } catch (Exception e) {
                    return;
                }
            else
                sparseBooleanArray.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Correct only because selectView never stores false values.
         */
        public int getSelectedCount() {
            return sparseBooleanArray.size();
        }


        /**
         * Returns the live array itself, so later toggles show through in the caller's reference.
         */
        public SparseBooleanArray getSelectedIds() {
            return sparseBooleanArray;

        }


    }


    /**
     * Creates an adaptive banner for the given id and adds it to the ad container. On failure the
     * primary id falls back once to "second_banner"; a failure of that id does not match the
     * primary, so it does not retry. Each call adds a new AdView to the container.
     */
    public void loadbannerad(String id) {
        AdView mAdView = new AdView(this);
        AdSize adSize = getFullWidthAdaptiveSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(id);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (id.matches(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "second_f_banner"))) {
                    loadbannerad(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "second_banner"));
                }
            }
        });
        madview.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px at density
     * 2.625 gives 411 dp.
     */
    private AdSize getFullWidthAdaptiveSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads an interstitial and keeps it in mInterstitialAdMob. After it is dismissed the primary
     * id is loaded again, so a fresh ad waits for the next show; a failed primary load falls back
     * once to "third_interstitial".
     */
    private void Google_Interstitial_Load(String id1) {
        InterstitialAd.load(this, id1, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAdMob = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "third_f_interstitial"));
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Cleared so showAdmobInterstitial does nothing until a later load works.
                mInterstitialAdMob = null;
                if (id1.matches(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "third_f_interstitial"))) {
                    Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverVideoActivity.this, "third_interstitial"));
                }
            }
        });
    }

    /**
     * Shows the loaded interstitial if there is one; otherwise nothing happens.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.show(RecoverVideoActivity.this);
        }

    }

    /**
     * Opens the player with the tapped file's path and its position. On an even tap count the
     * "Show Ads..." dialog shows for 1500 ms, then the player starts and the interstitial is
     * shown; on an odd count the player starts at once.
     */
    public void goToNext() {
        Intent intent = new Intent(RecoverVideoActivity.this, RecoverdVideoplayActivity.class);
        // Position indexes the list the grid shows, which a filter makes other than fileList.
        intent.putExtra("data", adapter.file.get(Position).getPathFile());
        intent.putExtra("position", Position);
        // clickCount has already been raised by the click listener, e.g. 3 gives an odd count and
        // a direct start, 4 an even count and the ad path.
        int i = clickCount % 2;
        if (i == 0) {
            dialogad.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    showAdmobInterstitial();
                    dialogad.dismiss();
                }
            }, 1500);
        }else {
            startActivity(intent);
        }
    }

    /**
     * Runs goToNext only for "nextactivity", ignoring case; null, blank or other strings do
     * nothing.
     */
    public void manageActions(String str1) {
        if (str1 != null && !str1.trim().isEmpty() && str1.equalsIgnoreCase("nextactivity")) {
            goToNext();
        }
    }
}
