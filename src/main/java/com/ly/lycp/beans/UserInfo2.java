/*
 * Same user fields as UserInfo, but with the JSON keys userId, uLevel and token; the save-game,
 * UID-refresh and V2 service requests use it.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 功能 : 用户信息
 */
public class UserInfo2 implements Serializable {
    @JSONField(name = "userId")
    public String userId;//用户ID（游客Id与租赁Re）
    @JSONField(name = "uLevel")
    public int userLevel;//2为激励级，值为1为引流级
    @JSONField(name = "token")
    public String userToken;//用户凭据
}
