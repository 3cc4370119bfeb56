package com.live.youstats.model;

/**
 * Data model class for ChannelInfo
 */
public class ChannelInfo {
    @com.google.gson.annotations.SerializedName("title")
    @com.google.gson.annotations.Expose
    private String title;

    /**
     * Returns null when the branding section carried no title.
     */
    public String getTitle() {
        return title;
    }
}
