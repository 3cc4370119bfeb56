/*
 * Holds the mobile banner image URL that Gson reads from a channel's branding image object under
 * the key bannerMobileMediumHdImageUrl.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for Banner
 */
public class Banner {
    @SerializedName("bannerMobileMediumHdImageUrl")
    @Expose
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }
}
