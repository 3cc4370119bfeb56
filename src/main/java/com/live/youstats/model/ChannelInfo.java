package com.live.youstats.model;

/**
 * Data model class for ChannelInfo
 */
public class ChannelInfo {
    @com.google.a.a.c_2(a = "title")
    @com.google.a.a.a_2
    private String title;

    /**
     * Returns null when the branding section carried no title.
     */
    public String getTitle() {
        return title;
    }
}
