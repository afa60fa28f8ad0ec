package com.ly.lycp.listeners;

/**
 * 测速
 */
public interface OnSpeedTestCallBackListener {

    /**
     * 表示网络测速成功，则返回此方法 传回网络速度
     * @param speed 表示网络速度
     */
    void success(int speed);

    /**
     * 网络测速失败则返回此方法
     * @param errorMessage 失败的原因
     */
    void fail(String errorMessage);
}
