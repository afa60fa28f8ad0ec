// Stand-in for the TV operator's SDK (com.operator.api.operator, not served by any registry): its
// sign-in and billing. Sign-in takes the app's authInfo, opens a session (session key, device and app
// secrets) and answers with the authInfo of the box's operator user, the manifest meta-data
// OPERATOR_AUTH_INFO; OPERATOR_CODE names the operator and LYCP_ACCESS_KEY_ID is the app key.
// Billing makes orders and nobody can pay them here: each stays unpaid unless a test marks it paid
// with setPaidForTest. As an SDK that asks its server, billing answers later, on the main looper.
package com.operator.api.operator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.auth.callback.AuthCallback;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.google.gson.JsonObject;
import com.pay.callback.PayCallback;
import com.pay.callback.PayQueryCallback;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OperatorConfig {

    private static final OperatorConfig instance = new OperatorConfig();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger orderSeq = new AtomicInteger();

    private final SecureRandom random = new SecureRandom();
    private volatile String sessionKey;
    private volatile String operatorSecret;
    private volatile String deviceSecret;
    private volatile String appSecret;

    public static OperatorConfig getInstance() {
        return instance;
    }

    /**
     * Opens a session for the app's authInfo and answers, on the calling thread, with the authInfo
     * of the operator user signed in on the box; fails without either.
     */
    public void auth(String authInfo, AuthCallback callback) {
        String userAuthInfo = MetaDataUtils.getMetaDataInApp("OPERATOR_AUTH_INFO");
        if (authInfo == null || authInfo.isEmpty() || userAuthInfo.isEmpty()) {
            sessionKey = null;
            callback.onFailure("鉴权失败");
            return;
        }
        operatorSecret = randomHex();
        deviceSecret = randomHex();
        appSecret = randomHex();
        sessionKey = randomHex();
        callback.onSuccess(userAuthInfo);
    }

    /** Null until auth succeeded. */
    public String getSessionKey() {
        return sessionKey;
    }

    public String getOperatorCode() {
        return MetaDataUtils.getMetaDataInApp("OPERATOR_CODE");
    }

    public String getOperatorSecret() {
        return operatorSecret;
    }

    public String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getAppKey() {
        return MetaDataUtils.getMetaDataInApp("LYCP_ACCESS_KEY_ID");
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Makes an order for the tariff within the signed-in session, then reports what the cashier
     * leaves it at: unpaid (onPayError, errorCode 2, stateCode 0) unless it was marked paid.
     */
    public void createOrder(Context context, String authInfo, int feeId, int orderType, String pageId,
                            PayCallback callback) {
        if (sessionKey == null || authInfo == null || authInfo.isEmpty()) {
            later(() -> callback.onPayError(null, 0, -2, "未鉴权，无法下单", null));
            return;
        }
        String orderId = "OP" + System.currentTimeMillis() + orderSeq.incrementAndGet();
        orders.put(orderId, new Order(authInfo, feeId, pageId));
        later(() -> {
            callback.onOrderCreated(orderId);
            if (orders.get(orderId).paid) {
                callback.onPaySuccess(orderId, 1, "支付完成", null);
            } else {
                callback.onPayError(orderId, 2, 0, "订单未支付", null);
            }
        });
    }

    /**
     * The order's status as {"orderId","status","userType"}: 1 paid, 0 unpaid. An order of another
     * account, or none, is an error.
     */
    public void queryOrder(String authInfo, String orderId, PayQueryCallback callback) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.authInfo.equals(authInfo)) {
            JsonObject error = new JsonObject();
            error.addProperty("code", -2);
            error.addProperty("msg", "订单不存在");
            later(() -> callback.onError(error.toString()));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderId", orderId);
        result.addProperty("status", order.paid ? 1 : 0);
        result.addProperty("userType", order.userType);
        later(() -> callback.onResult(result.toString()));
    }

    /** Billing's answers come after the call has returned, on the main looper. */
    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * For tests only: marks the order paid, granting the user type (1 monthly, 2 single-time VIP).
     */
    public static void setPaidForTest(String orderId, int userType) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.userType = userType;
            order.paid = true;
        }
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static class Order {
        final String authInfo;
        final int feeId;
        final String pageId;
        volatile boolean paid;
        volatile int userType;

        Order(String authInfo, int feeId, String pageId) {
            this.authInfo = authInfo;
            this.feeId = feeId;
            this.pageId = pageId;
        }
    }
}
