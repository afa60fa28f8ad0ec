package com.ly.lycp.beans;

/**
 * 功能: 屏幕信息
 */
public class ScreenInfo {
    public String resolution;//分辨率
    /**
     * Both values are strings, so numeric checks need parsing first.
     */
    public String dpi;//像素
}
