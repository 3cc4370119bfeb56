/*
 * Loads AdMob ads: banners on demand, and an interstitial whose display is gated by a counter that
 * persists in Preferences across calls and app runs.
 */
package com.live.youstats.theme;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.live.youstats.Preferences;
import com.live.youstats.R;

public class AdHelper {
    private static InterstitialAd interstitialAd;

    public static void loadInterstitialAd(final Context context) {
        int interstitialCounter = Preferences.getInterstitialCounter(context);
        // The counter rises before the ad loads, so calls whose ad never loads still count.
        // Starting from 0, three calls bring it to 3, and the third loaded ad is shown.
        Preferences.setInt(context, "interstitialCounter", interstitialCounter + 1);
        // Each call replaces the shared static ad, and the listener reads that field, so it shows
        // whichever ad was created last.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // only every third load is shown, then the counter starts over
                if (Preferences.getInterstitialCounter(context) >= 3) {
                    interstitialAd.show();
                    Preferences.setInt(context, "interstitialCounter", 0);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D4959CDCCEB5C84F25B8339C9270927E").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The view passed in must be an AdView, since it is cast before the request is loaded.
     */
    public static void loadBannerAd(View adView) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D4959CDCCEB5C84F25B8339C9270927E").build();
        ((AdView) adView).loadAd(adRequest);
    }
}
