/*
 * Game recommendation with download and icon URLs, display texts and size, plus a decoded icon
 * Bitmap.
 */
package com.ly.lycp.beans;

import android.graphics.Bitmap;

/**
 * 功能 : 游戏介绍信息
 */
public class RecommendInfo {
    public String downloadUrl;
    public String iconUrl;
    public String downloadButtonTitle;
    public String downloadTips;
    public String gameTitle;
    public String gameSize;

    public Bitmap mImageIcon;

    /**
     * Stores the given reference as it is, so passing null clears the icon.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mImageIcon = bitmap;
    }
}
