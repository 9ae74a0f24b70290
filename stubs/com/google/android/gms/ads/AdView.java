// Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad. A banner view with
// nothing in it, so it takes no room; loadAd never answers, so the app's "primary failed, load the
// fallback" branch never runs (every ad id reads "1", so a reported failure would loop).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
