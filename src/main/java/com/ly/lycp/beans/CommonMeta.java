/*
 * Generic key/value pair used for settings lists in the configuration response; toString labels k
 * as key and v as value.
 */
package com.ly.lycp.beans;

/**
 * Describe:保存一些zh-CN的参数信息
 */
public class CommonMeta {
    public String k;
    public String v;

    @Override
    public String toString() {
        return "CommonMeta{" +
                "key='" + k + '\'' +
                ", value='" + v + '\'' +
                '}';
    }
}
