package com.ly.lycp.beans;

/**
 * 功能 : 用于复合按键，再加一级键值
 */
public class PointCoord2 {
    public float x;//比例父宽
    public float y;//比例父高
    public int keyType;//keycode 0为左键，1为上键，2为下键，3为右键，4为back
    public int runTime;//执行时间s
    public int repeatCount;//重复次数

    /**
     * Prints only x and y. keyType and the timing fields are omitted.
     */
    @Override
    public String toString() {
        return "x = " + x + ", y = " + y;
    }
}
