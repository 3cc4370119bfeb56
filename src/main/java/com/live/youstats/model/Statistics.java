package com.live.youstats.model;

/**
 * Data model class for Statistics
 */
public class Statistics {
    /**
     * Counts are kept as strings; parse before arithmetic, e.g. Long.parseLong("1500") gives 1500.
     */
    @com.google.a.a.c_2(a = "viewCount")
    @com.google.a.a.a_2
    private String viewCount;
    @com.google.a.a.c_2(a = "commentCount")
    @com.google.a.a.a_2
    private String commentCount;
    @com.google.a.a.c_2(a = "subscriberCount")
    @com.google.a.a.a_2
    private String subscriberCount;
    @com.google.a.a.c_2(a = "videoCount")
    @com.google.a.a.a_2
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
