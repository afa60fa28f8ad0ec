package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for AndroidUtilCode's PhoneUtils (support-library flavour): the telephony device id
 * (needs READ_PHONE_STATE; "" without it or without telephony).
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
