package com.live.youstats.model;

/**
 * Data model class for Banner
 */
public class Banner {
    @com.google.gson.annotations.SerializedName("bannerMobileMediumHdImageUrl")
    @com.google.gson.annotations.Expose
    private String bannerUrl;

    /**
     * Returns null when the branding image section is absent.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }
}
