/*
 * Intro video entry from the configuration response; each getter returns its public field
 * unchanged, so name, url, playTime and version are null whenever the JSON leaves them out.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 视频介绍信息
 */
public class IntroVideoInfo {
    public String name;
    public String url;
    public String playTime;
    public String version;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getVersion() {
        return version;
    }
}
