package com.ly.lycp.listeners;

/**
 * 发送游戏运行信息返回
 */

public interface OnSendMessageListener {

    /**
     * 发送游戏信息结果返回
     *
     * @param isSucessed 发送成功或失败  sucess true 表示发送成功；false表示发送失败
     * @param resultMsg  返回发送游戏信息的提示信息
     */
    void result(boolean isSucessed, String resultMsg);
}
