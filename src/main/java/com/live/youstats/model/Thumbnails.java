/*
 * Maps the thumbnails object, reading only the image under the "default" key; because that name is
 * a Java keyword, it is bound to defaultThumbnail.
 */
package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model class for Thumbnails
 */
public class Thumbnails {
    @SerializedName("default")
    @Expose
    private Thumbnail defaultThumbnail;

    public Thumbnail getDefaultThumbnail() {
        return defaultThumbnail;
    }

    public class Thumbnail {
        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
