package com.talratra.mybaselib.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one front over the default greenrobot EventBus; events are TaggedValues, received by
 * {@code @Subscribe} methods of registered objects.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Also kept for subscribers registered later with {@code sticky = true}.
     */
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
