/*
 * Payload announcing a play stream, with its URLs and settings held in data.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 播放流数据对象
 */
public class PlayStreamPayload extends Payload {
    public PlayStreamPayloadData data;
}
