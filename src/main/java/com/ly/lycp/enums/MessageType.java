/*
 * Message categories: payment messages, system messages and everything else.
 */
package com.ly.lycp.enums;

public enum MessageType {

    /**
     * Message类型为其他类型
     */
    OTHER_TYPE,

    /**
     * Message类型为充值信息
     */
    PAY_TYPE,

    /**
     * Message类型为系统信息
     */
    SYSTEM_TYPE
}
