/*
 * Posts serialized request objects as JSON to one configured URL through a Volley queue and turns
 * the replies into BaseResult objects. postRequest converts the object with fastjson, sends it
 * with fixed headers and a fixed retry policy, and routes the outcome to an OnVolleyListener,
 * mapping failures to numeric codes. parseResponse either returns the parsed reply as it is, or
 * checks its code and then reads the data field, AES-decrypting it with a key chosen by action id
 * when encryption is on. Keys learned from some replies are stored and reused for later actions,
 * so the key state carries across requests. setIsStop blocks new requests and silences callbacks.
 */
package com.ly.lycp.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ly.lycp.Constants;
import com.ly.lycp.beans.BaseResult;
import com.ly.lycp.beans.CloudIdResult;
import com.ly.lycp.beans.GetCloudServiceResult2;
import com.ly.lycp.listeners.OnVolleyListener;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.CryptoUtils;
import com.ly.lycp.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * 发送HTTP请求
 */
public class VolleyManager implements IVolley {
    private static final String TAG = VolleyManager.class.getSimpleName();

    /**
     * Null after clear(). From then on postRequest still builds requests but no longer queues
     * them.
     */
    private RequestQueue mRequestQueue;
    private String mSaasAuthUrl;
    /**
     * When true, parseResponse returns the first parse of the reply without checking its code or
     * decoding data.
     */
    private boolean mResponseDirect;
    /**
     * Lowercased secretKey from the last successful reply to action 102 or 211. It becomes the
     * decrypt key for actions 201, 202 and 214.
     */
    private String mServerKey;
    /**
     * Key for the next AES decryption. parseResponse sets it per action, and it keeps its old
     * value when an action sets none.
     */
    private String mPasswdKey;
    /**
     * Used only to tag error reports with cloud id, user id and sequence. It is null under the SSL
     * constructor, and those reports are then skipped.
     */
    private LycpRequestManager requestManager;
    /**
     * Checked before sending and again inside both callbacks, so replies that arrive after
     * setIsStop(true) are dropped.
     */
    private boolean isStopPlay = false;

    public VolleyManager(Context context, LycpRequestManager requestManager) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        this.requestManager = requestManager;
    }

    public VolleyManager(Context context, SSLSocketFactory socketFactory) {
        // HurlStack with the given socket factory carries the HTTPS connections. requestManager
        // stays null with this constructor.
        HurlStack stack = new HurlStack(null, socketFactory);
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    @Override
    public void clear() {
        if (mRequestQueue != null) {
            // Only requests tagged with the class name are cancelled, which is the tag postRequest
            // sets on each request. stop() then halts the queue's dispatchers.
            mRequestQueue.cancelAll(VolleyManager.class.getSimpleName());
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    public void setURL(String authUrl) {
        mSaasAuthUrl = authUrl;
    }

    @Override
    public void setResponseFlag(boolean responseDirect) {
        mResponseDirect = responseDirect;
    }

    @Override
    public void postRequest(final Serializable request, final Class responseClass, final OnVolleyListener listener) {
        // Returns without any listener call when the request or class is null, no URL has been
        // set, or the manager is stopped.
        if (request == null || responseClass == null || TextUtils.isEmpty(mSaasAuthUrl) || isStopPlay) {
            return;
        }

        final String json = JSONObject.toJSONString(request);
        LogUtils.i(TAG, "postRequest==" + "saas url ===>" + mSaasAuthUrl);

        try {
            // The fastjson output is parsed again into an org.json object because
            // JsonObjectRequest takes org.json. A JSONException here reaches the catch below and
            // is reported as error -1000.
            org.json.JSONObject entity = new org.json.JSONObject(json);
            // Method 1 is Volley's Request.Method.POST.
            CharsetJsonRequest jsonRequest = new CharsetJsonRequest(1, mSaasAuthUrl, entity,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            if (isStopPlay) {
                                return;
                            }
                            if (listener != null) {
                                // parseResponse returns null on any decoding failure, and
                                // onSuccess is still called with that null.
                                BaseResult result = parseResponse(response, responseClass);
                                listener.onSuccess(result);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isStopPlay) {
                                return;
                            }
                            LogUtils.e(TAG, "onErrorResponse==>" + error.toString());

                            // Codes are -1000 for ParseError and -1003 for TimeoutError. Otherwise
                            // the code is the HTTP status when a response exists and -1002 when
                            // none does. For example, a 500 reply gives 500, and a refused
                            // connection with no response gives -1002.
                            int errorCode = -1002;
                            if (requestManager != null) {
                                CountlyUtil.recordErrorEvent("VolleyManager::onErrorResponse::postRequest ="
                                        + json + "errorCode = " + errorCode + "; error = " + error.toString(), requestManager.mCloudId, requestManager.getUserID(), requestManager.mSEQ);
                            }
                            if (listener != null) {
                                NetworkResponse networkResponse = error.networkResponse;
                                if (error instanceof ParseError) {
                                    listener.onError(-1000, error.toString());
                                } else if (error instanceof TimeoutError) {
                                    listener.onError(-1003, error.toString());
                                } else {
                                    errorCode = networkResponse != null ? networkResponse.statusCode : errorCode;
                                    listener.onError(errorCode, error.toString());
                                }
                            }
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Every request sends this same fixed set of headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Charset", "UTF-8");
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "text/plain");
                    return headers;
                }
            };

            // The first attempt has a 10-second timeout and one retry is allowed. With backoff
            // multiplier 1 the retry's timeout grows to 10000 + 10000 × 1 = 20000 ms, so a request
            // can take about 30 seconds before TimeoutError.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
            // This tag is what clear() cancels by.
            jsonRequest.setTag(VolleyManager.class.getSimpleName());
            if (mRequestQueue != null) {
                mRequestQueue.add(jsonRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (requestManager != null) {
                CountlyUtil.recordErrorEvent("VolleyManager::postRequest::" + json + "; error = " + e.toString(), requestManager.mCloudId, requestManager.getUserID(), requestManager.mSEQ);
            }
            if (listener != null) {
                listener.onError(-1000, "Json format error");
            }
        }
    }

    /**
     * Returns null when the input is missing, data is empty, the action or key is missing, or any
     * exception occurs. When requestManager is set, exceptions are also recorded as error events.
     */
    private BaseResult parseResponse(org.json.JSONObject response, Class responseClass) {
        if (response == null || responseClass == null) {
            return null;
        }

        try {
            // This first parse fills the top-level fields such as code, while data is still
            // undecoded.
            BaseResult baseResult = (BaseResult) JSON.parseObject(response.toString(), responseClass);
            if (mResponseDirect) {   // 如果返回直接返回base result
                return baseResult;
            } else {// 否则解密response
                // A non-zero code is returned as it is, without touching data, so error results
                // reach the listener undecrypted.
                if (baseResult.code != 0) {
                    LogUtils.e(TAG, "parseResponse==> " + response.toString());
                    return baseResult;
                }
                String data = response.getString("data");
                if (TextUtils.isEmpty(data)) {
                    LogUtils.i(TAG, "parseResponse==>null");
                    return null;
                } else {
                    if (Constants.USE_AES_ENCRYPT) {
                        String action = response.getString("action");
                        if (TextUtils.isEmpty(action)) {
                            return null;
                        }

                        // The action field is itself a JSON string that holds actId and, for some
                        // actions, random.
                        org.json.JSONObject actionObj = new org.json.JSONObject(action);
                        int actionId = actionObj.getInt("actId");

                        LogUtils.d(TAG, "parseResponse==> actionId + " + actionId);

                        // Actions 102, 104, 108, 112, 113 and 211 build the key from the reply's
                        // random value. Actions 201, 202 and 214 switch to the stored server key
                        // when one exists. Any other id keeps whatever mPasswdKey already holds.
                        switch (actionId) {
                            case 102:
                            case 104:
                            case 108:
                            case 112:
                            case 113:
                            case 211: {
                                String random = actionObj.getString("random");
                                LogUtils.d(TAG, "parseResponse random==>" + (TextUtils.isEmpty(random) ? "empty" : "***"));

                                if (TextUtils.isEmpty(random)) {
                                    return null;
                                }

                                // The key is a fixed prefix followed by random, so each of these
                                // replies brings its own key material.
                                mPasswdKey = "PLACEHOLDER_KEY_" + random;
                            }
                            break;
                            case 201:
                            case 202:
                            case 214:
                                if (!TextUtils.isEmpty(mServerKey)) {
                                    mPasswdKey = mServerKey;
                                }
                                break;
                        }

                        // The log shows only whether a key exists, never the key itself.
                        LogUtils.d(TAG, "parseResponse passwdKey==>" + (mPasswdKey == null ? "null" : "***"));

                        // 数据解密
                        String secretKey = "";
                        byte[] decodeBytes = Base64.decodeFast(data);
                        // data is Base64, so it is decoded first and then AES-decrypted with the
                        // key's bytes in the default charset. If no action has set mPasswdKey yet,
                        // it is null here and the exception path returns null.
                        String resultData = CryptoUtils.aesDecrypt(decodeBytes, mPasswdKey.getBytes());
                        baseResult = (BaseResult) JSON.parseObject(resultData, responseClass);
                        // Successful replies to 102 and 211 carry the server's secretKey. It is
                        // kept so that later replies to 201, 202 and 214 can be decrypted.
                        switch (actionId) {
                            case 102:
                                CloudIdResult cloudIdResult = (CloudIdResult) baseResult;
                                if (cloudIdResult.code == 0) {
                                    secretKey = String.valueOf(cloudIdResult.secretKey);
                                }
                                break;
                            case 211:
                                GetCloudServiceResult2 cloudServiceResult2 = (GetCloudServiceResult2) baseResult;
                                if (cloudServiceResult2.code == 0) {
                                    secretKey = String.valueOf(cloudServiceResult2.secretKey);
                                }
                                break;
                        }
                        if (!TextUtils.isEmpty(secretKey)) {
                            // The key is stored lowercased, so for example a secretKey of AbC1 is
                            // kept as abc1.
                            mServerKey = secretKey.toLowerCase();// 保存转换成小写的secretKey
                        }
                        return baseResult;
                    } else {
                        // Without encryption, the data string itself is the JSON for
                        // responseClass.
                        return (BaseResult) JSON.parseObject(data, responseClass);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends here and yields null, including a ClassCastException when
            // responseClass does not match the action's result type.
            e.printStackTrace();
            if (requestManager != null) {
                CountlyUtil.recordErrorEvent("VolleyManager::parseResponse::" + e.toString(), requestManager.mCloudId, requestManager.getUserID(), requestManager.mSEQ);
            }
        }
        return null;
    }

    @Override
    public void setIsStop(boolean isStop) {
        isStopPlay = isStop;
    }
}
