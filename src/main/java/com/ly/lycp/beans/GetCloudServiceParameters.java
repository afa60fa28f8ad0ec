package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能: 获取云服务请求参数
 */
public class GetCloudServiceParameters implements IParameter {
    /**
     * Sent as "cid", with the id as a String.
     */
    @JSONField(name = "cid")
    public String cloudId;
    @JSONField(name = "sign")
    public String signature;
    public String envType;
    //参数加密 base64(utf-8(AesUtils.encrypt(sign}}参数,key})={"password":"eyAnKQLnTbhkJcPbEgMgfWC4wAQeXxTdPuhvjuLoVIAfJlM6Kg0="}
    //极速：pay = base64(utf-8(AesUtils.encrypt({"pass":"2","resId":"4","payType":"1"},key}}
    public String payStr;
    public int appId;
    /**
     * Sent under "pakName", unlike "pkgName" in the V2 and cloud-ID requests.
     */
    @JSONField(name = "pakName")
    public String appName;
    public String appChannel;
    public String resolution;//格式为：分辨率,帧率
    public int playingTime;//体验时长
    public boolean isArchive;//是否存档
    public int opType;//操作类型,0 启动游戏 1 获取状态
    /**
     * The queue order is 0, 3, 2, 1, not numeric order.
     */
    public int priority;//立即游戏队列优先级（优先级顺序是0,3,2,1）
    public int confirm;// 兼容版本， 是否需要二次确认
    public int clientType;//接入端类型定义为 ：Android为0，手柄为1，PC为2，IOS为3，上云机为4, 1000为免费体验(上云机和安卓一样也是使用0，服务器未区分)
    public String knockKnock;//立即游戏敲门暗号（防火）
    /**
     * Only 10 (landscape) and 11 (portrait) are listed.
     */
    public int orientation;//屏幕横竖方向10横 11竖
    public int bitRate;//码率
}
