/*
 * Collects device, screen and network details for reports and play checks. getDeviceInfo assembles
 * a DeviceInfo from build fields, phone state, a carrier name, the active network, the wlan0 MAC
 * and screen data. Phone state is read only with READ_PHONE_STATE granted, otherwise "unknown" is
 * used. getDeviceInfo and updateNetInfo both also write network type and status into static fields
 * of CountlyUtil as a side effect. Screen width and height are cached statically after the first
 * nonzero reading; isAllowedPlay compares a measured speed with a configured minimum.
 */
package com.ly.lycp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ly.lycp.Constants;
import com.ly.lycp.R;
import com.ly.lycp.beans.AndroidInfo;
import com.ly.lycp.beans.DeviceInfo;
import com.ly.lycp.beans.ScreenInfo;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class ConfigUtil {
    private static final String TAG = ConfigUtil.class.getSimpleName();
    /**
     * Cached values; 0 means not yet read, so a failed reading is retried on the next call.
     */
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;

    /**
     * 获取屏幕分辨率
     */
    public static void getScreenSize(Context context, Point screenDimens) {
        // Uses getRealMetrics through reflection to get the full display size. On any failure
        // screenDimens is left unchanged, which is (0, 0) for a new Point.
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            screenDimens.x = metrics.widthPixels;
            screenDimens.y = metrics.heightPixels;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static int getScreenWidth(Context context) {
        // After the first nonzero read the cached value is kept, so later orientation changes are
        // not reflected. Width and height are cached independently, each from its own reading.
        if (mScreenWidth == 0) {
            Point screenDimens = new Point();
            getScreenSize(context, screenDimens);
            mScreenWidth = screenDimens.x;
        }
        return mScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (mScreenHeight == 0) {
            Point screenDimens = new Point();
            getScreenSize(context, screenDimens);
            mScreenHeight = screenDimens.y;
        }
        return mScreenHeight;
    }

    /**
     * 获取设备的dpi获取像素密度
     */
    private static int getDPI(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Stays 0 when the reflective call fails.
        int mDpi = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            mDpi = metrics.densityDpi;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            return mDpi;
        }
    }

    /**
     * 获取屏幕分辨率和像素密度参数
     *
     * @param context 上下文对象
     * @return 屏幕参数实体类对象，包括分辨率和像素密度
     */
    private static ScreenInfo getScreenInfo(Context context) {
        int dpi = getDPI(context);
        Point screenDimens = new Point();
        getScreenSize(context, screenDimens);
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.dpi = dpi + "";
        // The longer side always comes first, e.g. a portrait 1080 by 2340 screen gives
        // "2340x1080"; dpi is the density as a string, "0" on failure.
        if (screenDimens.x > screenDimens.y) {
            screenInfo.resolution = screenDimens.x + "x" + screenDimens.y;
        } else {
            screenInfo.resolution = screenDimens.y + "x" + screenDimens.x;
        }
        return screenInfo;
    }

    /**
     * 获取TelephonyManager对象
     *
     * @param context 上下文对象
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // Returns null unless READ_PHONE_STATE is granted; every caller here then uses "unknown"
        // instead of querying.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            LogUtils.d(TAG, "READ_PHONE_STATE permission granted");
            return telephonyManager;
        }
        LogUtils.e(TAG, "READ_PHONE_STATE permission is not granted");
        return null;
    }

    /**
     * 更新采集的网络信息
     *
     * @param context 上下文对象
     */
    public static void updateNetInfo(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String subscriberId = telephonyManager == null ? "unknown" : telephonyManager.getSubscriberId();
        CountlyUtil.mNetworkType = getApn(context, subscriberId);
        // This DeviceInfo is built only so that getNetworkName can update CountlyUtil.mNetStatus,
        // and is then discarded.
        DeviceInfo deviceInfo = new DeviceInfo();
        getNetworkName(context, deviceInfo);
    }

    /**
     * 获取设备相关的信息
     *
     * @param context 上下文对象
     * @return 设备信息实体类对象，包括移动设备型号，操作系统版本，网络类型等
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String phoneNumber = telephonyManager == null ? "unknown" : telephonyManager.getLine1Number();
        String imei = telephonyManager == null ? "unknown" : telephonyManager.getDeviceId();
        String imsi = telephonyManager == null ? "unknown" : telephonyManager.getSubscriberId();
        String apn = getApn(context, imsi);
        CountlyUtil.mNetworkType = apn;
        // An empty carrier name is stored as null in CountlyUtil, while androidInfo.apn below
        // keeps the empty string.
        if (TextUtils.isEmpty(CountlyUtil.mNetworkType)) {
            CountlyUtil.mNetworkType = null;
        }
        LogUtils.i(TAG, "phone num===" + phoneNumber + "==provider==" + apn);
        String apr = Build.MODEL;
        String apr2 = Build.BRAND;
        String apv = Build.VERSION.RELEASE;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.imei = imei;
        deviceInfo.imsi = imsi;
        deviceInfo.osType = Constants.ANDROID_TYPE;
        deviceInfo.osVersion = apv;
        deviceInfo.brand = apr2;
        deviceInfo.model = apr;
        deviceInfo.language = context.getResources().getConfiguration().locale.getLanguage();
        deviceInfo.clientChannelId = "";
        deviceInfo.clientVersion = "";
        // Default values; getNetworkName below sets isWifi to "1" and fills networkType when a
        // network is connected.
        deviceInfo.isWifi = "0";
        deviceInfo.dataCenterId = "";
        deviceInfo.osName = "Android";
        deviceInfo.hardDecoderSupported = "";
        getNetworkName(context, deviceInfo);

        AndroidInfo androidInfo = new AndroidInfo(context);
        androidInfo.macAddress = getMacAddress();
        // A null phone number becomes an empty string, but imei and imsi keep whatever value was
        // returned.
        androidInfo.phonenum = (phoneNumber == null ? "" : phoneNumber);
        androidInfo.bluetoothMac = "";
        androidInfo.apn = apn;

        deviceInfo.androidInfo = androidInfo;

        ScreenInfo screenInfo = getScreenInfo(context);
        deviceInfo.screenInfo = screenInfo;
        return deviceInfo;
    }

    /**
     * Picks a carrier name resource by the first five digits of the subscriber id. An empty or
     * unmatched id, including "unknown", yields "".
     */
    private static String getApn(Context context, String subscriberId) {
        String apn = "";
        if (!TextUtils.isEmpty(subscriberId)) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                apn = context.getString(R.string.ly_lycp_china_mobile);
            } else if (subscriberId.startsWith("46001")) {
                apn = context.getString(R.string.ly_lycp_china_unicom);
            } else if (subscriberId.startsWith("46003")) {
                apn = context.getString(R.string.ly_lycp_china_telecom);
            }
        }
        return apn;
    }


    /**
     * 读取wlan0网卡的mac地址
     *
     * @return mac地址
     */
    public static String getMacAddress() {
        // Returned when no interface named wlan0 exists or enumeration fails.
        String macSerial = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // wlan0 without a hardware address gives an empty string, not the default.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes are written as hex without zero padding, e.g. bytes 0x02, 0x1A, 0x0B
                    // become "2:1a:b".
                    sb.append(Integer.toHexString(b & 0xFF) + ":");
                }
                if (sb.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    sb.deleteCharAt(sb.length() - 1);
                }
                macSerial = sb.toString();
                return macSerial;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return macSerial;
    }

    private static void getNetworkName(Context context, DeviceInfo deviceInfo) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no connected network, or a type other than Wi-Fi or mobile, networkType is left
            // as it was.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    deviceInfo.networkType = "WIFI";
                    deviceInfo.isWifi = "1";

                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = getTelephonyManager(context);
                    deviceInfo.networkType =
                            telephonyManager == null ? "unknown" : getNetworkMobileName(telephonyManager.getNetworkType());
                }
            }
            // Copies networkType into CountlyUtil even when it was not set here.
            CountlyUtil.mNetStatus = deviceInfo.networkType;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false only when the parsed minimum bitrate is at least speed. Examples: minimum 2000
     * with speed 2000 gives false, and speed 2001 gives true. An empty setting means minimum 0, so
     * only speeds of 0 or less fail. An unparsable setting is recorded as an error event and play
     * is allowed.
     */
    public static boolean isAllowedPlay(int speed, String userId) {
        try {
            int minimumBitrate = 0;
            if (!TextUtils.isEmpty(Constants.MINIMUM_BITRATE)) {
                minimumBitrate = Integer.parseInt(Constants.MINIMUM_BITRATE);
            }
            LogUtils.d(TAG, "isAllowedPlay min = " + minimumBitrate + " speed = " + speed);
            if (minimumBitrate >= speed) {
                return false;
            }
        } catch (NumberFormatException e) {
            CountlyUtil.recordErrorEvent("ConfigUtil::isAllowedPlay::" + e.toString(), null, userId, 0);
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    private static String getNetworkMobileName(int type) {
        // Maps TelephonyManager network type codes to generation labels; any unlisted code, such
        // as 0, gives "".
        switch (type) {
            //2G
            case 4:// TelephonyManager.NETWORK_TYPE_CDMA
            case 7:// TelephonyManager.NETWORK_TYPE_1xRTT
            case 11:// TelephonyManager.NETWORK_TYPE_IDEN
                return "2G";

            //3G
            case 3:// TelephonyManager.NETWORK_TYPE_UMTS
            case 5:// TelephonyManager.NETWORK_TYPE_EVDO_0
            case 6:// TelephonyManager.NETWORK_TYPE_EVDO_A
            case 8:// TelephonyManager.NETWORK_TYPE_HSDPA
            case 9:// TelephonyManager.NETWORK_TYPE_HSUPA
            case 10:// TelephonyManager.NETWORK_TYPE_HSPA
            case 12:// TelephonyManager.NETWORK_TYPE_EVDO_B
            case 14:// TelephonyManager.NETWORK_TYPE_EHRPD
            case 15:// TelephonyManager.NETWORK_TYPE_HSPAP
                return "3G";

            //2.5G
            case 1:// TelephonyManager.NETWORK_TYPE_GPRS
            case 2:// TelephonyManager.NETWORK_TYPE_EDGE
                return "2.5G";


            //4G
            case 13:// TelephonyManager.NETWORK_TYPE_LTE
                return "4G";
        }
        return "";
    }


    /**
     * 获取版本号
     */
    public static String getVersion() {
        // Fixed build identifier string.
        return "feature-ly-ab537d6d";
    }
}
