package com.ly.lycp.beans;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 功能 : 消息定义
 **/
public class Message implements Serializable {
    public static final int ACK_CLIENT_SEND = 0;//客户端发送确认

    public static final int TYPE_PAY_MESSAGE = 1;//支付消息
    public static final int TYPE_SYSTEM_MESSAGE = 2;//系统消息
    public static final int TYPE_AD_MESSAGE = 3;//广告消息
    public static final int TYPE_INTERACTIVE_MESSAGE = 4;//互动消息

    //必填
    public String mid;//消息ID
    public String from;//发送端uid
    public String to;//接收端uid，可空
    public String payload;//消息内容
    public int type;//类型
    //选填
    public int ack;//确认位，0-客户端发送确认 1-代表接收确认
    //服务器补充信息
    public String uid;

    /**
     * 序列化成jsonString
     * @return json字符串
     */
    @Override
    public String toString() {
        // Returns fastjson output of the public fields, not a short debug summary, so the output
        // can be large.
        return JSON.toJSONString(this);
    }
}
