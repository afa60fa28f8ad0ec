package com.blankj.utilcode.util;

import android.os.Environment;

/**
 * Stand-in for AndroidUtilCode's SDCardUtils (support-library flavour): the external storage root.
 */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    /** The external storage path when it is mounted, else "". */
    public static String getSDCardPathByEnvironment() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }
}
