// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize (the ad service is
// not rebuilt here): a width and height in dp, turned into pixels with the display density.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
