package com.blankj.utilcode.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for AndroidUtilCode's JsonUtils (support-library flavour): one string value of a JSON object.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The value under name as a string, or "" if json is no object or has no such key. */
    public static String getString(String json, String name) {
        try {
            return new JSONObject(json).getString(name);
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
