/*
 * Sends analytics events. reportEvent wraps sendReport in a callback that hides toasts and only
 * logs the result. sendReport encodes the fields through buildSignedParams, adds the client id and
 * type headers, and calls ApiService on the base URL from the REPORT_URL metadata, falling back to
 * a built-in address when that is empty.
 */
package com.tv.market.operator.util;

import com.allen.library.observer.StringObserver;
import com.blankj.utilcode.util.AppUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReporter {

    /**
     * Builds the list in a fixed order (event id, device id, account, package name, model, OS
     * version, app version, channel, ctlId, value, then the extras) and encodes it with
     * CommonUtils.encodeData. Callers pass extras by position, so their meaning depends on this
     * order.
     */
    private static String buildSignedParams(String eventId, String ctlId, String value,
                                            String... params) {
        String deviceId = CommonUtils.getDeviceId();
        String gameId = AppUtils.getAppPackageName();
        String deviceModel = com.blankj.utilcode.util.DeviceUtils.getModel();
        String SDKVersion = com.blankj.utilcode.util.DeviceUtils.getSDKVersionName();
        String appVersion = AppUtils.getAppVersionName();
        String channelCode = com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp("CHANNEL");
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        // Empty when no user info is stored, so the field count stays the same.
        String account = userInfo != null ? userInfo.getAccount() : "";

        List<String> signedArgs = new ArrayList<>();
        signedArgs.add(eventId);
        signedArgs.add(deviceId);
        signedArgs.add(account);
        signedArgs.add(gameId);
        signedArgs.add(deviceModel);
        signedArgs.add(SDKVersion);
        signedArgs.add(appVersion);
        signedArgs.add(channelCode);
        signedArgs.add(ctlId);
        signedArgs.add(value);

        for (String param : params) {
            signedArgs.add(param);
        }

        return CommonUtils.encodeData(signedArgs);
    }

    public static void reportEvent(String eventId, String ctlId, String value, String... params) {
        sendReport(new StringObserver() {
            @Override
            protected boolean isHideToast() {
                // Returning true keeps the observer from showing a toast for this background
                // report.
                return true;
            }

            @Override
            protected void onError(String msg) {
                com.blankj.utilcode.util.LogUtils.e("--eventReport -- onError--" + msg);
            }

            @Override
            protected void onSuccess(String msg) {
                com.blankj.utilcode.util.LogUtils.d("--eventReport -- onSuccess--" + msg);
            }
        }, eventId, ctlId, value, params);
    }

    public static void sendReport(StringObserver callback, String eventId, String ctlId, String value,
                                  String... params) {
        String encodeData = buildSignedParams(eventId, ctlId, value, params);
        Map<String, Object> requestParams = new HashMap<>();
        // These go out as request headers, separate from the encoded body.
        requestParams.put("i", CommonUtils.getClientId());
        requestParams.put("t", "lark/app");

        String reportUrl = com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp("REPORT_URL");
        // The base URL is set again on every call, and log(false) keeps these requests out of the
        // HTTP log.
        com.allen.library.RxHttpUtils.getSInstance()
                .baseUrl(com.blankj.utilcode.util.StringUtils.isEmpty(reportUrl) ? "https://report.example/" : reportUrl)
                .addHeaders(requestParams)
                .log(false)
                .createSApi(ApiService.class)
                .reportEvent(encodeData)
                .compose(com.allen.library.interceptor.Transformer.switchSchedulers())
                .subscribe(callback);
    }

}
