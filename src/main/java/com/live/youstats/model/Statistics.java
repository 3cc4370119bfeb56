/*
 * Counts from a channel's statistics object, kept as the strings the API sends, so callers must
 * parse them, as SubscriberTileService does with Long.parseLong. A field is null when the
 * request's fields filter left it out; for example, "items/statistics/subscriberCount" fills only
 * subscriberCount.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for Statistics
 */
public class Statistics {
    @SerializedName("viewCount")
    @Expose
    private String viewCount;
    @SerializedName("commentCount")
    @Expose
    private String commentCount;
    @SerializedName("subscriberCount")
    @Expose
    private String subscriberCount;
    @SerializedName("videoCount")
    @Expose
    private String videoCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getSubscriberCount() {
        return subscriberCount;
    }

    public String getVideoCount() {
        return videoCount;
    }
}
