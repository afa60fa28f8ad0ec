/*
 * Error categories that separate network failures from every other error.
 */
package com.ly.lycp.enums;

public enum ErrorType {
    /**
     * 网络错误代码
     */
    NETWORK_ERROR,

    /**
     * 其他错误代码
     */
    OTHER
}
