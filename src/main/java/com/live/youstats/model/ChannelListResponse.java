package com.live.youstats.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model class for ChannelListResponse
 */
public class ChannelListResponse {
    /**
     * Starts as an empty list rather than null.
     */
    @com.google.gson.annotations.SerializedName("items")
    @com.google.gson.annotations.Expose
    private List<Channel> items = new ArrayList<>();

    public List<Channel> getItems() {
        return items;
    }
}
