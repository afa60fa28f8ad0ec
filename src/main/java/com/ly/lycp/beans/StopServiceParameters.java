/*
 * Request to stop a cloud service; cloudId is written to JSON under the key "cid".
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能: 暂停云服务请求参数
 */
public class StopServiceParameters implements IParameter {
    @JSONField(name = "cid")
    public String cloudId;
    public String envType;
}
