/*
 * UID-refresh response that adds a signature to BaseResult.
 */
package com.ly.lycp.beans;

/**
 * 功能: 刷新UID响应数据
 */
public class RequestUpdataUIDResult extends BaseResult {
    public String sign;                     //签名信息

    @Override
    public String toString() {
        // Puts sign first and then BaseResult's text directly after it, with no separator.
        return "sign = " + sign + super.toString();
    }
}
