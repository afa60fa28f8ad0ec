/*
 * Payload whose data field holds queue status as a CommonPayloadData.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 心跳包数据对象
 */
public class CommonPayload extends Payload {

    public CommonPayloadData data;

}
