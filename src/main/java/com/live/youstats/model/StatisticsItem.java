package com.live.youstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class is a model class for StatisticsItem
 */
public class StatisticsItem {
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;

    /**
     * Returns null when the item carries no statistics section.
     */
    public Statistics getStatistics() {
        return statistics;
    }
}
