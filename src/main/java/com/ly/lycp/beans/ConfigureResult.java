/*
 * Client configuration response: on top of BaseResult it carries lists of resolutions, key/value
 * settings, tips, intro videos and images, speed-test sources and switches, plus one RecommendInfo
 * and a minimum bit rate kept as a string.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 功能 : 客户端配置项响应数据
 */
public class ConfigureResult extends BaseResult {
    public List<ResolutionInfo> resolutionInfo;
    //单项信息
    public List<CommonMeta> interactiveTalkInfo;
    public List<TipsInfo> tipsInfo;
    public List<CommonMeta> setDataInfo;
    public List<IntroVideoInfo> introAnimationInfo;
    public List<SpeedTestInfo> speedMeasurementInfo;
    public List<SwitchInfo> switchInfo;
    public List<IntroImageInfo> introImageInfo;
    @JSONField(name = "recommendInfo")
    public RecommendInfo recommendInfo;
    public String minimumBitRate;//最小推荐码率

    @Override
    public String toString() {
        // Prints each list through its elements' own toString; the video and speed-test lists
        // appear under the labels introVideoInfo and speedTestInfo, and BaseResult's fields are
        // not included.
        return "ConfigureResultData{" +
                "resolutionInfo=" + resolutionInfo +
                ", interactiveTalkInfo=" + interactiveTalkInfo +
                ", tipsInfo=" + tipsInfo +
                ", setDataInfo=" + setDataInfo +
                ", introVideoInfo=" + introAnimationInfo +
                ", speedTestInfo=" + speedMeasurementInfo +
                ", introImageInfo=" + introImageInfo +
                ", recommendInfo=" + recommendInfo +
                ", minimumBitRate=" + minimumBitRate +
                '}';
    }
}
