package com.tv.market.operator.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

public class QrCodeUtil {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static boolean isVip() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only an isVip value of exactly 1 counts; no user info gives false.
            return userInfo.getIsVip() == 1;
        }
        return false;
    }

    /**
     * 生成二维码
     *
     * @param content 其他信息
     * @param width   设定宽度
     * @return 二维码
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            // Null or empty content returns null before any encoding.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // new Float(0.8).intValue() truncates to 0, so no quiet-zone border is added.
            hst.put(EncodeHintType.MARGIN, new Float(0.8).intValue());
            QRCodeWriter write = new QRCodeWriter();
            BitMatrix matrix = write.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row in ARGB: pixel (x, y) sits at y * width + x, so (3, 2)
            // in a 100-wide image is index 203. Set modules become opaque black and the rest
            // opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // 设置二维码颜色
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        // 设置背景，不是二维码部分
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成一张图片
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 判断两个时间戳是否是同一天
     */
    public static boolean isSameDay(long day1, long day2) {
        // Compares local yyyyMMdd strings, so 23:59 and 00:01 the next day count as different days
        // even though they are two minutes apart.
        return dateFormat.format(day1).equals(dateFormat.format(day2));
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5.0, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

}
