package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能 : 获取云服务请求参数
 */
public class GetCloudServiceParametersV2 implements IParameter {

    public String envType;//环境类型,该参数配置后将以此参数为准，若不配置，则应先从中心表映射获取，若不存在则清理该映射数据后，使用默认环境申请
    @JSONField(name = "pkgName")
    public String appName;
    @JSONField(name = "cid")
    public String cloudId;//服务器推荐云ID
    public String appChannel;
    /**
     * These codes differ from GetCloudServiceParameters: 3 is OSX here but IOS there.
     */
    public int clientType;//接入端类型定义为 ：Android为0，手柄为1，PC为2，OSX为3，IOS为4，EC为5, 1000为免费体验
    public String extraId;//归因扩展ID，方便三方登录后需要额外存储的数据ID
    public String deviceType;//设备类型拓展字段
    public UserInfo2 userInfo;
    public String resolutionValue;//格式为：分辨率,帧率
    public String resolutionName;//分辨率名称
    public String payStr;//载荷参数加密
    public boolean isArchive;//是否存档
    /**
     * Counted in seconds, with 0 meaning unlimited. For example, 3600 allows one hour.
     */
    public long playingTime;//体验时长，单位为秒， 0为不限制时长
    public long noInputTimeout; //无用户操作超时时长，单位为秒  0为不限制时长
    public String resolution;//分辨率,格式为:1920,540
    /**
     * Joins resolution as its third part: "1920,540" with 60 becomes "1920,540,60".
     */
    public int frameRate;//帧率,服从以上分辨率：60 -> 1920,540,60
    /**
     * Values run from 1 (lowest) to 10 (highest). 0 falls back to the default priority.
     */
    public long priority; //立即游戏队列优先级。当priority=0时，优先级使用适配表的默认优先级，其余情况使用客户端传递的参数（10为最高优先级，1为最低优先级）
    public String protoData; //请求数据包，当该字段传空时，不使用协议1000
    public String channel; //channel token字段
    public String configInfo; //预留拓展字段，字段由客户端配置，框架保留透传，不作处理
    public String cToken;
    public int orientation;//屏幕横竖方向10横 11竖
    public int bitRate;//码率
}
