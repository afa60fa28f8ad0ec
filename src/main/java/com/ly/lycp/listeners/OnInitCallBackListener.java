package com.ly.lycp.listeners;

/**
 * 返回init结果
 */
public interface OnInitCallBackListener {

    /**
     * Init sdk 成功则调用此方法
     */
    void success();

    /**
     * init sdk 失败则调用此方法
     *
     * @param failMessage 失败的原因
     */
    void fail(String failMessage);


}
