/*
 * Extends Payload, so the stop details also carry operation, msg and code next to cid, type and
 * the time fields.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 暂停云服务数据对象
 */
public class StopServicePayloadData extends Payload {
    public String cid;
    public int type;
    public String startTime;
    public String endTime;
    public String endTimeText;
}
