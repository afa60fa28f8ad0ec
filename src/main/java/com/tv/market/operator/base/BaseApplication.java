/*
 * Application subclass that installs MultiDex first, keeps the running instance in a static field,
 * and registers one activity lifecycle listener. That listener logs every activity callback. When
 * an activity stops, and only for one build channel read from manifest meta-data, it waits 1.5
 * seconds and calls AppUtils.exitApp if the app is no longer in the foreground.
 */
package com.tv.market.operator.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.tv.market.operator.util.RxTimer;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * MultiDex.install has to run here, before onCreate, so that classes in secondary dex files
     * can load on devices without native multidex support.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The field initializer runs while the object is constructed, so this listener already exists
     * when onCreate registers it.
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.dTag( "BaseApplication", "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtils.dTag( "BaseApplication", "onActivityStarted() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.dTag( "BaseApplication", "onActivityResumed() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.dTag( "BaseApplication", "onActivityPaused() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtils.dTag( "BaseApplication", "onActivityStopped() called with: activity = [" + activity + "]");

            // Runs only when MetaDataUtils.getMetaDataInApp("CHANNEL") returns "scyd"; every activity stop schedules its own
            // one-shot check.
            if ("scyd".equals(MetaDataUtils.getMetaDataInApp("CHANNEL"))) {
                // If another of the app's activities resumes within these 1500 ms, the foreground
                // check below finds the app in front and nothing exits.
                RxTimer.scheduleOnce(1500L, new RxTimer.TimerCallback() {
                    // No disposable is kept, so a pending check cannot be cancelled and fires
                    // exactly once.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onTick(long number) {
                        // AppUtils.exitApp() runs only when AppUtils.isAppForeground(AppUtils.getAppPackageName()) is false; the log text calls that case
                        // background.
                        if (!AppUtils.isAppForeground(AppUtils.getAppPackageName())) {
                            LogUtils.dTag("BaseApplication", "--myApp is background--");
                            AppUtils.exitApp();
                        } else {
                            LogUtils.dTag("BaseApplication", "--myApp is Foreground--");
                        }
                    }
                });
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.dTag( "BaseApplication", "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.dTag( "BaseApplication", "onActivityDestroyed() called with: activity = [" + activity + "]");
        }
    };
}
