package com.live.youstats.model;

/**
 * Data model class for BrandingSettings
 */
public class BrandingSettings {
    @com.google.a.a.c_2(a = "channel")
    @com.google.a.a.a_2
    private ChannelInfo channel;
    @com.google.a.a.c_2(a = "image")
    @com.google.a.a.a_2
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
