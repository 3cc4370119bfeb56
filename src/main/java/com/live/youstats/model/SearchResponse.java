/*
 * Holds the items array of a search reply. Starting from an empty list means a reply without items
 * gives an empty list rather than null.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model class for SearchResponse
 */
public class SearchResponse {
    @SerializedName("items")
    @Expose
    private List<SearchItem> items = new ArrayList<>();

    public List<SearchItem> getItems() {
        return items;
    }

}
