package com.live.youstats.model;

/**
 * Data model class for Banner
 */
public class Banner {
    @com.google.a.a.c_2(a = "bannerMobileMediumHdImageUrl")
    @com.google.a.a.a_2
    private String bannerUrl;

    /**
     * Returns null when the branding image section is absent.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }
}
