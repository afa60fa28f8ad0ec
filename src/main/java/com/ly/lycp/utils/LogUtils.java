/*
 * Static logging helpers that prefix each tag with SDK_TAG and pass it to android.util.Log. Each
 * level prints only when its Constants flag (IS_ERROR, IS_INFO or IS_DEBUG) is on.
 */
package com.ly.lycp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ly.lycp.Constants;

public class LogUtils {
    public static final String SDK_TAG = "saas_sdk-";


    public static void e(String TAG, Exception exception) {
        e(TAG, "", exception);
    }

    public static void e(String TAG, String message) {
        if (Constants.IS_ERROR)
            Log.e(SDK_TAG + TAG, message);
    }

    /**
     * A null or empty message is logged as "error", so e(TAG, exception) always logs "error" with
     * the stack trace.
     */
    public static void e(String TAG, String message, Exception e) {
        if (Constants.IS_ERROR)
            Log.e(SDK_TAG + TAG, TextUtils.isEmpty(message) ? "error" : message, e);
    }

    public static void i(String TAG, String message) {
        if (Constants.IS_INFO)
            Log.i(SDK_TAG + TAG, message);
    }

    public static void d(String TAG, String message) {
        if (Constants.IS_DEBUG)
            Log.d(SDK_TAG + TAG, message);
    }
}
