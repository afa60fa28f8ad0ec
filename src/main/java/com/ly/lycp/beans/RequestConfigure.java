/*
 * Request for client configuration, naming the config type, package, environment, channel and
 * access key.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 客户端配置请求参数
 */
public class RequestConfigure implements IParameter {
    public String type;
    public String packageName;
    public String envType;
    public String appChannel;
    public String accessKeyId;
}
