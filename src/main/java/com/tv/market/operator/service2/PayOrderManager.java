/*
 * Wraps the operator payment SDK in a lazily created singleton. createOrder forwards order
 * creation and errors to the caller. On a channel pay success, it records the page and fee in
 * shared preferences and queries the order 500 ms later. queryOrderStatus maps the returned status
 * onto the caller's PayCallback, marking the cached user as VIP when the status is 1. Both calls
 * read the auth string from the application's global map.
 */
package com.tv.market.operator.service2;

import android.content.Context;
import android.os.Handler;

import com.pay.callback.PayCallback;
import com.pay.callback.PayQueryCallback;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.operator.api.operator.OperatorConfig;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;
import com.talratra.mybaselib.util.JsonUtil;

public class PayOrderManager {

    private static volatile PayOrderManager instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static PayOrderManager getInstance() {
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager();
                }
            }
        }
        return instance;
    }


    /**
     * 创建订单
     */
    public void createOrder(Context context, int feeId, String pageId, PayCallback callback) {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        OperatorConfig.getInstance().createOrder(
                context, authInfo, feeId, 0, pageId, new PayCallback() {
                    @Override
                    public void onOrderCreated(String orderId) {
                        LogUtils.d("创建订单成功 " + orderId);
                        callback.onOrderCreated(orderId);
                    }

                    @Override
                    public void onPaySuccess(String orderId, int errorCode, String message, Object errorObject) {
                        LogUtils.d("渠道支付完成 " + orderId);
                        //增加支付成功标记
                        SPUtils.getInstance().put("lastPaySuccessPage", Integer.parseInt(pageId));
                        SPUtils.getInstance().put("lastPaySuccessFeeID", feeId);
                        //延时查询订单状态
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryOrderStatus(orderId, callback);
                            }
                        }, 500);
                    }

                    @Override
                    public void onPayError(String orderId, int errorCode, int stateCode, String message, Object errorObject) {
                        callback.onPayError(orderId, errorCode, stateCode, message, errorObject);
                    }
                });
    }


    /**
     * 查询订单状态
     */
    public void queryOrderStatus(String orderId, PayCallback payCallback) {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        OperatorConfig.getInstance().queryOrder(authInfo, orderId, new PayQueryCallback() {
            @Override
            public void onResult(String data) {
                int orderStatus = JsonUtil.getInt(data, "status");
                int userType = JsonUtil.getInt(data, "userType");
                // Status 0 means unpaid, 1 paid, -1 unsubscribed, and anything else unknown. Every
                // result other than 1 goes to onPayError with error code 2 and the status as
                // stateCode.
                if (orderStatus == 0) {
                    //等待订单支付
                    payCallback.onPayError(orderId, 2, orderStatus, "订单未支付", data);
                } else if (orderStatus == 1) {
                    //修改会员属性
                    UserInfo userInfo = MyApp.getInstance().getUserInfo();
                    userInfo.setIsVip(1);
                    userInfo.setUserType(userType);
                    MyApp.getInstance().setUserInfo(userInfo);
                    payCallback.onPaySuccess(orderId, orderStatus, "支付成功", data);
                } else if (orderStatus == -1) {
                    payCallback.onPayError(orderId, 2, orderStatus, "查询已退订", data);
                } else {
                    payCallback.onPayError(orderId, 2, orderStatus, "查询返回未知状态", data);
                }
            }

            @Override
            public void onError(String errorJson) {
                String errorMsg = JsonUtils.getString(errorJson, "msg");
                // Query failures report stateCode -2, with the msg field of the error JSON as the
                // message.
                payCallback.onPayError(orderId, 2, -2, errorMsg, errorJson);
            }
        });
    }
}
