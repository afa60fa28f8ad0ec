/*
 * Response to the dedicated-entry request, carrying a link URL.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 专属入口返回响应数据
 */
public class ResponseSpecialInfo extends BaseResult {
    public String url; //链接

    @Override
    public String toString() {
        // Appends the URL after BaseResult's own text.
        return "ResponseSpecialInfo{ " + super.toString()
                + ", url = " + url;
    }
}
