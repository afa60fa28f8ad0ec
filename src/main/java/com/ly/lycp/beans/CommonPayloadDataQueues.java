/*
 * One queue entry: its index, rank, priorities array, and time in both raw and formatted text.
 */
package com.ly.lycp.beans;

/**
 * Describe:cid队列状态信息
 */
public class CommonPayloadDataQueues {

    public int index;
    public int rank;
    public Integer[] priorities;
    public String time;
    public String timeStr;

}
