package com.blankj.utilcode.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for AndroidUtilCode's ScreenUtils (support-library flavour): a picture of an activity's
 * window content.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The activity's decor view drawn into a new bitmap; null if there is no activity or it has no size yet. */
    public static Bitmap screenShot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
