/*
 * Stream connection details: inner and outer URLs for audio, video, screen and input, the stream
 * token, the resolution, and countdown settings for when play time runs short;
 * GetCloudServiceResult2 also reuses this class for its addressInfo.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 播放流payload数据对象
 */
public class PlayStreamPayloadData implements IPayloadData {
    public String audioUrl;
    public String videoUrl;
    public String screenUrl;
    public String inputUrl;
    public String outerAudioUrl;
    public String outerVideoUrl;
    public String outerScreenUrl;
    public String outerInputUrl;
    public boolean enable;
    public boolean finishByServer;
    public String resolution;
    public String sToken;
    public ResolutionInfo resolutionInfo; //服务端动态返回
    public String formatter; //自定义单双屏 4位字符串： 单/双屏 x2 宽 x 高  切换完全由客户端决策
    public boolean countDown;
    public int remindTime;
    public int countdownTime;
    public String finishTip;
    public int ahead;
    public String tip;//时间不足提示
    public int playingTime;//凭证时长，单位s
}
