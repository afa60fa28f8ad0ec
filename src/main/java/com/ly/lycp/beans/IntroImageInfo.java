/*
 * Holds one animated intro image URL, reachable both as a public field and through getUrl.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 动图介绍信息
 */
public class IntroImageInfo {
    public String url;

    public String getUrl() {
        return url;
    }
}
