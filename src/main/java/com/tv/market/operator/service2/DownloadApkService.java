/*
 * Downloads the upgrade package on the IntentService worker thread. The static starter tags its
 * intent with service_id 1, and the handler acts only on that id. It reads the package URL from
 * the application's stored update info, reports event A1303, then hands the URL to the download
 * helper.
 */
package com.tv.market.operator.service2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporter;

/**
 * 下载升级包
 */
public class DownloadApkService extends IntentService {


    /**
     * 开始下载apk
     */
    public static void startDownloadService(Context context) {
        LogUtils.d("--DownloadApkService start DownloadApkService start-- ");
        Intent intent = new Intent(context, DownloadApkService.class);
        // The handler ignores any intent whose service_id is not 1, so this extra is what makes
        // the request do anything.
        intent.putExtra("service_id", 1);
        context.startService(intent);
    }

    public DownloadApkService() {
        super("Download Apk Service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.d("--DownloadApkService onHandleIntent--");
        if (intent == null) {
            return;
        }

        int service_id = intent.getIntExtra("service_id", 0);
        if (service_id == 1) {
            LogUtils.d("--DownloadApkService start Download Apk");
            UpdateInfo updateInfo = MyApp.getInstance().getUpdateInfo();
            // With no update info stored yet there is nothing to download, so the intent ends
            // without reporting an event.
            if (updateInfo == null) {
                return;
            }
            String pkgUrl = updateInfo.getPkgUrl();
            EventReporter.reportEvent("A1303", "1", "", "0");
            AppUpdateUtil.downloadApk(pkgUrl);
        }
    }
}
