/*
 * Initialises the LycpManager SDK in two steps: service URLs taken from the app's manifest
 * meta-data when an auth URL is configured, then init with the access key and channel id. If
 * setting the URLs fails, init is skipped and the callback's onFail receives a fixed message.
 * Otherwise the SDK's success or failure is passed on to the callback, which may be null.
 */
package com.tv.market.operator.util;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.ly.lycp.LycpManager;
import com.ly.lycp.listeners.OnInitCallBackListener;

public class SaasManager {

    public interface InitCallback {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * The Context is passed straight to the SDK's init, with accessId and channelId placed in a
     * Bundle under the SDK's own keys.
     */
    public static void init(Context activity,
                            String accessId,
                            String channelId,
                            final InitCallback callback) {
        com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--accessId--" + accessId});
        boolean success = setServiceUrls();
        if (!success) {
            if (callback != null) {
                callback.onFail("设置saas代理地址失败");
            }
            return;
        }
        LycpManager instance = LycpManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString(LycpManager.ACCESS_KEY_ID, accessId);
        bundle.putString(LycpManager.CHANNEL_ID, channelId);
        instance.init(bundle, activity, new OnInitCallBackListener() {

            @Override
            public void success() {
                com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--saas init success--"});
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail(String msg) {
                com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--saas init failed--"});
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * Calls setServiceUrl only when the auth URL meta-data is non-empty, adding the access and
     * countly URLs, and returns its result. Without the auth URL it returns true without calling
     * setServiceUrl, even if the other two keys are set.
     */
    private static boolean setServiceUrls() {
        boolean ret = true;
        LycpManager instance = LycpManager.getInstance();
        String saasAuthUrl = MetaDataUtils.getMetaDataInApp(LycpManager.BUNDLE_LYCP_SAAS_AUTH_URL);
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(saasAuthUrl)) {
            com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--SAAS_AUTH_URL--"});
            Bundle bundle = new Bundle();
            bundle.putString(LycpManager.BUNDLE_LYCP_SAAS_AUTH_URL, saasAuthUrl);
            // The access and countly URLs are passed on unchecked, whatever getMetaDataInApp
            // returns for them.
            bundle.putString(LycpManager.BUNDLE_ACCESS_URL, MetaDataUtils.getMetaDataInApp(LycpManager.BUNDLE_ACCESS_URL));
            bundle.putString(LycpManager.BUNDLE_COUNTLY_URL, MetaDataUtils.getMetaDataInApp(LycpManager.BUNDLE_COUNTLY_URL));
            ret = instance.setServiceUrl(bundle);
            if (ret) {
                com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--setServiceUrl is success--"});
            } else {
                com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--setServiceUrl is failed--"});
            }
        } else {
            com.blankj.utilcode.util.LogUtils.dTag("SaasManager", new Object[]{"--不需要设置saas的代理地址--"});
        }
        return ret;
    }
}
