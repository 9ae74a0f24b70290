/*
 * Runs the contextual action bar for a video list and picks the video CustomAdapter or FileAdapter
 * by isShowDataActivity. It reuses the image menu and its image-named item ids. Only the adapter
 * passed to the constructor is non-null, so the flag must be true exactly when the FileAdapter
 * constructor was used, or a branch dereferences null. Delete asks for confirmation in a custom
 * dialog, recover calls recoverImages on the CustomAdapter straight away, and ending the mode
 * clears the adapter's selection.
 */
package com.special.app.collection.recover_deleted_files.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;

import com.special.app.collection.recover_deleted_files.R;
import com.special.app.collection.recover_deleted_files.RecoverVideoActivity;
import com.special.app.collection.recover_deleted_files.VideoShowRecoverActivity;

public class Toolbar_ActionMode_Callback1 implements ActionMode.Callback {

    private Context context;
    public RecoverVideoActivity.CustomAdapter customAdapter;
    public VideoShowRecoverActivity.FileAdapter fileAdapter;
    private boolean isShowDataActivity;

    public Toolbar_ActionMode_Callback1(Context context, RecoverVideoActivity.CustomAdapter customAdapter, boolean isShowDataActivity) {
        this.context = context;
        this.customAdapter = customAdapter;
        this.isShowDataActivity = isShowDataActivity;
    }

    public Toolbar_ActionMode_Callback1(Context context, VideoShowRecoverActivity.FileAdapter fileAdapter, boolean isShowDataActivity) {
        this.context = context;
        this.fileAdapter = fileAdapter;
        this.isShowDataActivity = isShowDataActivity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_contextual_action_bar, menu);
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        if (isShowDataActivity) {
            MenuItem item = menu.findItem(R.id.menu_recover_image);
            // With recover hidden in show-data mode, the recover case below is only reachable when
            // customAdapter exists.
            item.setVisible(false);

        } else {
            // Pins both actions to the bar so they never collapse into the overflow menu.
            menu.findItem(R.id.menu_delete_image).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.menu_recover_image).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_delete_image:
                if (isShowDataActivity) {

                    final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                    dialog.setContentView(R.layout.dialog_delete);
                    // Clearing the window background lets dialog_delete's own shapes show without
                    // the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    LinearLayout cancel_lay = dialog.findViewById(R.id.dia_close);
                    cancel_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling changes nothing: rows stay selected and the action mode
                            // stays open.
                            dialog.cancel();
                        }
                    });
                    CardView card_view = dialog.findViewById(R.id.delete_btn);
                    card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows are removed only after the user presses delete_btn in this
                            // dialog.
                            fileAdapter.deleteRows();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    LinearLayout cancel_lay = dialog.findViewById(R.id.dia_close);
                    cancel_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    CardView card_view = dialog.findViewById(R.id.delete_btn);
                    card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAdapter.deleteRows();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;

            case R.id.menu_recover_image:
                // No confirmation step; only the CustomAdapter has recoverImages called, matching
                // the item being hidden otherwise.
                customAdapter.recoverImages();
                break;

            default:
                break;
        }
        // False is returned for every item, and the mode is not finished from here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Called whenever the mode closes, so the selection reset lives here rather than after
        // each action.
        if (isShowDataActivity) {
            fileAdapter.removeSelection();
            fileAdapter.setNullToActionMode();
        } else {
            customAdapter.removeSelection();
            customAdapter.setNullToActionMode();
        }
    }
}
