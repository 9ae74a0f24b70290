/*
 * Runs the contextual action bar for an audio list and picks RecoverAudioActivity's CustomAdapter
 * or AudioShowRecoverActivity's FileAdapter by isShowDataActivity. Only the adapter passed to the
 * constructor is set, so the flag must match that constructor. Delete is confirmed with an
 * AlertDialog offering Yes and No, and recover calls customAdapter.recoverImages immediately.
 * Unlike its image and video counterparts, it swallows exceptions around menu preparation and
 * around the list-screen delete, cancel and recover calls. The show-data delete and the
 * end-of-mode cleanup run unguarded.
 */
package com.special.app.collection.recover_deleted_files.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import com.special.app.collection.recover_deleted_files.AudioShowRecoverActivity;
import com.special.app.collection.recover_deleted_files.R;
import com.special.app.collection.recover_deleted_files.RecoverAudioActivity;

public class Toolbar_ActionMode_Callback2 implements ActionMode.Callback {


    private Context context;
    public RecoverAudioActivity.CustomAdapter customAdapter;
    public AudioShowRecoverActivity.FileAdapter fileAdapter;
    private boolean isShowDataActivity;

    public Toolbar_ActionMode_Callback2(Context context, RecoverAudioActivity.CustomAdapter customAdapter, boolean isShowDataActivity) {
        this.context = context;
        this.customAdapter = customAdapter;
        this.isShowDataActivity = isShowDataActivity;
    }

    public Toolbar_ActionMode_Callback2(Context context, AudioShowRecoverActivity.FileAdapter fileAdapter, boolean isShowDataActivity) {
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
        // Any failure here, such as findItem returning null for a missing id, is swallowed and the
        // menu is still shown.
        try {
            if (isShowDataActivity) {
                MenuItem item = menu.findItem(R.id.menu_recover_image);
                // Hiding recover in show-data mode keeps the recover case reachable only when
                // customAdapter is set.
                item.setVisible(false);

            } else {
                menu.findItem(R.id.menu_delete_image).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.menu_recover_image).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete_image:
                if (isShowDataActivity) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    // The title and message are coloured through HTML font tags parsed by
                    // Html.fromHtml.
                    builder.setTitle(Html.fromHtml("<font color='#00897B'>Delete Image</font>"));
                    builder.setMessage(Html.fromHtml("<font color='#000000'>Are You Sure, You Want To Delete this Image.</font>"));
                    // Not cancelable, so back presses and outside taps leave it open; only Yes or
                    // No close it.
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // AlertDialog closes itself after a button click, so no
                                    // dismiss is needed; an exception from deleteRows here is not
                                    // caught.
                                    fileAdapter.deleteRows();
                                }
                            });

                    builder.setNegativeButton(
                            R.string.No,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Choosing No leaves the selection and the action mode
                                    // untouched.
                                    dialog.cancel();
                                }
                            });

                    builder.show();
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(Html.fromHtml("<font color='#00897B'>Delete Image</font>"));
                    builder.setMessage(Html.fromHtml("<font color='#000000'>Are You Sure, You Want To Delete this Image.</font>"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // In the list screen a failure inside deleteRows is
                                        // swallowed, so the dialog closes with no error shown.
                                        customAdapter.deleteRows();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                    builder.setNegativeButton(
                            R.string.No,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                    builder.show();

                }
                break;

            case R.id.menu_recover_image:
                try {
                    // Exceptions from recoverImages are swallowed, so a failed recovery gives no
                    // feedback here.
                    customAdapter.recoverImages();
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
        // Returns false for every item, and this method never calls mode.finish().
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Unlike the click handlers, this cleanup has no try block, so an exception from the
        // adapter propagates.
        if (isShowDataActivity) {
            fileAdapter.removeSelection();
            fileAdapter.setNullToActionMode();
        } else {
            customAdapter.removeSelection();
            customAdapter.setNullToActionMode();
        }
    }
}
