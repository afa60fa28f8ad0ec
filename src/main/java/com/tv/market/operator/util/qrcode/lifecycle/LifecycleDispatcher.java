package com.tv.market.operator.util.qrcode.lifecycle;

import android.support.annotation.NonNull;

/**
 * des： 将Fragment的生命周期转发给LifecycleListener
 */
public class LifecycleDispatcher {
    /**
     * Null in a fragment that the framework re-created, whose start, stop and destroy then do
     * nothing.
     */
    private LifecycleListener listener;

    public void setListener(@NonNull LifecycleListener listener) {
        this.listener = listener;
    }

    void start() {
        if (listener != null) {
            listener.onStart();
        }
    }


    void stop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    void destroy() {
        if (listener != null) {
            listener.onDestroy();
        }
    }
}
