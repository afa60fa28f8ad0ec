/*
 * Device identity bean whose constructor fills only androidId from the Android secure settings;
 * the phone, MAC, APN and Bluetooth fields stay null unless set elsewhere.
 */
package com.ly.lycp.beans;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

/**
 * 功能：设备安卓相关信息
 */
public class AndroidInfo implements Serializable {
    public String androidId;
    public String phonenum;
    public String macAddress;//mac地址
    public String apn;
    public String bluetoothMac;//蓝牙地址

    public AndroidInfo(Context context) {
        // Appending "" turns a null lookup result into the literal text "null".
        androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "";
    }
}
