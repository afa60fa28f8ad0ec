/*
 * Speed-test source from the configuration response.
 */
package com.ly.lycp.beans;

/**
 * 功能 : 测速信息
 */
public class SpeedTestInfo {
    public String name;
    public int playTime;
    public String url;

    @Override
    public String toString() {
        // Quotes every value, even the int playTime; e.g. name "a", 30 and url "u" give
        // SpeedTestInfo{name='a', playTime='30', url='u'}.
        return "SpeedTestInfo{" +
                "name='" + name + '\'' +
                ", playTime='" + playTime + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
