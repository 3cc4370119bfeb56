package com.live.youstats.model;

/**
 * Data model class for BrandingSettings
 */
public class BrandingSettings {
    @com.google.gson.annotations.SerializedName("channel")
    @com.google.gson.annotations.Expose
    private ChannelInfo channel;
    @com.google.gson.annotations.SerializedName("image")
    @com.google.gson.annotations.Expose
    private Banner image;

    /**
     * Both getters return null when the reply carried no branding section.
     */
    public ChannelInfo getChannel() {
        return channel;
    }

    public Banner getImage() {
        return image;
    }
}
