/*
 * Cloud-service response: the recommended cid, resolution ID, secret key, message server info,
 * stream addresses and a sign used for queue lookups.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 获取云服务响应数据
 */
public class GetCloudServiceResult2 extends BaseResult {

    public String resultErrorMsg; // 结果错误信息
    public long cid; //  推荐云机cid
    public String resolutionId; //  推荐符合用户的分辨率Id
    public String secretKey; // 随机密钥
    public String apkType;//apkType标识 0：阿里 1：腾讯
    public String minimumBitRate;
    public MessageServerInfo msgServInfo;
    public String sign;//查询队列自定义字段
    public PlayStreamPayloadData addressInfo;//地址信息

    @Override
    public String toString() {
        // Includes BaseResult's text, the cid, secret key and resolution ID, and appends the
        // message server's IP, port and socket URL only when msgServInfo is not null.
        String string = "GetCloudServiceResult2{ " + super.toString()
                + ", cloudId = " + cid
                + ", secretKey = " + secretKey
                + ", resolutionId = " + resolutionId;

        if (msgServInfo != null) {
            string = string + ", ip: " + msgServInfo.serverIp
                    + ", serverPort = " + msgServInfo.serverPort
                    + ", socketUrl = " + msgServInfo.socketUrl + "}";
        }

        return string;
    }
}
