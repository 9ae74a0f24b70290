// Stand-in for Google Mobile Ads, which is not rebuilt here: it serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
