package com.live.youstats.model;

import java.util.List;

/**
 * This class is a model class for ChannelsResponse
 * Data structure of the response requested for channels's statistics
 */
public class ChannelsResponse {
    /**
     * Starts as null, unlike the other responses; callers must null-check getItems.
     */
    @com.google.a.a.c_2(a = "items")
    @com.google.a.a.a_2
    private List<StatisticsItem> items = null;

    public List<StatisticsItem> getItems() {
        return items;
    }
}
