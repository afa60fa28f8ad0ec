package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for AndroidUtilCode's ImageUtils (support-library flavour): a fast blur (shrink, box blur,
 * grow back) and a bitmap as a drawable.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Blurs src shrunk by scale (0..1] with a box blur of the given radius, back at src's size. */
    public static Bitmap fastBlur(Bitmap src, float scale, float radius) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        int w = Math.max(1, (int) (src.getWidth() * scale));
        int h = Math.max(1, (int) (src.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, (int) radius);
        // Two box-blur passes, horizontal then vertical, stand in for the library's RenderScript
        // or stack blur, so the output is close to its result but not the same.
        boxBlur(px, w, h, r, true);
        boxBlur(px, w, h, r, false);
        Bitmap blurred = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, src.getWidth(), src.getHeight(), true);
    }

    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                px[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(Utils.getApp().getResources(), bitmap);
    }
}
