/*
 * Wraps a channels response's items array. The field starts as an empty list, so a reply lacking
 * items yields an empty list, not null.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model class for ChannelListResponse
 */
public class ChannelListResponse {
    @SerializedName("items")
    @Expose
    private List<Channel> items = new ArrayList<>();

    public List<Channel> getItems() {
        return items;
    }
}
