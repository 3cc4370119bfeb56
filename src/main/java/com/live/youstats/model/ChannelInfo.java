/*
 * Gson target for the channel object inside brandingSettings; only its title is read, and other
 * keys are skipped.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for ChannelInfo
 */
public class ChannelInfo {
    @SerializedName("title")
    @Expose
    private String title;

    public String getTitle() {
        return title;
    }
}
