/*
 * One search result; only its snippet is mapped, which carries the matching channel's id, title,
 * description and thumbnails.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for SearchItem
 */
public class SearchItem {
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }
}
