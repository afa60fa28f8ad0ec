package com.ly.lycp.beans;

/**
 * 功能 : 专属入口请求参数
 */
public class RequestSpecialInfo implements IParameter {
    /**
     * Defaults to 0, the custom popup link type, when not set.
     */
    public int type; //0: 自定义弹窗链接

}
