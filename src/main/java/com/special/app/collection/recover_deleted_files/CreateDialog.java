/*
 * A dialog that sets its own layout and looks up eight text views from it as fields, for callers
 * to fill in; getTitle returns the main one. Clicks reach an empty handler.
 */
package com.special.app.collection.recover_deleted_files;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class CreateDialog extends Dialog implements View.OnClickListener {

    // Runs before the field initializers below, so their lookups find the layout's views.
    {
        setContentView(R.layout.custom);
    }
    TextView tv = findViewById(R.id.tv_main);
    TextView tvDate = findViewById(R.id.tv_date);
    TextView tvName = findViewById(R.id.tv_name);
    TextView tvSize = findViewById(R.id.tv_size);
    TextView tvOk = findViewById(R.id.tv_ok);
    TextView tvSetDate = findViewById(R.id.tv_setdate);
    TextView tvSetName = findViewById(R.id.tv_setname);
    TextView tvSetSize = findViewById(R.id.tv_setsize);

    public CreateDialog(Context context) {
        super(context);
    }

    /**
     * Returns the main text view so callers can set the heading.
     */
    public TextView getTitle() {
        return tv;
    }

    @Override
    public void onClick(View v) {


    }
}
