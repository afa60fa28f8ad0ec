// Part of the stand-in for the app's API server (see ApiServer): one POSTed form, with the helpers
// the methods answer through.
package com.tv.market.operator.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.Map;

final class Call {

    private final Map<String, String> form;
    final Headers headers;
    final String remoteIp;

    Call(Map<String, String> form, Headers headers, String remoteIp) {
        this.form = form;
        this.headers = headers;
        this.remoteIp = remoteIp;
    }

    /** The field's value, "" when absent. */
    String get(String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    boolean has(String key) {
        return form.containsKey(key);
    }

    int getInt(String key) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + key);
        }
    }

    long getLong(String key) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + key);
        }
    }

    /** The first of the fields that is sent: the calls name the user's authInfo in three ways. */
    String credential() {
        for (String key : new String[]{"authInfo", "token", "auth"}) {
            if (!get(key).isEmpty()) {
                return get(key);
            }
        }
        return "";
    }

    /** {code 10000, msg, data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = error(10000, "success");
        reply.add("data", data);
        return reply;
    }

    /** {code 10000, msg} with the fields of values at the top level. */
    static JsonObject okFields(JsonObject values) {
        JsonObject reply = error(10000, "success");
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            reply.add(entry.getKey(), entry.getValue());
        }
        return reply;
    }

    static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
