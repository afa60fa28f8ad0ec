/*
 * Named feature switch from the configuration; enable is kept as a string, so callers have to
 * parse it.
 */
package com.ly.lycp.beans;

/**
 * 功能: 开关信息
 */
public class SwitchInfo {

    public String name;
    public String enable;

    @Override
    public String toString() {
        return "SwitchInfo{" +
                "name='" + name + '\'' +
                ", enable='" + enable + '\'' +
                '}';
    }
}
