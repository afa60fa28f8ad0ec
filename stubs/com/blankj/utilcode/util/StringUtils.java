package com.blankj.utilcode.util;

/**
 * Stand-in for AndroidUtilCode's StringUtils (support-library flavour): emptiness, equality and string resources.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return Utils.getApp().getString(id, formatArgs);
    }
}
