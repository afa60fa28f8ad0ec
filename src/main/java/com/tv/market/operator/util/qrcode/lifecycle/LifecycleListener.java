/*
 * Callbacks that LifecycleDispatcher forwards from ManagerFragment's start, stop and destroy.
 */
package com.tv.market.operator.util.qrcode.lifecycle;

public interface LifecycleListener {

     void onStart();

     void onStop();

     void onDestroy();
}
