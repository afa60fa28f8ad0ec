/*
 * Client identity sent in the common parameters; fastjson writes channelId under "channel" and
 * accessKeyId under "accessKeyID", and the other two fields under their own names.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 功能：用于通用参数中
 */
public class ClientInfo implements Serializable {
    @JSONField(name = "channel")
    public String channelId;//渠道号
    public String sdkVersion;//SDK版本号
    public String clientPkgName;//客户端包名
    @JSONField(name = "accessKeyID")
    public String accessKeyId;//接入ID
}
