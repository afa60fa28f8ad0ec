/*
 * Per-request action metadata serialized by fastjson into the common parameters; each field has a
 * @JSONField name, so its JSON keys (transId, actId, did, protocol, random) differ from the Java
 * field names.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 功能：用于通用参数中
 */
public class ActionInfo implements Serializable {
    @JSONField(name = "clientTransId")
    public String clientTransId;//客户端事务ID
    @JSONField(name = "transId")
    public String transactionId;//传输ID，请求时可不传
    @JSONField(name = "actId")
    public int actionId;//行为ID
    @JSONField(name = "did")
    public String deviceId;//设备ID
    @JSONField(name = "protocol")
    public String protocolVersion;//协议版本号
    @JSONField(name = "sdkType")
    public int sdkType;//SDK类型，安卓0,后台1，IOS,2
    @JSONField(name = "random")
    public String randomKey;//随机字符串，用于签名计算
}
