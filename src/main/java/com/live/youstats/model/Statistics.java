package com.live.youstats.model;

/**
 * Data model class for Statistics
 */
public class Statistics {
    /**
     * Counts are kept as strings; parse before arithmetic, e.g. Long.parseLong("1500") gives 1500.
     */
    @com.google.gson.annotations.SerializedName("viewCount")
    @com.google.gson.annotations.Expose
    private String viewCount;
    @com.google.gson.annotations.SerializedName("commentCount")
    @com.google.gson.annotations.Expose
    private String commentCount;
    @com.google.gson.annotations.SerializedName("subscriberCount")
    @com.google.gson.annotations.Expose
    private String subscriberCount;
    @com.google.gson.annotations.SerializedName("videoCount")
    @com.google.gson.annotations.Expose
    private String videoCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Null when the reply omitted it, and Long.parseLong(null) throws NumberFormatException.
     */
    public String getSubscriberCount() {
        return subscriberCount;
    }

    public String getVideoCount() {
        return videoCount;
    }
}
