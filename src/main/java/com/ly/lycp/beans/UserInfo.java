/*
 * User identity for the cloud-ID request, serialized under the short keys uId, uLevel and uToken.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 功能 : 用户信息
 */
public class UserInfo implements Serializable {
    @JSONField(name = "uId")
    public String userId;//用户ID（游客Id与租赁Re）
    @JSONField(name = "uLevel")
    public int userLevel;//2为激励级，值为1为引流级
    @JSONField(name = "uToken")
    public String userToken;//用户凭据
}
