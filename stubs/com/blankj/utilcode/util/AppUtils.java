/*
 * Reads this app's package name, version and signing hash from the package manager and its
 * foreground state from the running processes, and exits the app.
 */
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for AndroidUtilCode's AppUtils (support-library flavour): this app's package facts, its
 * foreground state and leaving the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppForeground(String packageName) {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity, newest first, then ends the process. */
    public static void exitApp() {
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Utils.ACTIVITIES.get(i).finish();
        }
        // The library ends the process with System.exit(0) after finishing the activities; this
        // stub kills its own pid instead.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo(0);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = packageInfo(0);
        return info == null ? -1 : info.versionCode;
    }

    /** MD5 of the first signing certificate, as colon-separated upper-case hex; "" if unsigned. */
    public static String getAppSignatureMD5() {
        PackageInfo info = packageInfo(PackageManager.GET_SIGNATURES);
        Signature[] signatures = info == null ? null : info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(int flags) {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(getAppPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
