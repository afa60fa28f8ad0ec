/*
 * Builds a JSON string {"status":<int>,"data":<string>} for status callbacks. A JSONException is
 * printed, and whatever the object holds is still returned.
 */
package com.ly.lycp.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusCallbackUtil {

    public static String STATUS = "status", DATA = "data", PLAYERSTATE = "playerState", SERVICEFINISH = "isServiceFinish";

    public static String getCallbackData(int status, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STATUS, status);
            jsonObject.put(DATA, data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject.toString();
    }
}
