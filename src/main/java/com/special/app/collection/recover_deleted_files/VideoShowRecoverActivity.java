/*
 * Lists the files in the RecoveredData/Video folder on external storage as a grid, showing each
 * file's size, a thumbnail and a play icon for video extensions. A tap opens the player activity
 * with the file's path and index. While a selection mode is active, a tap toggles that row's
 * selection instead, and a long press always toggles it. Taps are counted in the host activity's
 * preferences, and every fourth tap shows an interstitial that is loaded in advance and reloaded
 * after each showing. The inner adapter works on the same path list and the same action-mode field
 * as the fragment, so its deletions and selection changes act on the fragment's state.
 */
package com.special.app.collection.recover_deleted_files;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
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
import com.special.app.collection.recover_deleted_files.Activity.RecoverdDataActivity;
import com.special.app.collection.recover_deleted_files.Activity.SplashActivity;
import com.special.app.collection.recover_deleted_files.Activity.RecoverdVideoplayActivity;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback1;
import com.special.app.collection.recover_deleted_files.utils.Google_ID;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class VideoShowRecoverActivity extends Fragment {
    /**
     * Set by the constructor, then replaced with the attached activity in onCreateView.
     */
    Activity activity;
    File[] fileList;
    /**
     * The grid that shows the files; every listener and adapter is attached to it.
     */
    GridView List;
    /**
     * Absolute paths of the listed files. The adapter is given this very list, so its removals
     * change what goToNext reads.
     */
    ArrayList<String> mFile = new ArrayList();
    FileAdapter adapter;
    /**
     * Non-null while the selection mode is active. The item-click listener checks it to choose
     * between opening a file and toggling its selection.
     */
    ActionMode actMode;
    /**
     * Persisted tap counter. The tap listener compares it modulo 4 to decide when an ad is due.
     */
    int clickCount;
    ProgressDialog dialogad;
    private InterstitialAd mInterstitialAdMob;
    SharedPreferences prefs;
    ActionBar actionBar;

    Context c;
    /**
     * Index of the most recently tapped row, which goToNext reads.
     */
    int Position;
    View view;
    FrameLayout frameBannerAds;
    RelativeLayout main_ll;
    LinearLayout dia_close;
    CardView delete_btn,recover_btn;
    File file = null;
    @SuppressLint("ValidFragment")
    public VideoShowRecoverActivity(RecoverdDataActivity recoverdDataActivity) {
        this.activity=recoverdDataActivity;
    }

    // The system makes the fragment again with this one when it rebuilds the screen.
    public VideoShowRecoverActivity() {
    }

    /**
     * Divides by 1024 before the first check, so the smallest unit is KB, and it stops at the
     * first unit whose value is below 512. For example, 614400 bytes gives 600 KB, which is not
     * below 512, so it divides again and returns "0.59 MB". A value of 100 bytes returns "0.10
     * KB". A value still at 512 or more after TB returns the empty string. The format follows the
     * default locale, so the decimal mark may be a comma.
     */
    public static String getBytesString(long bytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double length = bytes;
        for (int i = 0; i < 4; i++) {
            length /= 1024.0d;
            if (length < 512.0d) {
                return String.format("%.2f", length) + " " + units[i];
            }
        }
        return "";
    }



    /**
     * Sends the path at Position as "data" and the index as "pos". An out-of-range Position throws
     * here, and the click listener catches that.
     */
    public void goToNext() {
        Intent intent = new Intent(getContext(), RecoverdVideoplayActivity.class);
        intent.putExtra("data", this.mFile.get(this.Position));
        intent.putExtra("pos", this.Position);
        startActivity(intent);
    }

    public void onBackPressed() {
    }

    /**
     * Only a case-insensitive "nextactivity" opens the player. Null or blank names do nothing.
     */
    public void manageActions(String actionName) {
        if (actionName != null && !actionName.trim().isEmpty() && actionName.equalsIgnoreCase("nextactivity")) {
            goToNext();
        }
    }

    public void onListItemSelect(int position) {
        // Any failure is swallowed, including the cast of the activity to AppCompatActivity, so a
        // selection tap never crashes the screen.
        try {
            boolean isChecked;
            this.adapter.toggleSelection(position);
            if (this.adapter.getSelectedCount() > 0) {
                isChecked = true;
            } else {
                isChecked = false;
            }
            // The first selection starts the action mode in its show-data form and the last
            // deselection finishes it. The title is updated only while a mode exists.
            if (isChecked && this.actMode == null) {
                this.actMode = ((AppCompatActivity) this.activity).startSupportActionMode(new Toolbar_ActionMode_Callback1(this.activity, this.adapter, true));
            } else if (!isChecked && this.actMode != null) {
                this.actMode.finish();
            }
            if (this.actMode != null) {
                // Shows the live count, for example "3 selected".
                this.actMode.setTitle(String.valueOf(this.adapter.getSelectedCount()) + " selected");
            }
        } catch (Exception ignored) {
        }
    }

    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.activity_video_show_recover, container, false);
        // Replaces any activity passed to the constructor, so the rest of the setup uses the
        // activity this fragment is attached to.
        this.activity = getActivity();

        try {
            main_ll = this.view.findViewById(R.id.main_ll);

            // Activity.getPreferences names its file after the activity class, so the tap count is
            // shared only with screens that use the same host activity.
            this.prefs = this.activity.getPreferences(Context.MODE_PRIVATE);
            // Starts at 1 when nothing is saved, so on a fresh install taps see 1, 2, 3, 4, and
            // the fourth tap is the first to show an ad.
            this.clickCount = this.prefs.getInt(Google_ID.KEY_CLICK_COUNT, 1);

            this.dialogad = new ProgressDialog(getContext(), R.style.MyDialog);
            this.dialogad.setMessage("Show Ads...");

            // Loaded here so an ad is ready before the first tap that qualifies.
            Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(getContext(), "third_f_interstitial"));

            this.frameBannerAds = this.view.findViewById(R.id.frame_bannerAds);

            // Creates the folder when it is missing so the listing below has a directory to read.
            // The result of mkdirs is not checked.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Video");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            this.c = getActivity().getApplicationContext();
            this.List = this.view.findViewById(R.id.list_file);

            File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Video");
            if (f1.exists()) {
                // listFiles returns null when the path is not a readable directory, which leads to
                // the toast. An empty folder gives an empty array and an empty grid.
                this.fileList = f1.listFiles();
                if (this.fileList != null) {
                    // mFile belongs to the fragment instance, so clearing it keeps a second view
                    // creation, such as a return from the back stack, from listing each file
                    // twice.
                    this.mFile.clear();
                    for (int i = 0; i < this.fileList.length; i++) {
                        if (this.fileList[i] != null) {
                            this.mFile.add(this.fileList[i].getAbsolutePath());
                        }
                    }
                    this.adapter = new FileAdapter(this.mFile,VideoShowRecoverActivity.this);
                    this.List.setAdapter(this.adapter);
                } else {
                    Toast.makeText(this.c, "Please First Recovered At-least One Image..", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }

        this.List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored first because both goToNext and the delayed ad code read it.
                VideoShowRecoverActivity.this.Position = position;

                // Every fourth click shows an interstitial after a short delay
                if (VideoShowRecoverActivity.this.clickCount % 4 == 0) {
                    VideoShowRecoverActivity.this.dialogad.show();
                    // The progress dialog stays up for 1500 ms, then the ad is shown if one has
                    // loaded; if not, showAdmobInterstitial does nothing and the dialog just
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            VideoShowRecoverActivity.this.showAdmobInterstitial();

                            VideoShowRecoverActivity.this.dialogad.dismiss();
                        }
                    },1500);
                }
                // Incremented and saved on every tap, whether or not an ad was due. apply writes
                // the value asynchronously.
                VideoShowRecoverActivity.this.clickCount++;
                VideoShowRecoverActivity.this.prefs.edit().putInt(Google_ID.KEY_CLICK_COUNT, VideoShowRecoverActivity.this.clickCount).apply();

                try {
                    // A tap while in selection mode only toggles the row. Otherwise the shared
                    // SplashActivity.Counter goes back to 0 when it reaches 6 and is incremented
                    // in all other cases, so it cycles 0 to 6, and both branches open the player.
                    if (VideoShowRecoverActivity.this.actMode != null) {
                        VideoShowRecoverActivity.this.onListItemSelect(position);
                    } else if (SplashActivity.Counter == 6) {
                        SplashActivity.Counter = 0;
                        VideoShowRecoverActivity.this.goToNext();
                    } else {
                        SplashActivity.Counter++;
                        VideoShowRecoverActivity.this.goToNext();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        this.List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Toggles the row, which also starts the selection mode on the first selection.
            // Returning true consumes the long press, so no item click follows it.
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {

                    VideoShowRecoverActivity.this.onListItemSelect(position);
                } catch (Exception ignored) {
                }
                return true;
            }
        });
        try {
            // Builds an adapter over the same list even when the folder could not be read, so the
            // grid always has an adapter to work with. This replaces the adapter made above and
            // its selection state.
            this.adapter = new FileAdapter(this.mFile,VideoShowRecoverActivity.this);
            this.List.setAdapter(this.adapter);
        } catch (Exception ignored) {
        }
        return this.view;
    }

    /**
     * A new adapter on each resume clears every selection mark and rebinds every row, for example
     * after returning from the player. The path list is not read from disk again here.
     */
    public void onResume() {
        this.adapter = new FileAdapter(this.mFile,VideoShowRecoverActivity.this);
        this.List.setAdapter(this.adapter);
        super.onResume();
    }

    private void Google_Interstitial_Load(String tag) {
        // On success the ad is kept and given a content callback. After a dismissal a new ad is
        // loaded, because a loaded interstitial can be shown only once.
        InterstitialAd.load(getContext(), tag, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                VideoShowRecoverActivity.this.mInterstitialAdMob = interstitialAd;
                VideoShowRecoverActivity.this.mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        VideoShowRecoverActivity.this.Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(VideoShowRecoverActivity.this.getContext(),"third_f_interstitial"));
                    }

                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared so that showAdmobInterstitial skips showing until a later load succeeds.
                VideoShowRecoverActivity.this.mInterstitialAdMob = null;
                // Fall back to the secondary ad unit when the primary one fails
                if (tag.matches(Google_ID.get_GOOGLE_AD_ID(VideoShowRecoverActivity.this.getContext(),"third_f_interstitial"))) {
                    VideoShowRecoverActivity.this.Google_Interstitial_Load(Google_ID.get_GOOGLE_AD_ID(VideoShowRecoverActivity.this.getContext(),"third_interstitial"));
                }
            }
        });
    }

    private void showAdmobInterstitial() {
        // Shows nothing when no ad is loaded.
        if (this.mInterstitialAdMob != null) {
            this.mInterstitialAdMob.show(getActivity());
        }
    }

    /**
     * Binds each path to a grid row and keeps selection state keyed by row position.
     */
    public class FileAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<String> file = new ArrayList();
        /**
         * Holds only true entries because selectView deletes the key when a row is deselected, so
         * size() equals the number of selected rows.
         */
        SparseBooleanArray sparseBooleanArray;

        private class ViewHolder {
            public FrameLayout frameLayout;
            ImageView imageView;
            ImageView iv_show_file;
            ImageView mplay;
            TextView tv_size;

            private ViewHolder() {
            }
        }

        public FileAdapter(ArrayList<String> list, VideoShowRecoverActivity fragment) {
            this.mContext = VideoShowRecoverActivity.this.getContext();
            this.file = list;
            this.sparseBooleanArray = new SparseBooleanArray();
        }

        /**
         * Drops every selection at once by replacing the array, then redraws.
         */
        public void removeSelection() {
            this.sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            if (value) {
                this.sparseBooleanArray.put(position, value);
            } else {
                this.sparseBooleanArray.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the fragment's mode reference so the next selection starts a new mode.
         */
        public void setNullToActionMode() {
            if (VideoShowRecoverActivity.this.actMode != null) {
                VideoShowRecoverActivity.this.actMode = null;
            }
        }

        public void toggleSelection(int position) {
            // get returns false for a missing key, so an unselected row becomes selected.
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

        public SparseBooleanArray getSelectedIds() {
            return this.sparseBooleanArray;
        }

        /**
         * pos indexes the adapter's own list, from which deleteRows then removes the entry.
         */
        public void delete(int pos) {
            // Removes only the file on disk; the result of File.delete is not checked.
            new File(this.file.get(pos)).delete();
            notifyDataSetChanged();
        }

        /**
         * Walks the selections from the highest position down. The keys are kept in ascending
         * order, so removing by index from the end does not shift the positions still to be
         * removed. For example, with rows 1 and 4 selected, row 4 is removed first and row 1 stays
         * at 1; going upward, row 4 would have moved to 3. keyAt returns an int, so remove drops
         * by index.
         */
        public void deleteRows() {
            SparseBooleanArray selected = VideoShowRecoverActivity.this.adapter.getSelectedIds();
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.valueAt(i)) {
                    delete(selected.keyAt(i));
                    this.file.remove(selected.keyAt(i));
                    notifyDataSetChanged();
                }
            }
            // The count is the size of the selection array, which holds only selected rows, so it
            // matches the number removed. finish needs a non-null actMode, which exists while rows
            // are selected.
            Toast.makeText(VideoShowRecoverActivity.this.getContext(), selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            VideoShowRecoverActivity.this.actMode.finish();
        }

        public int getSelectedCount() {
            return this.sparseBooleanArray.size();
        }

        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recoverfile_adapter, parent, false);
                holder = new ViewHolder();
                holder.tv_size = convertView.findViewById(R.id.tv_size);
                holder.iv_show_file = convertView.findViewById(R.id.iv_gif);
                holder.imageView = convertView.findViewById(R.id.iv_more);
                holder.frameLayout = convertView.findViewById(R.id.frame2);
                holder.mplay = convertView.findViewById(R.id.play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cleared on every bind because a recycled view may carry a foreground from an earlier
            // row.
            holder.frameLayout.setForeground(null);
            holder.tv_size.setText(VideoShowRecoverActivity.getBytesString(new File(this.file.get(position)).length()));

            // Rows are tinted only below API 23, blue when selected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                int color;
                if (this.sparseBooleanArray.get(position)) {
                    color = Color.BLUE;
                } else {
                    color = Color.TRANSPARENT;
                }
                convertView.setBackgroundColor(color);
            }

            // The suffix check is case-sensitive, so "clip.MP4" gets no play icon. The icon is set
            // both ways because the view may be recycled.
            if (new File(this.file.get(position)).getName().endsWith(".mp4") || new File(this.file.get(position)).getName().endsWith(".3gp") || new File(this.file.get(position)).getName().endsWith(".avi") || new File(this.file.get(position)).getName().endsWith(".flv") || new File(this.file.get(position)).getName().endsWith(".mov") || new File(this.file.get(position)).getName().endsWith(".mkv") || new File(this.file.get(position)).getName().endsWith(".wmv") || new File(this.file.get(position)).getName().endsWith(".vob") || new File(this.file.get(position)).getName().endsWith(".gif")) {
                holder.mplay.setVisibility(View.VISIBLE);
            }else {
                holder.mplay.setVisibility(View.GONE);
            }

            // Loads a thumbnail from the file itself, with the no-preview image as placeholder and
            // quick thumbnail. Disk and memory caching are off, so a new file at the same path is
            // never shown with a stale picture. getContext is cast to FragmentActivity for Glide.
            Glide.with((FragmentActivity) VideoShowRecoverActivity.this.getContext()).load(new File(this.file.get(position))).placeholder(R.drawable.no_preview_thumb).thumbnail(Glide.with(VideoShowRecoverActivity.this.getActivity()).load(R.drawable.no_preview_thumb)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.iv_show_file);

            // The row's menu button opens a popup, and its delete item asks for confirmation in a
            // dialog before anything is removed.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(VideoShowRecoverActivity.this.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.delete_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.delete) {
                                final Dialog dialog = new Dialog(VideoShowRecoverActivity.this.getContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                                dialog.setContentView(R.layout.dialog_delete);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                                // The dialog's views are stored in fragment fields and overwritten
                                // by each new dialog.
                                VideoShowRecoverActivity.this.dia_close = dialog.findViewById(R.id.dia_close);

                                VideoShowRecoverActivity.this.dia_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                VideoShowRecoverActivity.this.delete_btn = dialog.findViewById(R.id.delete_btn);

                                VideoShowRecoverActivity.this.delete_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the position captured when this row was bound.
                                        // notifyDataSetChanged rebinds every row, so the rows
                                        // below it get their new positions and listeners.
                                        new File(file.get(position)).delete();
                                        file.remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(VideoShowRecoverActivity.this.getActivity(), "Sucessfully Deleted", Toast.LENGTH_SHORT).show();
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
    }
}
