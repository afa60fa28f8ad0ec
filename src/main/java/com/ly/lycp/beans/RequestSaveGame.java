/*
 * Query asking whether the user has a saved game for a given package, environment and channel.
 */
package com.ly.lycp.beans;

/**
 * 功能: 查询是否有存档请求参数
 */
public class RequestSaveGame implements IParameter {
    public UserInfo2 userInfo;
    public String envType;
    public String pkgName;
    public String appChannel;
}
