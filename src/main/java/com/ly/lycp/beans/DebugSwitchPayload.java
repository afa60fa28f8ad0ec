package com.ly.lycp.beans;

/**
 * 功能 : 调试包数据对象
 */
public class DebugSwitchPayload extends Payload {
    /**
     * A long is needed because millisecond timestamps exceed the int range.
     */
    public long time; //服务器时间戳，精确到毫秒
}
