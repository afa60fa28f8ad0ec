/*
 * Address of the message server, with the IP and the port both kept as strings, plus a socket URL.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 决策流服务信息
 */
public class MessageServerInfo {
    public String serverIp;
    public String serverPort;
    public String socketUrl;
}
