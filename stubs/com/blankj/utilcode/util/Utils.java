package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for AndroidUtilCode's Utils (support-library flavour; only an AndroidX build is served).
 * Holds the Application, read from ActivityThread, and the stack of live activities, newest on top.
 * On first use (and whenever the Application changes) it takes the activities the ActivityThread
 * already holds, the resumed one on top, and from then on follows them through lifecycle callbacks.
 */
public final class Utils {

    private static Application sApp;
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    toTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    toTop(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    toTop(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ACTIVITIES.remove(activity);
                }
            };

    private Utils() {
    }

    /**
     * Asks ActivityThread for the Application on every call and re-registers when it changes,
     * where the library keeps the first Application it gets; with none it throws, as the library
     * does.
     */
    public static Application getApp() {
        Object thread = activityThread();
        Application app = null;
        try {
            app = (Application) thread.getClass().getMethod("getApplication").invoke(thread);
        } catch (Exception ignored) {
            // no ActivityThread: keep the one we have
        }
        if (app != null && app != sApp) {
            if (sApp != null) {
                sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            sApp = app;
            ACTIVITIES.clear();
            takeActivities(thread);
            app.registerActivityLifecycleCallbacks(CALLBACKS);
        }
        if (sApp == null) {
            throw new NullPointerException("no Application yet");
        }
        return sApp;
    }

    private static void toTop(Activity activity) {
        if (ACTIVITIES.peekLast() != activity) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }
    }

    private static Object activityThread() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static void takeActivities(Object thread) {
        try {
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field activity = record.getClass().getDeclaredField("activity");
                Field paused = record.getClass().getDeclaredField("paused");
                activity.setAccessible(true);
                paused.setAccessible(true);
                if (paused.getBoolean(record)) {
                    ACTIVITIES.addFirst((Activity) activity.get(record));
                } else {
                    ACTIVITIES.addLast((Activity) activity.get(record));
                }
            }
        } catch (Exception ignored) {
            // no readable records: start from an empty stack
        }
    }
}
