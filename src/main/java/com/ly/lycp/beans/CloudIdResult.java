/*
 * Response to the cloud-ID request: on top of BaseResult it carries the cloud ID, signature,
 * secret key, message server address and resolution list, with fastjson reading them from the keys
 * cidId, sign and msgServInfo.
 */
package com.ly.lycp.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 功能 : 获取云ID响应数据
 */
public class CloudIdResult extends BaseResult {
    @JSONField(name = "cidId")
    public int cloudId;
    @JSONField(name = "sign")
    public String signature;
    @JSONField(name = "secretKey")
    public String secretKey;
    @JSONField(name = "msgServInfo")
    public MessageServerInfo messageServerInfo;
    public List<ResolutionInfo> resolutionInfo;

    @Override
    public String toString() {
        // Starts from BaseResult's own text; the message server's IP, port and socket URL are
        // appended only when messageServerInfo is present, which avoids a null dereference.
        String string = "CloudIdResult{ " + super.toString()
                + ", cloudId = " + cloudId
                + ", signature = " + signature
                + ", secretKey = " + secretKey
                + ", resolutionInfo = " + resolutionInfo;

        if (messageServerInfo != null) {
            string = string + ", ip: " + messageServerInfo.serverIp
                    + ", serverPort = " + messageServerInfo.serverPort
                    + ", socketUrl = " + messageServerInfo.socketUrl + "}";
        }

        return string;
    }
}
