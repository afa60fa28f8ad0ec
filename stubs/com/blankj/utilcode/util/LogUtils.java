package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for AndroidUtilCode's LogUtils (support-library flavour): writes to logcat, tagged with the
 * calling class unless a tag is given; several contents go on one line each.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, null, contents);
    }

    public static void dTag(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, null, contents);
    }

    public static void iTag(String tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, null, contents);
    }

    /**
     * Writes one plain logcat entry, with none of the library's border lines, thread and caller
     * head, or global config switches.
     */
    private static void log(int priority, String tag, Object[] contents) {
        if (tag == null) {
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            String name = caller.getClassName();
            tag = name.substring(name.lastIndexOf('.') + 1).split("\\$")[0];
        }
        StringBuilder sb = new StringBuilder();
        if (contents == null) {
            sb.append("null");
        } else if (contents.length == 1) {
            sb.append(str(contents[0]));
        } else {
            for (int i = 0; i < contents.length; i++) {
                sb.append(i == 0 ? "" : "\n").append("args[").append(i).append("] = ").append(str(contents[i]));
            }
        }
        Log.println(priority, tag, sb.toString());
    }

    private static String str(Object o) {
        return o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o);
    }
}
