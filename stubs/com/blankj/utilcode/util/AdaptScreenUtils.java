package com.blankj.utilcode.util;

import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidUtilCode's AdaptScreenUtils (support-library flavour): design points (1/72 inch
 * of the display's xdpi, which an adapted Resources rescales) to pixels.
 */
public final class AdaptScreenUtils {

    private AdaptScreenUtils() {
    }

    public static int pt2Px(float ptValue) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        return (int) (ptValue * metrics.xdpi / 72f + 0.5f);
    }
}
