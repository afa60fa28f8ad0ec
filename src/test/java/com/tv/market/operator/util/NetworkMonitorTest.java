/*
 * Robolectric test of NetworkMonitor. The connect helper sets the shadow ConnectivityManager's
 * active network to a connected or disconnected Wi-Fi network, sends the connectivity broadcast,
 * and idles the main looper so the receiver runs at once. The monitor is built with a callback
 * that appends each reported state to a list.
 */
package com.tv.market.operator.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tv.market.operator.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    /** The download dialog's monitor hears of a drop and of the return, not of a repeated state. */
    @Test
    public void onlyAChangeOfConnectivityIsReported() {
        // a normal permission, granted at install
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        List<Boolean> changes = new ArrayList<>();
        // changes::add records, in order, each boolean the monitor passes to its callback.
        NetworkMonitor monitor = new NetworkMonitor(MyApp.getInstance(), changes::add);
        monitor.register();

        // The first false is a change and is reported, and the repeated false is not. True is
        // reported. After unregister, the final false never reaches the list.
        connect(false);
        connect(false);
        connect(true);
        monitor.unregister();
        connect(false);

        assertEquals(Arrays.asList(false, true), changes);
    }

    private static void connect(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        MyApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before connect returns, so the order of the calls is the
        // order of the reports.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
