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
    @com.google.a.a.c_2(a = "items")
    @com.google.a.a.a_2
    private List<Channel> items = new ArrayList<>();

    public List<Channel> getItems() {
        return items;
    }
}
