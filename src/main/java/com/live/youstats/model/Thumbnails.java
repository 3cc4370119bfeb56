package com.live.youstats.model;

/**
 * Data model class for Thumbnails
 */
public class Thumbnails {
    @com.google.gson.annotations.SerializedName("default")
    @com.google.gson.annotations.Expose
    private Thumbnail defaultThumbnail;

    public Thumbnail getDefaultThumbnail() {
        return defaultThumbnail;
    }

    /**
     * Inner, not static, so each Thumbnail holds a reference to its enclosing Thumbnails.
     */
    public class Thumbnail {
        @com.google.gson.annotations.SerializedName("url")
        @com.google.gson.annotations.Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
