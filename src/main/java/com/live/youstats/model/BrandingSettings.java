/*
 * Gson target for a channel's brandingSettings JSON, exposing its nested channel object (title)
 * and image object (banner URL); either is null when the response omits that key.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for BrandingSettings
 */
public class BrandingSettings {
    @SerializedName("channel")
    @Expose
    private ChannelInfo channel;
    @SerializedName("image")
    @Expose
    private Banner image;

    public ChannelInfo getChannel() {
        return channel;
    }

    public Banner getImage() {
        return image;
    }
}
