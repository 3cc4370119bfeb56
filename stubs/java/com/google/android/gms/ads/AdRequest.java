// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest (the ad service
// is not rebuilt here): nothing is ever requested, so the test-device ids given to its Builder are
// not kept.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
