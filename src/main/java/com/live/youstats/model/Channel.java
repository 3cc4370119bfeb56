package com.live.youstats.model;

/**
 * Data model class for Channel
 */
public class Channel {
    /**
     * Each section stays null unless requested through the part parameter, e.g. part "statistics"
     * leaves brandingSettings null.
     */
    @com.google.gson.annotations.SerializedName("statistics")
    @com.google.gson.annotations.Expose
    private Statistics statistics;
    @com.google.gson.annotations.SerializedName("brandingSettings")
    @com.google.gson.annotations.Expose
    private BrandingSettings brandingSettings;
    @com.google.gson.annotations.SerializedName("snippet")
    @com.google.gson.annotations.Expose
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
