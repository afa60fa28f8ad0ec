/*
 * Runs Runnables later on the main thread through one shared Handler bound to the main Looper.
 * cancel removes pending posts of the same Runnable instance, so a caller must keep the reference
 * it posted.
 */
package com.tv.market.operator.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 创建并发送Runnable对象到主线程执行
 */
public class MainHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发送任务到主线程，在delayMillis毫秒后执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 取消runnable任务
     */
    public static void cancel(Runnable runnable){
        mainHandler.removeCallbacks(runnable);
    }
}
