package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能: 刷新UID请求参数
 */
public class RequestUpdataUID implements IParameter {
    public UserInfo2 userInfo;
    /**
     * Sent as "cid" but held as an int, while GetCloudServiceParameters sends cid as a String.
     */
    @JSONField(name = "cid")
    public int cloudId; //用户服务的cid
    public int sdkType; //SDK类型，安卓0,后台1，IOS,2 默认传0
    public String tip; //确认提示语
    public String protoData; //请求数据包 （hex string）
    public long playingTime; //体验时长，单位为秒， 0为不限制时长
}
