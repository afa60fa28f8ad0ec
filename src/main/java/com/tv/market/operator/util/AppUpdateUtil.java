/*
 * Handles app updates. downloadApk saves the new APK into the app's private files directory,
 * verifyApk compares its MD5 with an expected value, and installApk hands it to the system package
 * installer. All three use the single path from getApkPath, and installApk does not check the hash
 * itself, so callers verify before installing. The other helpers probe whether a URL answers HTTP
 * 200, hash files to lowercase hex, and report free external storage in megabytes.
 */
package com.tv.market.operator.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.market.operator.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * App升级功能工具类
 */
public class AppUpdateUtil {

    /**
     * Computed when the class loads, so MyApp.getInstance() must already be set. It ends in a
     * separator so a file name can be appended directly.
     */
    public static final String apkDir = MyApp.getInstance().getFilesDir() + File.separator;
    /**
     * FileProvider resolves URIs only for an authority declared in the manifest, so that
     * declaration must use this package-name-based value.
     */
    public static final String fileProviderAuthority = MyApp.getInstance().getPackageName() + ".provider";

    public static void downloadApk(String apkUrl) {
        com.blankj.utilcode.util.LogUtils.d("--appUpdate downloadApk start--");
        String fileName = "app.apk";
        com.allen.library.RxHttpUtils.downloadFile(apkUrl)
                .subscribe(new com.allen.library.download.DownloadObserver(fileName, AppUpdateUtil.apkDir) {
                    @Override
                    protected void onError(String errMsg) {
                        com.blankj.utilcode.util.LogUtils.d("--appUpdate downloadApk onError--" + errMsg);
                    }

                    @Override
                    protected void onSuccess(long bytesRead, long contentLength, float progress,
                                     boolean done, String filePath) {
                        // Logs only the final callback; progress updates with done false are
                        // dropped.
                        if (done) {
                            com.blankj.utilcode.util.LogUtils.d("--appUpdate downloadApk onSuccess 下载中：" + progress + "%, bytesRead: "
                                    + bytesRead + ", contentLength:" + contentLength + ", done: "
                                    + done + ", filePath: " + filePath);
                        }
                    }
                });
    }

    public static void installApk(Context context, boolean forceUpgrade) {
        String apkPath = getApkPath();
        File apkFile = new File(apkPath);
        com.blankj.utilcode.util.LogUtils.d("--appUpdate downloadApk, performInstall apkPath: " + apkPath);

        // 给读权限
        String[] command = {"chmod", "644", apkPath};
        // start() returns without waiting for chmod, so the mode change may still be running when
        // the install intent is sent. A failure to start it is only logged.
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // 安装APK
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { // 24系统适配
            Uri uri = MyFileProvider.getUriForFile(context, fileProviderAuthority, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授权
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(installIntent);

            // The process kills itself only after startActivity returns without throwing; if the
            // launch fails, the app keeps running.
            if (forceUpgrade) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static String getApkPath() {
        return AppUpdateUtil.apkDir + "app.apk";
    }

    /**
     * Returns true only when the file exists, is non-empty and its MD5 hex equals targetMd5
     * exactly. computeMd5 returns lowercase, so targetMd5 must be lowercase too, and a null target
     * never matches. fileEmptyDelete removes a mismatching file; a missing or empty file is only
     * reported as false.
     */
    public static boolean verifyApk(String targetMd5, boolean fileEmptyDelete) {
        String apkPath = getApkPath();
        File apk = new File(apkPath);
        if (apk.exists() && apk.length() != 0) {
            String apkMd5 = computeMd5(apk);
            com.blankj.utilcode.util.LogUtils.d("appUpdate apk文件的路径为 --" + apkPath
                    + " ,apk的md5: " + apkMd5
                    + " 服务端MD5: " + targetMd5);
            if (!TextUtils.isEmpty(apkMd5) && apkMd5.equals(targetMd5)) {
                return true;
            } else {
                if (apk.exists() && fileEmptyDelete) {
                    com.blankj.utilcode.util.LogUtils.d("--appUpdate 文件校验失败, 准备删除apk");
                    apk.delete();
                }
                return false;
            }
        } else {
            com.blankj.utilcode.util.LogUtils.d("--appUpdate 文件不存在 --" + apkPath);
            return false;
        }
    }

    /**
     * 计算文件MD5值
     *
     * @param file 文件
     * @return md5的值
     */
    public static String computeMd5(File file) {
        // A non-file gives null, and so does any error while opening, reading or hashing.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return bytesToHex(digest.digest());
    }

    /**
     * Turns bytes into lowercase hex, two characters each. The & 0xFF maps a negative byte such as
     * -1 to 255 ("ff"), and values under 16 get a leading zero, so 10 becomes "0a". A 16-byte MD5
     * gives 32 characters; null or empty input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5bufer = new StringBuilder("");
        String temp;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                temp = Integer.toHexString(bytes[i] & 0xFF);
                if (temp.length() < 2)
                    md5bufer.append(0);
                md5bufer.append(temp);
            }
            return md5bufer.toString();
        }
        return null;
    }

    /**
     * 判断URL是否可用
     *
     * @param apkUrl apk下载地址
     */
    public static synchronized boolean isUrlReachable(String apkUrl) {
        // Blocking network call, so run it off the main thread. Only exceptions count as failures
        // and trigger a retry, up to five attempts; any response other than 200 ends the loop at
        // the break. For example, two timeouts followed by a 200 give true, while a 404 on the
        // first try gives false at once.
        if (apkUrl != null && apkUrl.length() > 0) {
            int errCount = 0;
            while (errCount < 5) {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(apkUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } catch (Exception e) {
                    errCount++;
                    ThrowableExtension.printStackTrace(e);
                    continue;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Reached only after a non-200 response, since the catch continues past it.
                break;
            }
            return false;
        }
        return false;
    }

    /**
     * Free space in whole megabytes: available blocks × block size ÷ 1024 ÷ 1024, so 262144 blocks
     * of 4096 bytes give 1024. Returns 0 when no external storage path is found, or below API 18
     * after showing a toast.
     */
    public static long getSdcardAvailableSize() {
        String sdCardRoot = com.blankj.utilcode.util.SDCardUtils.getSDCardPathByEnvironment();
        com.blankj.utilcode.util.LogUtils.d("--appUpdate sdcard getSDCardAvailableSize:  " + sdCardRoot);
        if (!TextUtils.isEmpty(sdCardRoot)) {
            //得到一个文件系统对象
            StatFs statfs = new StatFs(sdCardRoot);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getXxxLong() 需要 API 18
                long bkSize = statfs.getAvailableBlocksLong();
                long blockSize = statfs.getBlockSizeLong();
                long availableSize = bkSize * blockSize / 1024 / 1024;
                return availableSize;
            } else {
                ToastUtils.showShort("Android4.2及其以下未取到sdcard可用存储大小");
            }
        }
        return 0;
    }

}
