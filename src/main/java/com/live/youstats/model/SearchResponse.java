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
    @com.google.a.a.c_2(a = "items")
    @com.google.a.a.a_2
    private List<SearchItem> items = new ArrayList<>();

    public List<SearchItem> getItems() {
        return items;
    }

}
