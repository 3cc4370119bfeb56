package com.live.youstats.model;

/**
 * Data model class for Thumbnails
 */
public class Thumbnails {
    @com.google.a.a.c_2(a = "default")
    @com.google.a.a.a_2
    private Thumbnail defaultThumbnail;

    public Thumbnail getDefaultThumbnail() {
        return defaultThumbnail;
    }

    /**
     * Inner, not static, so each Thumbnail holds a reference to its enclosing Thumbnails.
     */
    public class Thumbnail {
        @com.google.a.a.c_2(a = "url")
        @com.google.a.a.a_2
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
