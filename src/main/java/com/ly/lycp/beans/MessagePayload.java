package com.ly.lycp.beans;

import com.alibaba.fastjson.JSON;

/**
 * 功能 : 消息内容
 **/
public class MessagePayload {

    public static final int CODE_EXIT = 100;//退出解析界面
    public static final int CODE_INVALID_UTOKEN = 101;//无效凭证

    /**
     * Holds values such as CODE_EXIT or CODE_INVALID_UTOKEN.
     */
    public int code;//错误代码
    public String description;//错误描述
    public String uid;

    /**
     * 序列化成jsonString
     * @return json字符串
     */
    @Override
    public String toString() {
        // Returns fastjson output rather than a readable summary.
        return JSON.toJSONString(this);
    }
}
