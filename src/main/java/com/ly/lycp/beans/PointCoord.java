package com.ly.lycp.beans;

import java.util.List;

/**
 * 功能 : 键位点
 */
public class PointCoord {

    public float x;//像素点
    public float y;
    public float oX;//中心点
    public float oY;
    public float sp;//内外圈调整值
    public int keyCode;//键盘映射
    /**
     * rx and ry are fractions of the parent size. For example, 0.5 on a parent 1080 wide gives 540
     * px.
     */
    public float rx;//比例父宽
    public float ry;//比例父高
    public boolean isFn;//是否是fn组合键
    public int fnKeyCode;//fn键映射
    public String buttonName;//按键名称
    public List<PointCoord2> pointList;//用于复合按键，再加一级键值可视区域x,y

    @Override
    public String toString() {
        return "x = " + x + ", y = " + y;
    }
}
