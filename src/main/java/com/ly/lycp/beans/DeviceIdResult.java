/*
 * Device-ID response; fastjson reads the "did" key into the long deviceId, next to analytics
 * settings and a server timestamp string.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能 : 获取设备ID响应数据
 */
public class DeviceIdResult extends BaseResult {
    @JSONField(name = "did")
    public long deviceId;
    public String countlyAppKey;//保存至资源文件中
    public String countlyUrl;//保存至资源文件中


    public String serverTimestamp;//-> appTimestamp
}
