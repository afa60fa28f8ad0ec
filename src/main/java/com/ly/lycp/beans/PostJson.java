/*
 * Envelope for cascaded POST requests: client, device and data travel as strings beside a
 * structured ActionInfo.
 */
package com.ly.lycp.beans;

import java.io.Serializable;

/**
 * 功能 : post级联接口封装类
 */
public class PostJson implements Serializable {

    public String client;
    public ActionInfo action;
    public String device;
    public String data;
}
