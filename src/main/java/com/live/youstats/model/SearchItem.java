package com.live.youstats.model;

/**
 * Data model class for SearchItem
 */
public class SearchItem {
    @com.google.gson.annotations.SerializedName("snippet")
    @com.google.gson.annotations.Expose
    private Snippet snippet;

    /**
     * Returns null when the search result carries no snippet.
     */
    public Snippet getSnippet() {
        return snippet;
    }
}
