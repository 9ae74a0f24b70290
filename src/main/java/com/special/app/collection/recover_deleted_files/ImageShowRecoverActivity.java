/*
 * Lists the files saved under RecoveredData/Images on external storage in a grid, showing each
 * one's size and a Glide thumbnail, and lets the user open, select or delete them. onCreateView
 * scans that folder into mFile. FileAdapter holds the same list object, so paths it removes also
 * leave the list that goToNext reads. A tap opens the viewer at the tapped row unless an action
 * mode is active, in which case it toggles the row's selection; a long tap always toggles it. A
 * tap counter kept in preferences decides when an interstitial, loaded in the background by
 * Google_Interstitial_Load, is shown.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdImageViewActivity;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdDataActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback;
import com.special.app.collection.recover_deleted_files.utils.Google_ID;

import java.io.File;
import java.util.ArrayList;

public class ImageShowRecoverActivity extends Fragment {

    /**
     * Progress dialog shown for 1.5 seconds before an interstitial is shown.
     */
    ProgressDialog dialogad;
    Activity activity;
    SharedPreferences prefs;
    /**
     * Running tap count, read from and written back to the activity's private preferences so it
     * survives the fragment being rebuilt.
     */
    int clickCount;
    RelativeLayout main_ll;
    CardView recover_btn,delete_btn;
    LinearLayout dia_close;
    View view;
    File[] fileList;
    ActionBar actionBar;
    GridView List;
    FileAdapter adapter;
    Context c;
    /**
     * Index of the last tapped row; goToNext uses it both to pick the path and as the "pos" extra.
     */
    int Position;
    File file = null;
    /**
     * Non-null while the selection toolbar is active; the adapter's setNullToActionMode resets it.
     */
    ActionMode actMode;
    /**
     * Absolute paths of the listed files; the same list object is handed to every FileAdapter
     * built here.
     */
    ArrayList<String> mFile = new ArrayList<String>();
    FrameLayout frameBannerAds;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Stores the host, although onCreateView overwrites activity with getActivity() in any case.
     */
    public ImageShowRecoverActivity(RecoverdDataActivity recoverdDataActivity) {
        activity = recoverdDataActivity;
    }

    // The system makes the fragment again with this one when it rebuilds the screen.
    public ImageShowRecoverActivity() {
    }

    /**
     * Divides by 1024 up to four times and returns at the first unit below 512. For example,
     * 1,048,576 bytes gives 1024 KB, which is not below 512, then 1.00 MB. Zero bytes gives "0.00
     * KB". A value still at or above 512 after the TB step returns an empty string.
     */
    public static String getBytesString(long length) {
        String[] list = {"KB", "MB", "GB", "TB"};
        double unit = length;

        for (int i = 0; i < 4; ++i) {
            unit = unit / 1024.0;
            if (unit < 512.0) {
                return String.format("%.2f", unit) + " " + list[i];
            }
        }
        return "";
    }

    /**
     * Position must be a valid index into mFile, or get throws before the viewer starts.
     */
    public void goToNext() {
        Intent next = new Intent(getActivity(), RecoverdImageViewActivity.class);
        next.putExtra("data", mFile.get(this.Position));
        next.putExtra("pos", this.Position);
        startActivity(next);
    }

    /**
     * Only the case-insensitive action "nextactivity" navigates; null, blank or any other string
     * does nothing.
     */
    public void manageActions(String action) {

        if (action != null && !action.trim().isEmpty() && action.equalsIgnoreCase("nextactivity")) {
            goToNext();
        }
    }

    /**
     * Toggles one row, then starts or ends the action mode based on whether any row is still
     * selected. Any exception, including the cast when the host is not an AppCompatActivity, is
     * swallowed.
     */
    public void onListItemSelect(int position) {
        int count = 0;
        try {
            this.adapter.toggleSelection(position);
            if (this.adapter.getSelectedCount() > 0) {
                count = 1;
            }

            // The first selected row starts the action mode in its show-data form; it ends once the
            // last selected row is cleared.
            if (count == 1 && this.actMode == null) {
                this.actMode = ((AppCompatActivity) activity).startSupportActionMode(new Toolbar_ActionMode_Callback(activity, adapter, true));
            } else if (count == 0 && this.actMode != null) {
                this.actMode.finish();
            }

            if (this.actMode != null) {
                // The title is refreshed on every toggle; with three rows selected it reads "3
                // selected".
                this.actMode.setTitle(String.valueOf(this.adapter.getSelectedCount()) + " selected");
            }

        } catch (Exception e) {
        }
    }

    public void onBackPressed() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.activity_show_recover_file, container, false);
        activity = getActivity();
        try {
            main_ll = view.findViewById(R.id.main_ll);

            // The count defaults to 1, so on a fresh install the first ad is checked on the fourth
            // tap (counts 1, 2 and 3 pass, 4 matches), then on the eighth, and so on.
            prefs = activity.getPreferences(Context.MODE_PRIVATE);
            clickCount = prefs.getInt(Google_ID.KEY_CLICK_COUNT, 1);
            dialogad = new ProgressDialog(getContext(), R.style.MyDialog);
            dialogad.setMessage("Show Ads...");
            // Loading starts as the view is built, so an ad may be ready by the time the counter
            // reaches a multiple of four.
            Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(getContext(), "third_f_interstitial"));
            frameBannerAds = view.findViewById(R.id.frame_bannerAds);


            // The folder is created if missing; the result of mkdirs is not checked, and the
            // listing below checks existence again.
            File mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Images");
            if(!mFolder.exists())
            {
                mFolder.mkdirs();
            }
            c = getActivity().getApplicationContext();
            List = view.findViewById(R.id.list_file);
            File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Images");
            if (mydir.exists()) {
                // listFiles returns null when the directory cannot be read, which leads to the
                // toast. An empty folder gives an empty array instead, so the grid is simply empty
                // with no toast. Subfolders are listed like files.
                this.fileList = mydir.listFiles();
                if (this.fileList != null) {
                    // Cleared first so a re-created view does not append the same paths twice.
                    mFile.clear();
                    for (int i = 0; i < this.fileList.length; i++) {
                        if (fileList[i] != null) {
                            mFile.add(fileList[i].getAbsolutePath());
                        }
                    }
                    this.adapter = new FileAdapter(this.mFile,this);
                    this.List.setAdapter(this.adapter);
                } else {
                    Toast.makeText(c, "Please First Recovered At-least One Image..", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
        this.List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

                Position = pos;

                // Every fourth click shows an interstitial after a short progress dialog
                if (clickCount % 4 == 0) {
                    dialogad.show();
                    // The 1500 ms delay runs on the main thread's looper. If no ad has loaded,
                    // showAdmobInterstitial does nothing and only the dialog appears.
                    new Handler().postDelayed(() -> {
                      showAdmobInterstitial();
                        dialogad.dismiss();
                    }, 1500);
                }
                // The counter advances and is saved on every tap, even when the tap only toggles a
                // selection.
                ++clickCount;

                prefs.edit().putInt(Google_ID.KEY_CLICK_COUNT, clickCount).apply();
                try

                {
                    if (actMode != null) {
                        onListItemSelect(pos);
                    } else {
                        // Bumps a shared static counter on SplashActivity before opening the
                        // viewer.
                        SplashActivity.Counter++;
                        goToNext();
                    }
                }

                catch(Exception e)

                {

                }
            }
        });
        this.List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long id) {

                try {

                  onListItemSelect(pos);

                } catch (Exception e) {
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }

        });

        try {
            // Rebuilds the adapter over mFile even when the listing above failed, so the grid
            // shows whatever the list holds, possibly nothing.
            this.adapter = new FileAdapter(this.mFile,this);
            this.List.setAdapter(this.adapter);
        } catch (Exception e) {
        }

        return this.view;
    }

    @Override
    public void onResume() {

        // A fresh adapter drops the old adapter's selection state. The folder is not rescanned, so
        // files added elsewhere appear only when the view is created again.
        this.adapter = new FileAdapter(this.mFile,this);
        this.List.setAdapter(this.adapter);

        super.onResume();
    }

    /**
     * Binds the shared path list to grid rows and tracks selected rows by position in a
     * SparseBooleanArray.
     */
    public class FileAdapter extends BaseAdapter {
        ArrayList<String> file = new ArrayList<String>();
        Context mContext;
        SparseBooleanArray sparseBooleanArray;
        private class ViewHolder {
            public FrameLayout frameLayout;
            ImageView imageView;
            ImageView iv_show_file;
            TextView tv_size;
            ImageView mplay;

        }

        /**
         * The context comes from the enclosing fragment, so the adapter must be built while the
         * fragment is attached.
         */
        public FileAdapter(ArrayList<String> file,ImageShowRecoverActivity fragment) {
            this.file = file;
            this.mContext = ImageShowRecoverActivity.this.getContext();
            this.sparseBooleanArray = new SparseBooleanArray();
        }

        /**
         * Removes the file from disk only; callers remove the path from the list themselves.
         */
        public void delete(int pos) {
            new File(file.get(pos)).delete();
            notifyDataSetChanged();
        }

        /**
         * Replaces the array rather than clearing it, so a reference obtained earlier from
         * getSelectedIds keeps the old entries.
         */
        public void removeSelection() {
            this.sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void setNullToActionMode() {
            if (ImageShowRecoverActivity.this.actMode != null) {
                ImageShowRecoverActivity.this.actMode = null;
            }
        }

        /**
         * Only true entries are stored and deselected keys are deleted, so the array's size equals
         * the number of selected rows.
         */
        public void selectView(int position, boolean value) {
            if (value) {
                this.sparseBooleanArray.put(position, value);
            } else {
                this.sparseBooleanArray.delete(position);
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return this.sparseBooleanArray.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return this.sparseBooleanArray;
        }

        /**
         * Walks the selected positions from highest to lowest, so removing one path does not shift
         * the indexes still to be handled. For example, with rows 1 and 4 selected, row 4 is
         * removed first and then row 1. The action mode must be active, because finish is called
         * on it without a check.
         */
        public void deleteRows() {
            SparseBooleanArray selected = ImageShowRecoverActivity.this.adapter.getSelectedIds();
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.valueAt(i)) {
                    delete(selected.keyAt(i));
                    file.remove(selected.keyAt(i));
                    notifyDataSetChanged();
                }
            }
            Toast.makeText(ImageShowRecoverActivity.this.getContext(), selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            ImageShowRecoverActivity.this.actMode.finish();
        }

        /**
         * get returns false for an absent key, so the first toggle on a row selects it.
         */
        public void toggleSelection(int position) {
            selectView(position, !this.sparseBooleanArray.get(position));
        }

        public int getCount() {
            return this.file.size();
        }

        public Object getItem(int position) {
            return this.file;
        }

        public long getItemId(int position) {
            return this.file.size();
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recoverfile_adapter, viewGroup, false);
                vh = new ViewHolder();
                vh.tv_size = view.findViewById(R.id.tv_size);
                vh.imageView = view.findViewById(R.id.iv_more);
                vh.iv_show_file = view.findViewById(R.id.iv_gif);
                vh.frameLayout = view.findViewById(R.id.frame2);
                vh.mplay= view.findViewById(R.id.play);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Rows are recycled, so any foreground left from an earlier binding is cleared.
            vh.frameLayout.setForeground(null);

            vh.tv_size.setText(ImageShowRecoverActivity.getBytesString(new File(file.get(i)).length()));
            // The blue highlight is applied only below API 23, and cleared on rows not selected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                view.setBackgroundColor(this.sparseBooleanArray.get(i) ? Color.BLUE : Color.TRANSPARENT);
            }
            // The play icon is set both ways because a recycled row may have shown it for an
            // earlier .mp4 file.
            if(new File(file.get(i)).getName().endsWith(".mp4")){
                vh.mplay.setVisibility(View.VISIBLE);
            }else{
                vh.mplay.setVisibility(View.GONE);
            }

            // Both disk and memory caching are disabled, so the image is decoded from the file
            // each time the row binds, and a file replaced at the same path is never served stale.
            // The context must be a FragmentActivity for the casts.
            Glide.with((FragmentActivity) ImageShowRecoverActivity.this
                    .getContext()).load(new
                    File(file.get(i)))
                    .placeholder(R.drawable.no_preview_thumb)
                    .thumbnail(Glide.with((FragmentActivity) ImageShowRecoverActivity.this
                           .getContext()).load(R.drawable.no_preview_thumb))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(vh.iv_show_file);

            // The row index i is captured when the row binds, and the delete button in the confirm
            // dialog acts on that index.
            vh.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pos) {

                    PopupMenu popup = new PopupMenu(ImageShowRecoverActivity.this.getContext(), pos);
                    popup.getMenuInflater().inflate(R.menu.delete_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.delete) {
                                final Dialog dialog = new Dialog(ImageShowRecoverActivity.this.getContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_delete);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                dialog.show();
                                dia_close = dialog.findViewById(R.id.dia_close);
                                dia_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                    }
                                });
                                delete_btn = dialog.findViewById(R.id.delete_btn);
                                delete_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Deletes the file, then removes its path from the shared
                                        // list so mFile stays in step with the grid.
                                        new File(file.get(i)).delete();
                                        file.remove(i);
                                        notifyDataSetChanged();
                                        Toast.makeText(getActivity(), "Sucessfully Deleted", Toast.LENGTH_SHORT).show();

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
            return view;
        }
    }

    /**
     * Stores the ad once it loads. After the ad is dismissed, the primary id is requested again,
     * so a later fourth tap can show another ad.
     */
    private void Google_Interstitial_Load(String key) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), key, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAdMob = mInterstitialAd;
                mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(getContext(), "third_f_interstitial"));
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdMob = null;
                // Fall back to the secondary interstitial id once
                if (key.matches(Google_ID.get_GOOGLE_AD_ID(getContext(), "third_f_interstitial"))) {
                    Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(getContext(), "third_interstitial"));
                }
            }
        });
    }

    /**
     * When no ad has loaded, nothing is shown and no error is reported.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.show(getActivity());
        }
    }

}
