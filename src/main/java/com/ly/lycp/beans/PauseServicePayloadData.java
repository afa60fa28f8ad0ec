/*
 * Pause details marked as IPayloadData; ready is kept as a string, not as a boolean.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 暂停云服务数据对象
 */
public class PauseServicePayloadData implements IPayloadData {
    public String ready;
    public String timeStr;
}
