/*
 * The two screen orientations, landscape and portrait.
 */
package com.ly.lycp.enums;

public enum ScreenOrientation {
    /**
     * 横屏
     */
    LANDSCAPE,
    /**
     * 竖屏
     */
    PORTRAIT
}
