/*
 * Decodes bitmaps from resources or files with a sample size chosen from a requested size, scales
 * a bitmap to fit the screen, and rotates it when the screen is taller. The two decoders share the
 * same two-pass rule: read the bounds first, then decode the pixels. adaptionScreen and
 * rotateBitmap work on an already decoded bitmap and return the bitmap the caller should keep.
 */
package com.ly.lycp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片工具类
 */
public class ImageUtil {

    public static String Tag = "ImageUtil";

    /**
     * Decodes twice, first for bounds only and then for pixels. The sample size is the larger
     * integer ratio, but only when it is strictly larger and the other ratio exceeds 1. For
     * example, 4000x3000 against 1000x1000 gives ratios 4 and 3, so inSampleSize is 4. By
     * contrast, 2000x2000 gives 2 and 2, which leaves the default and decodes at full size. A zero
     * requested size throws ArithmeticException.
     */
    public static Bitmap getBitmapForResources(Resources res, int resId, int reqWidth, int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只读取图片尺寸和类型信息
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int height = options.outHeight;
        int width = options.outWidth;
        //设置缩放比例
        int scaleWidth = width / reqWidth;
        int scaleHeight = height / reqHeight;
        if (scaleWidth > scaleHeight && scaleHeight > 1) {
            options.inSampleSize = scaleWidth;
        }
        if (scaleHeight > scaleWidth && scaleWidth > 1) {
            options.inSampleSize = scaleHeight;
        }
        //读取图片内容
        options.inJustDecodeBounds = false;
        Bitmap smapleBitmap = BitmapFactory.decodeResource(res, resId, options);
        LogUtils.d(Tag, "" + options.inSampleSize + " getBitmapForResources -- bitmapwidth = " + smapleBitmap.getWidth() + ",bitmapheight = "+ smapleBitmap.getHeight());
        return smapleBitmap;
    }

    /**
     * Uses the same sampling rule as getBitmapForResources, but for a file path; the decode result
     * is returned without logging.
     */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int scaleWidth = width / reqWidth;
        int scaleHeight = height / reqHeight;
        if (scaleWidth > scaleHeight && scaleHeight > 1) {
            options.inSampleSize = scaleWidth;
        }
        if (scaleHeight > scaleWidth && scaleWidth > 1) {
            options.inSampleSize = scaleHeight;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * Upscales only when the bitmap is smaller than the screen in both directions, using the
     * smaller ratio, then clamps height and then width while keeping the aspect ratio. For
     * example, 500x400 on 1000x1000 has ratios 2.5 and 2.0, so it becomes 1000x800. A 2000x1000
     * bitmap on the same screen is not upscaled; it is then shrunk by 0.5 to 1000x500. Each
     * rescale starts from the original bitmap with the latest target size.
     */
    public static Bitmap adaptionScreen(Bitmap oldBitmap, int screenWidth, int screenHeight) {
        Bitmap newBitmap = oldBitmap;
        if (oldBitmap == null) {
            return null;
        }
        int oldBitmapHeight = oldBitmap.getHeight();
        int oldBitmapwidth = oldBitmap.getWidth();
        LogUtils.e(Tag, "autoScreen-- screenWidth = "+ screenWidth + ", screenHeight = " + screenHeight + ", bitmapwidth = " + oldBitmapwidth + ", bitmapheight = "+ oldBitmapHeight);

        int targetWidth = oldBitmapwidth;
        int targetHeight = oldBitmapHeight;

        //缩放比例
        float scaleRatio = 1;

        if(oldBitmapHeight < screenHeight && oldBitmapwidth < screenWidth){
            float heightRatio = (float)screenHeight / oldBitmapHeight;
            float widthRatio = (float)screenWidth / oldBitmapwidth;
            if(heightRatio < widthRatio){
                targetWidth = (int)(oldBitmapwidth * heightRatio);
                targetHeight = screenHeight;
                scaleRatio = heightRatio;
            }else{
                targetHeight = (int)(oldBitmapHeight * widthRatio);
                targetWidth = screenWidth;
                scaleRatio = widthRatio;
            }
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, targetWidth, targetHeight, true);
        }

        //如果图片高度超高了，则按照比例进行缩小
        if(targetHeight > screenHeight){
            scaleRatio = (float)screenHeight / targetHeight;
            targetWidth = (int)(targetWidth * scaleRatio);
            targetHeight = screenHeight;
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, targetWidth, targetHeight, true);
        }

        //如果图片宽度超界了，则按照比例进行缩小
        if(targetWidth > screenWidth){
            scaleRatio = (float) screenWidth / targetWidth;
            targetHeight = (int)(targetHeight * scaleRatio);
            targetWidth = screenWidth;
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, targetWidth, targetHeight, true);
        }
        LogUtils.d(Tag, "autoScreen finish--bitmapwidth = " + targetWidth + ", bitmapheight = " + targetHeight);
        // The input is recycled whenever a new bitmap was made, so callers must use only the
        // returned bitmap afterwards.
        if (newBitmap != oldBitmap) {
            oldBitmap.recycle();
            LogUtils.d(Tag, "autoScreen finish--recycle oldBitmap");
        }
        return newBitmap;
    }

    /**
     * Rotates by 90 degrees only when the screen height exceeds the bitmap height, returning a new
     * bitmap without recycling the input; otherwise the input itself is returned.
     */
    public static Bitmap rotateBitmap(Bitmap oldBitmap, int screenWidth, int screenHeight) {
        if (oldBitmap == null) {
            return null;
        }
        int oldBitmapHeight = oldBitmap.getHeight();
        int oldBitmapwidth = oldBitmap.getWidth();
        LogUtils.e(Tag, "rotateBitmap-- screenWidth = "+ screenWidth + ", screenHeight = " + screenHeight + ", bitmapwidth = " + oldBitmapwidth + ", bitmapheight = "+ oldBitmapHeight);
        if (screenHeight > oldBitmapHeight) {
            Bitmap newBitmap2 = null;
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            newBitmap2 = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmapwidth, oldBitmapHeight, matrix, true);
            LogUtils.e(Tag, "rotateBitmap--newBM");
            return newBitmap2;
        }
        return oldBitmap;
    }

}
