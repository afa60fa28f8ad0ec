/*
 * Adds no view of its own and only relays its lifecycle: after each framework onStart, onStop and
 * onDestroy it calls the matching LifecycleDispatcher method. The dispatcher is fixed at
 * construction and handed out through getDispatcher, which is how a binder attaches its listener.
 */
package com.tv.market.operator.util.qrcode.lifecycle;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * des： 用于使用LifecycleDispatcher去通信
 */
public class ManagerFragment extends Fragment {
    private LifecycleDispatcher dispatcher;

    /**
     * The framework re-creates fragments through this no-argument form, so a restored instance
     * gets a fresh dispatcher with no listener.
     */
    public ManagerFragment() {
        this(new LifecycleDispatcher());
    }

    /**
     * Lint flags fragments that have non-default constructors, and this annotation silences that
     * warning.
     */
    @SuppressLint("ValidFragment")
    public ManagerFragment(@NonNull LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    @NonNull
    LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }


    @Override
    public void onStart() {
        super.onStart();
        dispatcher.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatcher.stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatcher.destroy();


    }
}
