// Stand-in for PhotoView, which no registry here serves: a plain ImageView without pinch zoom.
// The app calls only ImageView's own members on it (setImageURI, Glide's into()).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
