package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for AndroidUtilCode's MetaDataUtils (support-library flavour): the application's manifest
 * {@code <meta-data>} values, as strings.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /** The value under key (numbers as their text), or "" if the manifest has none. */
    public static String getMetaDataInApp(String key) {
        try {
            ApplicationInfo ai = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
