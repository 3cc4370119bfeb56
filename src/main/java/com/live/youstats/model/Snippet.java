package com.live.youstats.model;

/**
 * Data model class for Snippet
 */
public class Snippet {
    /**
     * Shared by search results and channel details; any field missing from the reply stays null.
     */
    @com.google.a.a.c_2(a = "channelId")
    @com.google.a.a.a_2
    private String channelId;
    @com.google.a.a.c_2(a = "channelTitle")
    @com.google.a.a.a_2
    private String channelTitle;
    @com.google.a.a.c_2(a = "description")
    @com.google.a.a.a_2
    private String description;
    @com.google.a.a.c_2(a = "thumbnails")
    @com.google.a.a.a_2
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
