// Stand-in for the Google Mobile Ads SDK internal class com.google.android.gms.internal.aji (the ad
// service is not rebuilt here): a plain holder of the ad listener, ad sizes and ad unit id, with the
// members com.google.android.gms.ads.d.b_2 calls.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class aji {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    /** The ad listener. */
    public AdListener b() {
        return listener;
    }

    /** The first ad size, or null when none is set. */
    public AdSize c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    /** The ad unit id. */
    public String e() {
        return adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdSize[] sizes) {
        this.sizes = sizes == null ? null : sizes.clone();
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
