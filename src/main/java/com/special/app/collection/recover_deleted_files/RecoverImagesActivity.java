/*
 * Finds image files on external storage, lists them in a grid and lets the user open, recover,
 * inspect or delete them. Five seconds after start a background walk in getFile fills the static
 * fileList with every .jpg, .png or .0 file it reaches. The UI thread then wraps that list in
 * CustomAdapter. The menu filters build new lists from fileList by the saved modified date and
 * swap the adapter. Taps open a viewer, showing an ad when a persisted click count is even. Long
 * presses track selection positions in the adapter and start an action mode that is handed the
 * adapter.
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
import com.special.app.collection.recover_deleted_files.Activity.RecoverdImageViewActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.util.ScanImagesTask;
import com.special.app.collection.recover_deleted_files.util.FileDetails;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback;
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

/**
 * Activity for the image grid; all scan, filter, selection and file actions below act on its
 * fields.
 */
public class RecoverImagesActivity extends AppCompatActivity {

    /**
     * Replaced whenever the grid is rebuilt or filtered, so it always belongs to the list now
     * shown; onListItemSelect hands it to the action mode callback.
     */
    CustomAdapter adapter;
    /**
     * Application context, used by getView to load the tick drawable.
     */
    Context mContext;
    GridView grid;
    File root;
    Uri data;
    /**
     * Static, so it is shared with the filter tasks and the adapter. It is made anew in the
     * delayed runnable and then filled by getFile on the scan thread.
     */
    public static ArrayList<FileDetails> fileList;
    /**
     * Index of the last tapped row in the adapter's current list, read by goToNext.
     */
    int Position;
    int progress = 0;
    ActionBar actionBar;
    ActionMode actMode;
    CardView recover_btn, delete_btn, cancle_btn;
    LinearLayout dia_close;
    private Handler handler = new Handler();
    Dialog progressDialog;
    Activity activity = this;
    ProgressDialog mDownloaddialog;
    public ScanImagesTask scanImagesTask;
    LottieAnimationView animation_view;
    SharedPreferences prefs;
    /**
     * Tap count persisted in the activity's preferences; goToNext shows an ad only when it is
     * even.
     */
    int clickCount;
    LinearLayout main_fl;
    Handler updateBarHandler;
    Boolean flag;
    ProgressDialog dialogad ;
    private InterstitialAd mInterstitialAdMob;
    /**
     * On KitKat and later, asks the media scanner to index just this one file, so a copied image
     * shows up in galleries. Older versions instead broadcast a media-mounted event for the whole
     * external storage root.
     */
    private void ScanMedia(File file)
    {
        Log.e("file**", String.valueOf(file));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file.getAbsoluteFile());
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
    //size//////////////////////////////////
    public static String getBytesString(long bytes) {
        final String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double bytes2 = bytes;
        int i = 0;
        while (i < 4) {
            bytes2 /= 1024;
            if (bytes2 < 512) {
                return String.format("%.2f", bytes2) + " " + units[i];
            }
            i++;
        }
        return "";
    }
    //when item is clicked////////////////////////////////
    public void goToNext() {
        Intent intent = new Intent(RecoverImagesActivity.this, RecoverdImageViewActivity.class);
        // Position is set by onItemClick just before this is called; the path is read from the
        // list the grid shows, which a filter makes other than the static fileList.
        intent.putExtra("data", adapter.file.get(Position).getPathFile());
        intent.putExtra("position", Position);
        if (clickCount %2 ==0) {
            dialogad.show();
            new Handler().postDelayed(() -> {
                startActivity(intent);
                // Shown right after the viewer is launched; when no interstitial has loaded, the
                // viewer opens without one.
                showAdmobInterstitial();
                dialogad.dismiss();
            }, 1500);
        } else {
            startActivity(intent);
        }
    }
    /**
     * Only "nextactivity", in any letter case, opens the viewer; null, blank or other names do
     * nothing.
     */
    public void manageActions(String actionName) {
        if (actionName!=null && !actionName.trim().isEmpty() && actionName.equalsIgnoreCase("nextactivity")) {
            goToNext();
        }
    }
    //////////long click//////////////////////////////
    public void onListItemSelect(int position) {
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;

        if (hasCheckedItems && actMode == null)
            // there are some selected items, start the actionMode
            actMode = this.startSupportActionMode(new Toolbar_ActionMode_Callback(this, adapter, false));
        else if (!hasCheckedItems && actMode != null)
            // there no selected items, finish the actionMode
            actMode.finish();

        // For example, three selected rows give the title "3 selected".
        if(actMode != null)
            actMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
    }

    //copy file, and say whether it worked////////////////////////////////
    public boolean copyDirectory(String sourceLocation, String targetLocation) {
        try {
            File source1 = new File(sourceLocation);
            // Only a ".0" suffix of the name becomes ".png", e.g. "Images/abc.0" becomes
            // "Images/abc.png".
            File destination1 = new File(targetLocation, source1.getName().replaceAll("\\.0$", ".png"));

            if (source1.isDirectory())
            {
                if (!destination1.exists())
                {
                    // mkdir makes one level only, so targetLocation itself must already exist; the
                    // recover handlers create it first.
                    destination1.mkdir();
                }

                String[] files = source1.list();
                // A folder that cannot be listed throws here, and the catch below turns that into
                // false.
                for (String file : files) {
                    //construct the source file
                    File srcFile = new File(source1, file);
                    //recursive copy
                    if (!copyDirectory(srcFile.toString(), destination1.toString())) return false;
                }
            }
            else
            {
                fileWriter(source1, destination1);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //Copies the source file to the destination and adds the copy to the media store
    public void fileWriter(File source, File destination) throws IOException {
        try {
            // A file that already lies in the target folder is left whole: opening it for writing
            // would empty it.
            if (source.getCanonicalFile().equals(destination.getCanonicalFile())) return;
            if (source.exists()) {
                try (FileInputStream input = new FileInputStream(source); FileOutputStream output = new FileOutputStream(destination)) {
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    // read returns -1 at end of file, which ends the loop.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }
                }
                ScanMedia(destination);
            } else {
                System.out.println(source + " doesn't exist");
                throw new IOException(source + " doesn't exist");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Walks dir depth-first. The recursive call adds matches from deeper folders straight into the
     * static fileList, and its return value is dropped, so those entries come before this level's
     * own. A plain file has no listing, so the call on it ends at once. The second pass keeps this
     * level's names ending in .jpg, .0 or .png. The method returns fileList, not the local list.
     */
    public ArrayList<FileDetails> getFile(File dir) {
        File[] listFile = dir.listFiles();
        ArrayList<FileDetails> fileDetails=new ArrayList<FileDetails>();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Recurses on every entry, files too; only directories produce results.
                getFile(listFile[i]);
                fileDetails.add(getFileItem(listFile[i]));
                Log.e("templist",fileDetails.get(i).getName()+"fkdfj");
            }
        }
        if (listFile != null && listFile.length > 0)
        {
            for (int i = 0; i < listFile.length; i++)
            {
                // Matching is by name suffix only and is case-sensitive, so "IMG.JPG" is skipped.
                if (fileDetails.get(i).getName().endsWith(".jpg") || fileDetails.get(i).getName().endsWith(".0")
                        || fileDetails.get(i).getName().endsWith(".png"))
                {
                    Log.e("tag", listFile[i].getName());
                    if (fileDetails.get(i).getName().contains(".0"))
                    {
                        // Changes only the shown name, e.g. "abc.0" to "abc.png"; the stored path
                        // keeps the original file. Because the pattern is anchored, a name such as
                        // "a.0x.jpg" enters this branch but keeps its name.
                        fileDetails.get(i).setName(fileDetails.get(i).getName().replaceAll("\\.0$", ".png"));
                        fileList.add(fileDetails.get(i));
                        Log.e("length",String.valueOf(fileList.size()));
                    }
                    else
                    {
                        fileList.add(fileDetails.get(i));
                        Log.e("length1",String.valueOf(fileList.size()));
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * The date is stored as a dd/MM/yyyy string without the time of day; the month filters parse
     * it back in the same format.
     */
    public FileDetails getFileItem(File f) {
        SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yyyy");
        String sdate=spf.format(f.lastModified());
        return new FileDetails(f.getName(), sdate,f.length(), f.getPath(),false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up views, ads and dialogs first, shows the scan dialog, and leaves the file walk to
        // the delayed runnable below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoverfile);

        main_fl = findViewById(R.id.main_fl);
        // Container that loadbannerad adds each banner AdView to.
        madview = findViewById(R.id.adView1);



        updateBarHandler = new Handler();
        mContext = getApplicationContext();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Recovery Images");
        }

        frameBannerAds = findViewById(R.id.frame_bannerAds);
        // Preferences private to this activity. The click count defaults to 1 on first run.
        prefs = RecoverImagesActivity.this.getPreferences(MODE_PRIVATE);
        clickCount = prefs.getInt(Google_ID.KEY_CLICK_COUNT, 1);

        // Shown by goToNext during the 1.5 s wait before an ad.
        dialogad = new ProgressDialog(RecoverImagesActivity.this, R.style.MyDialog);
        dialogad.setMessage("Show Ads...");

        // Tries the "first_f_banner" id first; loadbannerad falls back to "first_banner" if it
        // fails.
        loadbannerad(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "first_f_banner"));
        Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "third_f_interstitial"));




        // Scan dialog: it stays up until the grid is ready. Its cancel button calls onBackPressed,
        // which finishes the activity, so the delayed runnable then returns early.
        progressDialog = new Dialog(RecoverImagesActivity.this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.dialog_recover);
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


        // Runs after a fixed 5 s delay, unless the scan was cancelled. grid and adapter stay null
        // until the scan it starts has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Each run starts from an empty list, so results from an earlier instance of this
                // activity are dropped.
                fileList = new ArrayList<FileDetails>();
                root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                Log.e("root", String.valueOf(root));
                // The walk runs off the main thread, and the list is shown on it once the walk ends.
                new Thread(() -> {
                    getFile(root);
                    runOnUiThread(() -> {
                        grid = findViewById(R.id.list1);
                        adapter = new CustomAdapter(fileList, RecoverImagesActivity.this);
                        grid.setAdapter(adapter);
                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Kept in data; the path the viewer gets is read later by
                                // goToNext.
                                data = Uri.fromFile(new File(fileList.get(position).getPathFile()));
                                Position = position;
                                clickCount++;
                                // apply writes in the background; the value is read back at
                                // startup, so the ad parity carries over between sessions.
                                prefs.edit().putInt(Google_ID.KEY_CLICK_COUNT, clickCount).apply();
                                // While rows are being selected, a tap toggles selection instead
                                // of opening the viewer.
                                if (actMode!= null) {
                                    onListItemSelect(position);
                                } else {
                                    // Counting from 0, taps one to six open the viewer and the seventh
                                    // resets the counter and opens it too.
                                    if (SplashActivity.Counter == 6) {
                                        SplashActivity.Counter = 0;
                                        goToNext();
                                    } else {
                                        SplashActivity.Counter++;
                                        goToNext();
                                    }
                                }
                            }
                        });
                        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                onListItemSelect(position);
                                // Returning true consumes the long press, so no ordinary click
                                // follows it.
                                return true;
                            }
                        });

                        // Dismissed only after the grid has its adapter, so the user never sees an
                        // empty grid while the dialog is closed.
                        progressDialog.dismiss();
                    });
                }).start();
            }
        }, 5000);

    }


   ///////////banner/////////////
    RelativeLayout madview;
    FrameLayout frameBannerAds;
    /**
     * Adds a new adaptive banner to madview and loads it. If the "first_f_banner" id fails, it
     * retries once with "first_banner". A failure of that id does not match the check, so the
     * retries stop there.
     */
    public void loadbannerad(String id) {

        AdView adView = new AdView(RecoverImagesActivity.this);
        adView.setAdSize(getFullWidthAdaptiveSize());
        adView.setAdUnitId(id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (id.matches(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "first_f_banner"))) {

                    loadbannerad(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "first_banner"));

                }

            }
        });
        madview.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private AdSize getFullWidthAdaptiveSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Loads an interstitial into mInterstitialAdMob. After one is dismissed, a fresh one is loaded
     * for the next time. If "third_f_interstitial" fails, one retry uses "third_interstitial"; a
     * failure of that id stops the retries.
     */
    private void Google_Interstitial_Load(String id) {
        InterstitialAd.load(RecoverImagesActivity.this, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAdMob = interstitialAd;

                mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "third_f_interstitial"));
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared so showAdmobInterstitial skips showing until a later load succeeds.
                mInterstitialAdMob = null;

                if (id.matches(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "third_f_interstitial"))) {
                    Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(RecoverImagesActivity.this, "third_interstitial"));
                }


            }
        });
    }

    /**
     * Does nothing when no interstitial is loaded.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.show(RecoverImagesActivity.this);
        }
    }
    /////////////////menu////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter sets a new adapter over a new list, so any row selection is dropped; "all"
        // goes back to the full fileList. Until the scan has shown its grid, there is nothing to filter.
        if (grid == null) return true;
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
                adapter = new CustomAdapter(fileList, RecoverImagesActivity.this);
                grid.setAdapter(adapter);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the files whose saved date is strictly after midnight 90 days ago. Today's date is
     * formatted and parsed back through dd/MM/yyyy to drop the time of day. A file dated exactly
     * 90 days ago compares equal and is left out; one from 89 days ago is kept.
     */
    private class getThreeMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> threeMonth = new ArrayList<>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the menu cannot be used again until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(RecoverImagesActivity.this, "Three Month Images", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Calendar calender = Calendar.getInstance();
            calender.add(Calendar.DAY_OF_YEAR, -90);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(calender.getTime());
            Log.e("str", str);
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            for (int i = 0; i < fileList.size(); i++) {
                try {
                    date2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                    date2 = null;
                }
                // compareTo below 0 means the cutoff is earlier than the file's date.
                if (date1.compareTo(date2) < 0) {
                    threeMonth.add(fileList.get(i));
                    Log.e("====+>", String.valueOf(threeMonth));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the grid can be rebound here; the new adapter starts with
            // no selection.
            adapter = new CustomAdapter(threeMonth, RecoverImagesActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Same as getThreeMonth with a 60-day cutoff: files dated strictly after midnight 60 days ago
     * are kept.
     */
    private class getTwoMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> twoMonth = new ArrayList<>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverImagesActivity.this, "Two Month Images", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Calendar calender = Calendar.getInstance();
            calender.add(Calendar.DAY_OF_YEAR, -60);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(calender.getTime());
            Log.e("str", str);
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            for (int i = 0; i < fileList.size(); i++) {
                try {
                    date2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                    date2 = null;
                }
                if (date1.compareTo(date2) < 0) {
                    twoMonth.add(fileList.get(i));
                    Log.e("====+>", String.valueOf(twoMonth));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new CustomAdapter(twoMonth, RecoverImagesActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Same as getThreeMonth with a 30-day cutoff: files dated strictly after midnight 30 days ago
     * are kept.
     */
    private class getOneMonth extends AsyncTask<Void, Void, Void> {

        ArrayList<FileDetails> OneMonth = new ArrayList<>();
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RecoverImagesActivity.this, "One Month Images", "Loading...", true, false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Calendar calender = Calendar.getInstance();
            calender.add(Calendar.DAY_OF_YEAR, -30);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String str = sdf.format(calender.getTime());
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(str);
            } catch (ParseException e) {
                Log.d("EXCEPTION>>>1", e.toString());
            }

            for (int i = 0; i < fileList.size(); i++) {
                try {
                    date2 = new SimpleDateFormat("dd/MM/yyyy").parse(fileList.get(i).getDate());
                } catch (ParseException e) {
                    Log.d("EXCEPTION>>>2", e.toString());
                    date2 = null;
                }
                if (date1.compareTo(date2) < 0) {
                    OneMonth.add(fileList.get(i));
                    Log.e("====>", String.valueOf(OneMonth));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new CustomAdapter(OneMonth, RecoverImagesActivity.this);
            grid.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    ///////////////////Adapter///////////////////////
    public class CustomAdapter extends BaseAdapter {
        ArrayList<FileDetails> file = new ArrayList<>();
        Context c;
        SparseBooleanArray sparseBooleanArray;

        public CustomAdapter(ArrayList<FileDetails> file, RecoverImagesActivity activity) {
            c = activity;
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

        /**
         * Caches a row's child views on its tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView tv_Size;
            ImageView imageView, ivimage;
            public CardView frame1;
        }

        /**
         * Binds one row: size label, selection mark, thumbnail and the overflow menu. A recycled
         * convertView reuses its cached holder.
         */
        @Override
        public View getView(final int i, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_adapter, parent, false);
                holder = new ViewHolder();
                holder.tv_Size = convertView.findViewById(R.id.tv_path);
                holder.imageView = convertView.findViewById(R.id.iv_more);
                holder.ivimage = convertView.findViewById(R.id.iv_gif);
                holder.frame1 = convertView.findViewById(R.id.frame1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // Cleared first so a recycled card does not keep a mark from the row it showed
                // before.
                holder.frame1.setForeground(null);
                holder.tv_Size.setText(getBytesString(file.get(i).getSize()));
                holder.tv_Size.setTextColor(Color.WHITE);
            } catch (Exception e) {

            }

            // this is how you check if the row is selected
            if (sparseBooleanArray.get(i) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // View.setForeground exists only from API 23; older versions mark the row by
                // background colour instead, and clear it on rows not selected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    convertView.setForeground(mContext.getResources().getDrawable(R.drawable.right_tick));
                } else {
                    convertView.setBackgroundColor(sparseBooleanArray.get(i) ? Color.BLUE : Color.TRANSPARENT);
                }
            }


            Log.e("filename", file.get(i).getPathFile());
            // Both caches are off, so each bind decodes the image from its file; the no-preview
            // image shows until the decode ends.
            Glide.with(c)
                    .load(new File(file.get(i).getPathFile()))
                    .centerCrop()
                    .placeholder(R.drawable.no_preview_thumb)
                    .thumbnail(Glide.with(c).load(R.drawable.no_preview_thumb))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)

                    .into(holder.ivimage);

            // The menu acts on row i as it was when bound; recover copies, info shows details and
            // delete removes the file.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(RecoverImagesActivity.this, view);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.recover) {
                                Dialog dialog = new Dialog(RecoverImagesActivity.this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_recover_recover);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();


                                dia_close=dialog.findViewById(R.id.dia_close);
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

                                            // mkdirs creates the whole path, which copyDirectory
                                            // needs, because it only makes single folder levels
                                            // itself.
                                            File recoveredFolder = new File(Environment.getExternalStorageDirectory() + "/RecoveredData/Images");

                                            if (!recoveredFolder.exists()) {
                                                recoveredFolder.mkdirs();
                                            }
                                            final String srcFile = file.get(i).getPathFile();
                                            Log.e("===s", srcFile);
                                            String destDir = Environment.getExternalStorageDirectory() + "/RecoveredData/Images";

                                            // The toast reports copyDirectory's result; a file
                                            // already in the target folder counts as success
                                            // without being rewritten.
                                            boolean copied = copyDirectory(srcFile, destDir);
                                            Toast.makeText(RecoverImagesActivity.this, copied ? "Successfully Recover" : "Recovery failed", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                return true;

                            } else if (item.getItemId() == R.id.info) {
                                final CreateDialog createDialog = new CreateDialog(RecoverImagesActivity.this);
                                createDialog.tvSetName = createDialog.findViewById(R.id.tv_setname);
                                createDialog.tvSetSize = createDialog.findViewById(R.id.tv_setsize);
                                createDialog.tvSetDate = createDialog.findViewById(R.id.tv_setdate);
                                createDialog.tvOk = createDialog.findViewById(R.id.tv_ok);
                                // The name is the shown name, which for ".0" files already ends in
                                // ".png".
                                createDialog.tvSetName.setText(file.get(i).getName());
                                createDialog.tvSetSize.setText(getBytesString(file.get(i).getSize()));
                                createDialog.tvSetDate.setText(file.get(i).getDate());
                                createDialog.show();
                                createDialog.tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createDialog.dismiss();
                                    }
                                });
                                return true;
                            } else if (item.getItemId() == R.id.delete) {
                                Dialog dialog = new Dialog(RecoverImagesActivity.this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_delete);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                                dia_close=dialog.findViewById(R.id.dia_close);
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
                                        // Deletes from disk, then from this list. file.remove(i)
                                        // returns the object, which is also removed from fileList,
                                        // so in a filtered view "all" no longer shows it.
                                        File file1 = new File(file.get(i).getPathFile());
                                        file1.delete();
                                        fileList.remove(file.remove(i));
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            return true;
                        }

                    });
                    popupMenu.show();
                }
            });

            return convertView;
        }

        //////////////////onItem select//////////////////////////////////
        public void toggleSelection(int position) {
            selectView(position, !sparseBooleanArray.get(position));
        }

        /**
         * Drops every selection at once by replacing the array.
         */
        public void removeSelection() {
            sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Clears the activity's actMode, so the next long press starts a new action mode.
         */
        public void setNullToActionMode() {
            if (actMode != null) {
                actMode = null;
            }
        }

        /**
         * Only selected positions are kept, since false entries are deleted, so size() equals the
         * selected count.
         */
        public void selectView(int position, boolean value) {
            if (value) {
                sparseBooleanArray.put(position, value);
            } else {
                sparseBooleanArray.delete(position);
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return sparseBooleanArray.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return sparseBooleanArray;
        }

        /**
         * Copies one row's file into RecoveredData/Images; it returns false if the copy fails.
         */
        public boolean recover(int i)
        {
            return copyDirectory(file.get(i).getPathFile(), Environment.getExternalStorageDirectory() + "/RecoveredData/Images");
        }

        public void recoverImages(){
            //Recover all selected items
            SparseBooleanArray selected = adapter
                    .getSelectedIds();
            // Walks selected keys from the highest position down; the toast counts the files
            // copied.
            int recovered = 0;
            // Each key is a selected position in this adapter's list.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    if (recover(selected.keyAt(i))) recovered++;
                    notifyDataSetChanged();

                }
            }
            Toast.makeText(RecoverImagesActivity.this, recovered + " item Recovered.", Toast.LENGTH_SHORT).show();
            // Close CAB
            actMode.finish();



        }

        /**
         * Removes the file from disk only; deleteRows removes it from the lists afterwards.
         */
        public void delete(int selectedItem) {
            File file1 = new File(file.get(selectedItem).getPathFile());
            file1.delete();
            this.notifyDataSetChanged();
        }

        /**
         * Deletes every selected row and removes it from this list and from fileList. Going from
         * the highest position down keeps the other indices valid. With {2, 5} selected, row 5
         * goes first and row 2 is unchanged. Going up would move old row 5 to 4 after 2 was
         * removed.
         */
        public void deleteRows() {
            SparseBooleanArray selected = adapter
                    .getSelectedIds();
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    delete(selected.keyAt(i));
                    fileList.remove(file.remove(selected.keyAt(i)));
                    notifyDataSetChanged();

                }
            }
            // The count is the number of selected positions, not of files removed from disk.
            Toast.makeText(RecoverImagesActivity.this, selected.size() + " item Deleted.", Toast.LENGTH_SHORT).show();
            // Close CAB
            actMode.finish();


        }

    }
}
