package com.talratra.mybaselib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON helpers over one Gson. The field readers take any text: when it is no JSON object or lacks
 * the key they return a default (0, "" or null) instead of throwing. optInt alone answers -100
 * for a missing value, which callers read as "no value".
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text is empty or not of the class's shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T getObject(String json, String key, Class<T> cls) {
        return fromJson(getString(json, key), cls);
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public static int getInt(String json, String key) {
        JsonElement value = get(json, key);
        try {
            return value == null ? 0 : value.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * -100 when the key is missing or not a number.
     */
    public static int optInt(String json, String key) {
        JsonElement value = get(json, key);
        try {
            return value == null ? -100 : value.getAsInt();
        } catch (RuntimeException e) {
            return -100;
        }
    }

    public static long getLong(String json, String key) {
        JsonElement value = get(json, key);
        try {
            return value == null ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A nested object or array comes back as its JSON text; "" when the key is missing.
     */
    public static String getString(String json, String key) {
        JsonElement value = get(json, key);
        if (value == null) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonElement get(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement value = ((JsonObject) root).get(key);
            return value == null || value.isJsonNull() ? null : value;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
