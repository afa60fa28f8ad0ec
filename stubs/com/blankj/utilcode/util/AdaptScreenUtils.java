package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidUtilCode's AdaptScreenUtils (support-library flavour): design points (1/72 inch
 * of the display's xdpi, which an adapted Resources rescales) to pixels.
 */
public final class AdaptScreenUtils {

    private AdaptScreenUtils() {
    }

    /**
     * Makes one design point one pixel of a screen designWidth points wide, in these resources and the
     * application's.
     */
    public static Resources adaptWidth(Resources resources, int designWidth) {
        float xdpi = resources.getDisplayMetrics().widthPixels * 72f / designWidth;
        resources.getDisplayMetrics().xdpi = xdpi;
        Utils.getApp().getResources().getDisplayMetrics().xdpi = xdpi;
        return resources;
    }

    public static int pt2Px(float ptValue) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        return (int) (ptValue * metrics.xdpi / 72f + 0.5f);
    }
}
