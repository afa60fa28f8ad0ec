/*
 * Abstract base for pushed payloads, giving each subclass an operation code, a message text and a
 * result code.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 推流payload数据
 */
public abstract class Payload {
    public int operation;
    public String msg;
    public int code;
}
