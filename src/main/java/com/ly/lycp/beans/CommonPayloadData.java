/*
 * Extends Payload, so besides the queue list, tips and wait time it also inherits operation, msg
 * and code.
 */
package com.ly.lycp.beans;

import java.util.List;

/**
 * 功能 : 心跳包数据对象
 */
public class CommonPayloadData extends Payload {

    public List<CommonPayloadDataQueues> queues;
    public String tips;
    public int index;
    public int time;
    public String timeStr;

}
