/*
 * Payload for a pause event; its data holds the ready state and a time text.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 暂停云服务数据对象
 */
public class PauseServicePayload extends Payload {
    public PauseServicePayloadData data;
}
