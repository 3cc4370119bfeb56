/*
 * One entry of a channels response as Gson maps it, grouping the statistics, brandingSettings and
 * snippet objects. Each stays null unless the request's part parameter asked for that section; for
 * example, part "statistics" fills only statistics.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for Channel
 */
public class Channel {
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;
    @SerializedName("brandingSettings")
    @Expose
    private BrandingSettings brandingSettings;
    @SerializedName("snippet")
    @Expose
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
