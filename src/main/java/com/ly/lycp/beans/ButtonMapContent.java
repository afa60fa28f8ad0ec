/*
 * Root of a button-mapping configuration: display flags plus the list of named layouts, each one a
 * ButtonMappings.
 */
package com.ly.lycp.beans;

import java.util.List;

/**
 * Describe:立即游戏界面按钮映射
 */
public class ButtonMapContent {

    public String version;//版本
    public boolean showTips;//是否展示返回提示
    public boolean showTipsWindow;
    public boolean defaultMouseMode;
    public boolean showMaps;//是否展示键位

    public List<ButtonMappings> buttonMappingsList;
}
