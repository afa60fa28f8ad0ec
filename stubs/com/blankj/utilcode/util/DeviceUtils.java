/*
 * Reads the device's Android version, Android ID, model and network hardware address.
 */
package com.blankj.utilcode.util;

import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for AndroidUtilCode's DeviceUtils (support-library flavour): device facts.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Hardware address of wlan0 (else eth0), as "aa:bb:cc:dd:ee:ff"; "" if there is none. */
    public static String getMacAddress() {
        try {
            // Only network interfaces are read here; the library also tries other sources.
            for (String name : new String[]{"wlan0", "eth0"}) {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = ni.getHardwareAddress();
                    if (name.equals(ni.getName()) && mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception ignored) {
            // no readable interface: no address
        }
        return "";
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }
}
