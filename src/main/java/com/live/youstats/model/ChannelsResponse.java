package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is a model class for ChannelsResponse
 * Data structure of the response requested for channels's statistics
 */
public class ChannelsResponse {
    /**
     * Starts as null, unlike the other responses; callers must null-check getItems.
     */
    @SerializedName("items")
    @Expose
    private List<StatisticsItem> items = null;

    public List<StatisticsItem> getItems() {
        return items;
    }
}
