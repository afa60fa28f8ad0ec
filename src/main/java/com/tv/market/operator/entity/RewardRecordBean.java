/*
 * Three read-only values of one prize; winTime is a long, and the names are null when never
 * filled.
 */
package com.tv.market.operator.entity;

/**
 * A prize won in a lottery activity.
 */
public class RewardRecordBean {
    private String activityName;
    private String prizeName;
    private long winTime;

    public String getActivityName() {
        return activityName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public long getWinTime() {
        return winTime;
    }
}
