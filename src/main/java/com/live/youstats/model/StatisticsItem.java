package com.live.youstats.model;

/**
 * This class is a model class for StatisticsItem
 */
public class StatisticsItem {
    @com.google.gson.annotations.SerializedName("statistics")
    @com.google.gson.annotations.Expose
    private Statistics statistics;

    /**
     * Returns null when the item carries no statistics section.
     */
    public Statistics getStatistics() {
        return statistics;
    }
}
