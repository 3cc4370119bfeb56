package com.live.youstats.model;

/**
 * This class is a model class for StatisticsItem
 */
public class StatisticsItem {
    @com.google.a.a.c_2(a = "statistics")
    @com.google.a.a.a_2
    private Statistics statistics;

    /**
     * Returns null when the item carries no statistics section.
     */
    public Statistics getStatistics() {
        return statistics;
    }
}
