/*
 * Request body for obtaining a cloud ID; appName is sent as "pkgName", and the channel field is
 * written under the JSON key "CToken", separately from the cToken field.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能: 获取云ID请求参数
 */
public class CloudIdParameters implements IParameter {
    public int accessKeyID;
    public int appId;
    @JSONField(name = "pkgName")
    public String appName;
    public String envType;
    public String cToken;
    public String appChannel;
    public String extraId;//额外补充ID
    @JSONField(name = "CToken")
    public String channel;
    public UserInfo userInfo;
    public String configInfo;//自定义json
}
