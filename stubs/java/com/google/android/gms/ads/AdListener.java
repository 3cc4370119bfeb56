// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener (the ad service
// is not rebuilt here): a callback base class whose onAdLoaded() does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
