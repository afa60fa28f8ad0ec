package com.ly.lycp.beans;

import java.io.Serializable;

/**
 * 功能 : 设备信息
 */
public class DeviceInfo implements Serializable {
    public int osType;//操作系统的类型
    public String osVersion;//操作系统版本 android12_0
    public String osName;//获取操作系统名字 android
    public String imei;
    public String imsi;
    public String brand;//获取设备识别名称 LENOVO
    public String model;//设备型号名称 Lenovo+Z90-7
    public ScreenInfo screenInfo;
    public String networkType;
    /**
     * isWifi and hardDecoderSupported are strings, not booleans, so compare their text.
     */
    public String isWifi;
    public String dataCenterId;
    public String language;//客户端语言
    /**
     * AndroidInfo needs a Context to build, so this field stays null until set.
     */
    public AndroidInfo androidInfo;
    public String clientVersion;//客户端版本号
    public String clientChannelId;//客户端渠道
    public String hardDecoderSupported;//是否支持硬件解码

}
