package com.live.youstats.model;

/**
 * Data model class for Channel
 */
public class Channel {
    /**
     * Each section stays null unless requested through the part parameter, e.g. part "statistics"
     * leaves brandingSettings null.
     */
    @com.google.a.a.c_2(a = "statistics")
    @com.google.a.a.a_2
    private Statistics statistics;
    @com.google.a.a.c_2(a = "brandingSettings")
    @com.google.a.a.a_2
    private BrandingSettings brandingSettings;
    @com.google.a.a.c_2(a = "snippet")
    @com.google.a.a.a_2
    private Snippet snippet;

    public Statistics getStatistics() {
        return statistics;
    }

    public BrandingSettings getBrandingSettings() {
        return brandingSettings;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
