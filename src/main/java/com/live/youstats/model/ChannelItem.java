/*
 * Holds one channel's id, name and thumbnail, set once in the constructor; there are no setters,
 * so the values never change after that.
 */
package com.live.youstats.model;

/**
 * A channel found by a search, as listed by SearchAdapter
 */
public class ChannelItem {
    private String channelId;
    private String channelName;
    private String channelThumbnail;

    public ChannelItem(String channelId, String channelName, String channelThumbnail) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelThumbnail = channelThumbnail;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelThumbnail() {
        return channelThumbnail;
    }
}
