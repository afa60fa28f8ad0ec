package com.ly.lycp.enums;

/**
 * 枚举类 获取网络状态 wifi
 */

public enum NetWorkState {

    /**
     * Wi-Fi 有网络
     */
    ISWIFI,

    /**
     * 蜂窝网络 有网络
     */
    NOTWIFI,

    /**
     * 无网络
     */
    NO_NETWORK
}
