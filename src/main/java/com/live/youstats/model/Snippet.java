package com.live.youstats.model;

/**
 * Data model class for Snippet
 */
public class Snippet {
    /**
     * Shared by search results and channel details; any field missing from the reply stays null.
     */
    @com.google.gson.annotations.SerializedName("channelId")
    @com.google.gson.annotations.Expose
    private String channelId;
    @com.google.gson.annotations.SerializedName("channelTitle")
    @com.google.gson.annotations.Expose
    private String channelTitle;
    @com.google.gson.annotations.SerializedName("description")
    @com.google.gson.annotations.Expose
    private String description;
    @com.google.gson.annotations.SerializedName("thumbnails")
    @com.google.gson.annotations.Expose
    private Thumbnails thumbnails;


    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * May be null, so check it before reading the default thumbnail URL.
     */
    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
