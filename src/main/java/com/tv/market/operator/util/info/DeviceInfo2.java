/*
 * Supplies device and user details: the current user's account, app version, the CHANNEL manifest
 * meta-data value, device model, OS release and an IP address. The IP is requested through
 * OperatorService.fetchIp whenever an instance is built and stored when the callback runs. If that
 * request fails, the device's own IPv4 address is used instead.
 */
package com.tv.market.operator.util.info;

import android.os.Build;

import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;

public class DeviceInfo2 {
    /**
     * Stays empty until fetchIp calls back, so getIp right after construction can return "".
     */
    private String uuid = "";

    public DeviceInfo2() {
        initUuid();
    }

    public String getAccount() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        // With no signed-in user the account is an empty string instead of null.
        return userInfo == null ? "" : userInfo.getAccount();
    }

    public String getAppVersion() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    public String getChannel() {
        return MetaDataUtils.getMetaDataInApp("CHANNEL");
    }

    public String getIp() {
        return uuid;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private void initUuid() {
        OperatorService.getInstance().fetchIp(new RequestCallbacks.IpCallback() {
            @Override
            public void onFailure() {
                uuid = NetworkUtils.getIPAddress(true);
            }

            @Override
            public void onSuccess(String s) {
                uuid = s;
            }
        });
    }
}
