package com.live.youstats.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model class for SearchResponse
 */
public class SearchResponse {
    /**
     * Starts as an empty list rather than null.
     */
    @com.google.gson.annotations.SerializedName("items")
    @com.google.gson.annotations.Expose
    private List<SearchItem> items = new ArrayList<>();

    public List<SearchItem> getItems() {
        return items;
    }

}
