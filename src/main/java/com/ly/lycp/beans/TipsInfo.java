/*
 * Tip entry keyed by id with the text in v; the getters return the public fields, and toString
 * prints both values quoted.
 */
package com.ly.lycp.beans;

/**
 * Describe: 提示信息
 */
public class TipsInfo {
    public String id;
    public String v;

    public String getId() {
        return id;
    }

    public String getV() {
        return v;
    }

    @Override
    public String toString() {
        return "TipsInfo{" +
                "id='" + id + '\'' +
                ", v='" + v + '\'' +
                '}';
    }
}
