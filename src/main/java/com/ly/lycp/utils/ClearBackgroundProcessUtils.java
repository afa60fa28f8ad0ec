/*
 * Frees memory by asking the system to kill the background processes of other apps.
 * cleanBackgroundProcess() starts a worker thread that first builds a package list through
 * refreshProcessInfoList(), then calls killBackgroundProcesses on each entry and logs available
 * memory in MB before and after. State lives in static fields set by the constructor, so an
 * instance must be built before any cleaning, and the static isCleaning flag makes a call return
 * at once while a clean is under way. When usage statistics come back empty, a fixed package list
 * is used, and on one particular launch count mHandler shows a dialog leading to the usage-access
 * settings screen.
 */
package com.ly.lycp.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ly.lycp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClearBackgroundProcessUtils {

    private static final String TAG = "ClearBackgroundProcessUtils";
    /**
     * Package names to kill; rebuilt on each clean and shared between the refresh step and the
     * kill loop on the worker thread.
     */
    private static List<String> backgroundProcessList;
    private static ActivityManager mActivityManager;
    // 只清理 importance 大于 RunningAppProcessInfo.IMPORTANCE_FOREGROUND (100) 的进程
    private static final int importanceThreshold = 100;
    /**
     * Held statically because the static mHandler needs it to build the dialog and start the
     * settings activity.
     */
    private static Context mContext;
    private static String HMPkgName;
    /**
     * Guarded by synchronizing on backgroundProcessList; true from the moment a clean is accepted
     * until its thread finishes.
     */
    private static boolean isCleaning;
    private static final int MsgShowAlertDialog = 1;
    /**
     * getLaunchTime() must equal exactly this value (20) for the usage-access prompt to appear;
     * counts of 19 or 21 show nothing.
     */
    public static final int LaunchTimeThreshold = 20;
    /**
     * Fallback package names killed when usage statistics return nothing on API 21 and above.
     */
    public static final String[] DefaultProcessList = {"com.tencent.android.qqdownloader","com.qihoo.appstore","com.baidu.appsearch",
            "com.xiaomi.market","com.huawei.appmarket","com.UCMobile","com.tencent.mtt","com.baidu.browser.apps","com.qihoo.browser","com.ijinshan.browser_fast",
            "com.qiyi.video","com.letv.android.client","com.tencent.qqlive","com.hunantv.imgo.activity","com.youku.phone","com.tencent.qqmusic",
            "com.netease.cloudmusic","com.kugou.android","cn.kuwo.player",};

    /**
     * Overwrites every static field, including the list used as a lock and the isCleaning flag, so
     * each new instance starts from a reset state.
     */
    public ClearBackgroundProcessUtils(Context context) {
        this.mContext = context;
        HMPkgName = context.getPackageName();
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        backgroundProcessList = new ArrayList<String>();
        isCleaning = false;
    }
    public void cleanBackgroundProcess(){
        // Check-and-set under the lock, so two quick calls cannot both start a worker thread; the
        // second sees isCleaning true and returns.
        synchronized (backgroundProcessList) {
            if (isCleaning){
                return;
            }
            isCleaning = true;
        }
        new Thread() {
            @Override
            public void run() {
                refreshProcessInfoList();
                long availMem = getAvailMemory(mContext);
                LogUtils.d(TAG, "----------- cbx before memory info : " + availMem);
                int count = 0;
                // 此方法要实现杀死其它应用的后台进程，需要在AndroidManifest.xml配置权限：
                // <uses-permission android:name="android.permission.KILL_BACKGROUND_PROCESSES" />
                for (String pkgName : backgroundProcessList) {
                    // count therefore reports list entries tried, not processes that actually
                    // ended.
                    mActivityManager.killBackgroundProcesses(pkgName);
                    count++;
                }
                availMem = getAvailMemory(mContext);
                LogUtils.d(TAG, "----------- cbx after memory info : " + availMem + "(" + count + " processes cleared).");

                // Reset under the same lock so the next cleanBackgroundProcess() call can start.
                synchronized (backgroundProcessList) {
                    isCleaning = false;
                }
            }
        }.start();
    }
    private void refreshProcessInfoList(){
        // Cleared first so each clean works only from the packages found on this run.
        backgroundProcessList.clear();
        if (Build.VERSION.SDK_INT >= 21) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            long endTime = calendar.getTimeInMillis();
            // The query window runs from the same moment one day earlier up to now.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            long startTime = calendar.getTimeInMillis();
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
            // An empty result is what the app gets without usage-access permission; that case
            // falls back to DefaultProcessList.
            if (stats == null || stats.isEmpty()) {
                // 没有使用情况访问权限时，在第 LaunchTimeThreshold 次启动提示用户去开启
                if (hasAccessOption() && getLaunchTime() == LaunchTimeThreshold) {
                    Message msg = new Message();
                    msg.what = MsgShowAlertDialog;
                    mHandler.sendMessage(msg);
                }
                backgroundProcessList.addAll(Arrays.asList(DefaultProcessList));
                return;
            }
            for (UsageStats usageStats : stats){
                if (usageStats.getPackageName().equals(HMPkgName)) {
                    continue;
                }
                // Skips packages not used within the window, since INTERVAL_DAILY buckets can
                // include entries whose last use falls earlier.
                if (usageStats.getLastTimeUsed() < startTime) {
                    continue;
                }
                backgroundProcessList.add(usageStats.getPackageName());
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            if (processInfoList == null) {
                LogUtils.d(TAG, "background process info list is null!");
                return;
            }
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfoList) {
                String[] pkgNameList = appProcessInfo.pkgList; //获得运行在该进程里的所有应用程序包
                // Higher importance numbers mean less important processes, so values above 100
                // (foreground) are candidates, and every package in such a process except this app
                // is added.
                if (appProcessInfo.importance > importanceThreshold) { // 非前台进程，加入清理列表
                    for (String pkgName : pkgNameList) {
                        if (pkgName.equals(HMPkgName)) {
                            continue;
                        }
                        backgroundProcessList.add(pkgName);
                    }
                }
            }
        }
    }
    /**
     * Integer division by 1,048,576 truncates; for example, 1,610,612,736 bytes of availMem yields
     * 1536.
     */
    private long getAvailMemory(Context context) {// 获取android当前可用内存大小，单位 MB

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return (mi.availMem / (1024 * 1024));
    }
    private boolean hasAccessOption() {
        // built-in intent for usage-access setting screen, not exist in older API
        String USAGE_ACCESS_SETTINGS = "android.settings.USAGE_ACCESS_SETTINGS";
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(
                new Intent(USAGE_ACCESS_SETTINGS),
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity resolves the action, so the prompt is never offered
        // where the settings screen cannot open.
        return (resolveInfoList.size() > 0);
    }
    /**
     * Created as a static Handler when the class loads and used from refreshProcessInfoList() to
     * show the usage-access prompt; it relies on mContext having been set by the constructor.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgShowAlertDialog: {
                    final String USAGE_ACCESS_SETTINGS = "android.settings.USAGE_ACCESS_SETTINGS";
                    // The message resource is passed to String.format with the app name, so it
                    // needs one placeholder for that name.
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.ly_lycp_clean_alert_title))
                            .setMessage(String.format(mContext.getResources().getString(R.string.ly_lycp_clean_alert_message), getAppName(mContext)))
                            .setNegativeButton(mContext.getResources().getString(R.string.ly_lycp_clean_alert_ng), null)
                            .setPositiveButton(mContext.getResources().getString(R.string.ly_lycp_clean_alert_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // open access option setting
                                    try {
                                        Intent intent = new Intent(USAGE_ACCESS_SETTINGS);
                                        // Starting the activity can throw when the context cannot
                                        // start it; the failure is only logged, and the dialog
                                        // closes as usual.
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        LogUtils.e(TAG, "start activity ACTION_USAGE_ACCESS_SETTINGS failed!");
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            }).show();
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int getLaunchTime() {
        LogUtils.d(TAG, "cbx getLaunchTime: " + DataUtils.getSharedInstance(mContext).getPreferences("launchTimes", 0));
        // Reads the stored launch counter with a default of 0, so a missing value never triggers
        // the prompt.
        return DataUtils.getSharedInstance(mContext).getPreferences("launchTimes", 0);
    }
    /**
     * Resolves the label resource of this app's own package; returns null if the package lookup
     * fails.
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return appName;
    }
}
