// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd (the ad
// service is not rebuilt here): loadAd at once reports "loaded" to the listener (on the caller's
// thread); show() displays nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
    }
}
