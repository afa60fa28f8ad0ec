package com.tv.market.operator.util.qrcode.lifecycle;

import android.support.annotation.NonNull;

/**
 * des： 将Fragment的生命周期转发给LifecycleListener
 */
public class LifecycleDispatcher {
    /**
     * Must be set before start, stop or destroy run, because they call it without a null check.
     */
    private LifecycleListener listener;

    public void setListener(@NonNull LifecycleListener listener) {
        this.listener = listener;
    }

    void start() {
        listener.onStart();
    }


    void stop() {
        listener.onStop();
    }

    void destroy() {
        listener.onDestroy();
    }
}
