/*
 * A fragment that lists the files in the RecoveredData/Audio folder on external storage with each
 * file's name and size, plays a chosen file in a dialog, and deletes files one at a time from a
 * popup menu or several at once through an action mode. onCreateView reads the folder into mFile,
 * and FileAdapter keeps that same list object, so rows the adapter removes are gone from the
 * fragment's list too. Row selection lives in the adapter's SparseBooleanArray and is changed
 * through onListItemSelect. For playback, the row's play icon builds the dialog, musicpath wires
 * its controls, and playSong prepares the shared MediaPlayer and starts a thread running run(),
 * which moves the seek bar once a second.
 */
package com.special.app.collection.recover_deleted_files;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.special.app.collection.recover_deleted_files.Activity.RecoverdDataActivity;
import com.special.app.collection.recover_deleted_files.util.Toolbar_ActionMode_Callback2;

import java.io.File;
import java.util.ArrayList;

public class AudioShowRecoverActivity extends Fragment implements Runnable {

    RelativeLayout main_ll;
    FrameLayout frameBannerAds;
    View view;
    CardView recover_btn;
    CardView delete_btn;
    File[] fileList;
    ListView List;
    ActionBar actionBar;
    ActionMode actMode;
    TextView mTxtNothing;
    File currentFile;
    String newName;
    TextView mAudioTxt;
    ImageView mClose;
    TextView textView;
    SeekBar seekBar;
    ImageView playButton;
    Dialog mPlauaudioDialog;
    FileAdapter adapter;
    Context context;
    LinearLayout dia_close;
    File file = null;
    Activity activity;
    /**
     * Absolute paths of the listed files; every FileAdapter built here holds this same list, so
     * its removals show up here.
     */
    ArrayList<String> mFile = new ArrayList<>();
    /**
     * Set to null by clearMediaPlayer and onDestroy, so every use checks for null and playSong
     * makes a new player when needed.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set by the dialog's close button; the next playSong call then skips starting playback and
     * clears it again.
     */
    boolean wasPlaying = false;


    /**
     * Keeps the hosting screen so onListItemSelect can start an action mode on it before
     * onCreateView runs.
     */
    public AudioShowRecoverActivity(RecoverdDataActivity recoverdDataActivity) {
                activity = recoverdDataActivity;
    }

    // The system makes the fragment again with this one when it rebuilds the screen.
    public AudioShowRecoverActivity() {
    }

    /**
     * Caller must ensure the player is not null; afterwards it is null and playSong builds a fresh
     * one.
     */
    public void clearMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Divides before the first test, so the result is never below KB: 1000 bytes gives "0.98 KB",
     * and 3,000,000 bytes gives 2929.69 KB, which is not under 512, then 2.86, giving "2.86 MB". A
     * value of 512 TB or more falls through every unit and returns an empty string. The decimal
     * separator follows the default locale.
     */
    public static String getBytesString(long size) {
        String[] suffix = {"KB", "MB", "GB", "TB"};
        double value = size;
        for (int i = 0; i < suffix.length; i++) {
            value = (value / 1024);
            if (value < 512) {
                return String.format("%.2f", value) + " " + suffix[i];
            }
        }
        return "";
    }

    /**
     * Toggles one row and retitles the action mode with the count. The first selected row starts
     * the mode in its show-data form; finishing it when the count drops to zero ends selection.
     */
    public void onListItemSelect(int position) {
        // Any exception here, including a failed cast of the host to AppCompatActivity, is
        // dropped, leaving the selection as it was toggled.
        try {
            adapter.toggleSelection(position);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;

            if (hasCheckedItems && actMode == null)
                actMode = ((AppCompatActivity) activity).startSupportActionMode(new Toolbar_ActionMode_Callback2(activity, adapter, true));
            else if (hasCheckedItems == false && actMode != null)
                actMode.finish();
            if (actMode != null) {
                actMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
            }
        } catch (Exception e) {

        }


    }

    public void musicpath(final String path, final int position) {
        // The caller must create mPlauaudioDialog and set its layout first; the views are looked
        // up only after show.
        mPlauaudioDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mPlauaudioDialog.show();

        mAudioTxt = mPlauaudioDialog.findViewById(R.id.mAudioTxt);
        textView = mPlauaudioDialog.findViewById(R.id.textView);
        seekBar = mPlauaudioDialog.findViewById(R.id.seekbar);
        playButton = mPlauaudioDialog.findViewById(R.id.button);
        mClose = mPlauaudioDialog.findViewById(R.id.mClose);


        currentFile = new File(path);
        newName = currentFile.getName();
        mAudioTxt.setText(newName);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not stop playback, and wasPlaying makes the first play tap in the
                // next dialog only stop what is still playing, so a second tap starts the new
                // file.
                seekBar.setProgress(0);
                wasPlaying = true;
                playButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_media_play));
                mPlauaudioDialog.dismiss();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong(path);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                // Progress is in milliseconds because playSong sets the maximum to the duration;
                // 61500 rounds up to 62 seconds and shows "1:02".
                int currentposition = (int) Math.ceil(progress / 1000f);
                textView.setText(String.format("%d:%02d", currentposition / 60, currentposition % 60));
                // place the time label above the seek bar thumb
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                // Worked example: thumb offset 20, bar width 400, bar x 0 and percent 0.5 give 20
                // + 180 = 200; a 40-pixel label then lands at 200 - 10 - 10 = 180.
                float val = offset + seekBar.getX() + (int) Math.round((seekWidth - (2 * offset)) * percent);
                int labelWidth = textView.getWidth();
                float newX = val - Math.round(offset * percent) - Math.round(percent * labelWidth / 2.0);
                textView.setX(newX);

                // Any move past zero while the player exists but is stopped, such as after the
                // track ends, frees it; the setProgress(0) below calls back here with 0, which
                // does not pass this test again.
                if (progress > 0 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    clearMediaPlayer();
                    playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_play));
                    AudioShowRecoverActivity.this.seekBar.setProgress(0);

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setVisibility(View.VISIBLE);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seeking applies only during playback; dragging while stopped instead frees the
                // player through onProgressChanged.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }

            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_audio_show_recover, container, false);
        activity = getActivity();
        try {


            main_ll = view.findViewById(R.id.main_fl);
            frameBannerAds = view.findViewById(R.id.frame_bannerAds);

            // The folder is created so later listings find it even before anything has been
            // recovered.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Audio");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            context = getActivity().getApplicationContext();
            List = view.findViewById(R.id.list_file);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoveredData/Audio");
            if (file.exists()) {
                // listFiles gives null if the path cannot be listed; an empty folder gives an
                // empty array and no toast.
                fileList = file.listFiles();
                if (fileList != null) {
                    // Cleared first, so a view made again does not list each file twice.
                    mFile.clear();
                    for (int j = 0; j < fileList.length; j++) {
                        if (fileList[j] != null)
                            mFile.add(fileList[j].getAbsolutePath());
                    }
                    adapter = new FileAdapter(mFile, this);
                    List.setAdapter(adapter);

                } else {
                    Toast.makeText(context, "Please First Recovered At-least One Image..", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {

        }
        List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Plain taps change selection only while an action mode is open; a long press
                    // is what opens it.
                    if (actMode != null) {
                        onListItemSelect(position);
                    }
                } catch (Exception e) {

                }
            }
        });

        List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    onListItemSelect(position);
                } catch (Exception e) {

                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });


        try {

            // Built again even when the listing failed or was skipped, so the list then shows
            // whatever mFile holds.
            adapter = new FileAdapter(mFile, this);
            List.setAdapter(adapter);
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the tab stops the song and frees the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void onResume() {

        // A new adapter starts with an empty selection, so any rows selected before the pause are
        // no longer marked.
        adapter = new FileAdapter(mFile, this);
        List.setAdapter(adapter);
        super.onResume();
    }


    /**
     * Binds each path to a row with size, name, a play icon and a menu icon, and tracks selected
     * positions for the action mode.
     */
    public class FileAdapter extends BaseAdapter {

        Context mContext;
        ArrayList<String> file = new ArrayList<>();
        /**
         * Keys are row positions; only true values are stored, because deselection deletes the
         * key, so size equals the number selected.
         */
        SparseBooleanArray sparseBooleanArray;

        public FileAdapter(ArrayList<String> strArray, AudioShowRecoverActivity fragment) {
            file = strArray;
            mContext = getContext();
            sparseBooleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return file.size();
        }

        @Override
        public long getItemId(int i) {
            return file.size();
        }

        private class ViewHolder {
            TextView tv_Size,MusicName;
            ImageView imageView,mImgShare,mImgDelete,mImgPlay;
            ImageView ivimage;
            private FrameLayout frameLayout;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Inflates and looks up views only for a new row; a recycled row reuses the holder
            // saved in its tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.abc, viewGroup, false);
                viewHolder.tv_Size = view.findViewById(R.id.time);
                viewHolder.MusicName = view.findViewById(R.id.MusicName);
                viewHolder.imageView = view.findViewById(R.id.iv_more);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.mImgPlay = view.findViewById(R.id.mImgPlay);



                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();

            }

            // Listeners are set again on every bind because a recycled row now stands for position
            // i.
            viewHolder.mImgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog per tap replaces the shared field that musicpath and its
                    // listeners use.
                    mPlauaudioDialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                    mPlauaudioDialog.setContentView(R.layout.playaudio);
                    mPlauaudioDialog.setCancelable(false);

                    String path = file.get(i);
                    Log.e("audio--", path);
                    musicpath(path, i);
                }
            });
            viewHolder.tv_Size.setText(getBytesString(new File(file.get(i)).length()));
            // Shows the name by cutting this fixed prefix; a path without it is shown whole.
            viewHolder.MusicName.setText(file.get(i).replace("/storage/emulated/0/RecoveredData/Audio/", ""));
            Log.e("path", file.get(i));

            // Only below API 23 is selection marked with a blue background; on newer versions this
            // code sets no background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                view.setBackgroundColor(sparseBooleanArray.get(i) ?

                        Color.BLUE : Color.TRANSPARENT);
            }

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                    popupMenu.getMenuInflater().inflate(R.menu.delete_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.delete:

                                    final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth);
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

                                            // Deletes the file, then drops it from the shared list
                                            // and redraws, using the position this row was bound
                                            // to.
                                            new File(file.get(i)).delete();
                                            file.remove(i);
                                            notifyDataSetChanged();
                                            Toast.makeText(getActivity(), "Sucessfully Deleted", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                    break;
                            }
                            // Every menu item counts as handled, including ones other than delete.
                            return true;

                        }


                    });
                    popupMenu.show();
                }
            });

            return view;
        }




        /**
         * Removes only the file on disk; callers must also remove the path from the list.
         */
        public void delete(int selectPos) {
            new File(file.get(selectPos)).delete();
            notifyDataSetChanged();
        }

        public void deleteRows() {
            SparseBooleanArray selected = adapter.getSelectedIds();
            // Keys come out in ascending order, so walking from the highest key down removes
            // larger positions first and the smaller keys still point at the right rows; with rows
            // 1 and 3 selected, 3 goes first, then 1.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    delete(selected.keyAt(i));
                    file.remove(selected.keyAt(i));
                    notifyDataSetChanged();
                }
            }


            // The count is the number of entries in the selection array, each of which is true.
            Toast.makeText(getContext(), selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            // Ends the action mode after the rows are gone.
            actMode.finish();
        }

        /**
         * Lets the next long press open a new action mode, since onListItemSelect starts one only
         * when actMode is null.
         */
        public void setNullToActionMode() {
            if (actMode != null)
                actMode = null;
        }

        public void toggleSelection(int position) {
            selectView(position, !sparseBooleanArray.get(position));
        }

        /**
         * A new empty array clears every selection at once.
         */
        public void removeSelection() {
            sparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Storing only true keeps getSelectedCount equal to the number of selected rows.
         */
        public void selectView(int position, boolean value) {
            if (value)
                sparseBooleanArray.put(position, value);
            else
                sparseBooleanArray.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return sparseBooleanArray.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return sparseBooleanArray;
        }


        @Override
        public Object getItem(int i) {
            return file;
        }
    }


    public void onBackPressed() {
    }

    /**
     * A tap while playing stops and frees the player, then, unless wasPlaying is set, plays the
     * file again from the start.
     */
    public void playSong(String path) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                clearMediaPlayer();
                seekBar.setProgress(0);
            }

            if (!wasPlaying) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_pause));

                // A player that has played before must be reset before it takes a new file.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                // The seek bar range is the duration in milliseconds, the same unit run() writes
                // as progress.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                // Starts the worker that moves the seek bar, one thread for each started playback.
                new Thread(this).start();
            }

            wasPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Runs on a background thread; the duration is read once and the position is read again on
        // each pass.
        int currentPosition = mediaPlayer.getCurrentPosition();
        int play = mediaPlayer.getDuration();

        // Stops when the player is set to null, stops playing, or reaches its duration.
        while (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < play) {


            try {
                // With one-second steps the seek bar moves at most once a second.
                Thread.sleep(1000);
                currentPosition = mediaPlayer.getCurrentPosition();

                seekBar.setProgress(currentPosition);

            } catch (Exception e) {
                // An interrupt, or the player being set to null between the loop check and these
                // calls, ends the thread.
                return;
            }

        }
    }
}
