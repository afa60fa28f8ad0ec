/*
 * Reads the device's Android ID string from system settings through the given context's content
 * resolver.
 */
package com.tv.market.operator.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    /** 获取安卓ID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

}
