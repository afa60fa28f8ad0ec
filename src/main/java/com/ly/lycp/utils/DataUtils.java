/*
 * Gives a process-wide wrapper over one private SharedPreferences file, storing and reading
 * strings and ints by key.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据持久化操作类
 */
public class DataUtils {

    /**
     * Static, so it is bound to the first Context passed in; later contexts are ignored.
     */
    private static SharedPreferences sharedPreferences;
    private static final String PREFERENCE_NAME = "saas_sdk_preferences";
    private static volatile DataUtils mInstance;

    //广告数据存储的key
    public static final String ADVERT_NAME = "advert_name";
    public static final String SPEED_URL = "speed_url";
    public static final String SPEED_PLAY_TIME = "speed_play_time";
    public static final String COUNTLY_DEVICE_ID = "countly_device_id";
    public static final String CONFIG_INFO_KEY = "config_info_key";

    public static DataUtils getSharedInstance(Context context) {
        // Double-checked locking on a volatile field lets only one thread create the instance and
        // open the file.
        if (mInstance == null) {
            synchronized (DataUtils.class) {
                if (mInstance == null) {
                    sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                    mInstance = new DataUtils();
                }
            }
        }
        return mInstance;
    }

    public void putPreferences(String key, String value) {
        // A null key is ignored here, unlike the int overload.
        if (key == null)
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and its success result is ignored.
        editor.commit();
    }

    public void putPreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getPreferences(String key, int defaulValue) {
        return sharedPreferences.getInt(key, defaulValue);
    }

    public String getPreferences(String key, String defaulValue) {
        return sharedPreferences.getString(key, defaulValue);
    }

    public String getCidPreferences(String cloudId, String key, String defaulValue) {
        // The value under "LYCP_CID_VALUE"+key is returned only if key currently holds exactly
        // this cloudId; otherwise the default comes back, and a null cloudId throws
        // NullPointerException.
        if(cloudId.equals(sharedPreferences.getString(key, defaulValue))){
            return sharedPreferences.getString("LYCP_CID_VALUE"+key, defaulValue);
        }
        return defaulValue;
    }
}
