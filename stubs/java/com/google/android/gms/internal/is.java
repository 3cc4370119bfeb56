// Stand-in for the Google Mobile Ads SDK internal class com.google.android.gms.internal.is (the ad
// service is not rebuilt here): its b(message, error) writes an error line to android.util.Log.
package com.google.android.gms.internal;

import android.util.Log;

public final class is {
    private is() {
    }

    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
