package com.tv.market.operator.util;

import com.allen.library.i.b;
import com.blankj.utilcode.util.c;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReporter {

    private static String buildSignedParams(String eventId, String ctlId, String value,
                                            String... params) {
        String deviceId = CommonUtils.getDeviceId();
        String gameId = c.c();
        String deviceModel = com.blankj.utilcode.util.e.d();
        String SDKVersion = com.blankj.utilcode.util.e.a();
        String appVersion = c.d();
        String channelCode = com.blankj.utilcode.util.j.a("CHANNEL");
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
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
        sendReport(new b() {
            @Override
            protected boolean a() {
                return true;
            }

            @Override
            protected void d(String msg) {
                com.blankj.utilcode.util.i.c("--eventReport -- onError--" + msg);
            }

            @Override
            protected void e(String msg) {
                com.blankj.utilcode.util.i.a("--eventReport -- onSuccess--" + msg);
            }
        }, eventId, ctlId, value, params);
    }

    public static void sendReport(b callback, String eventId, String ctlId, String value,
                                  String... params) {
        String encodeData = buildSignedParams(eventId, ctlId, value, params);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("i", CommonUtils.getClientId());
        requestParams.put("t", "lark/app");

        com.allen.library.a_2.d()
                .a("https://report.example/")
                .a(requestParams)
                .a(false)
                .a(ApiService.class)
                .reportEvent(encodeData)
                .a(com.allen.library.f.e.a())
                .a(callback);
    }

}
