package com.live.youstats.model;

/**
 * Data model class for SearchItem
 */
public class SearchItem {
    @com.google.a.a.c_2(a = "snippet")
    @com.google.a.a.a_2
    private Snippet snippet;

    /**
     * Returns null when the search result carries no snippet.
     */
    public Snippet getSnippet() {
        return snippet;
    }
}
