/*
 * Reports connectivity changes to a listener by handling the connectivity broadcast and comparing
 * each new connected state with the last one seen. register records the current state before
 * listening, so a callback fires only on a real change. The registered flag makes a repeated
 * register or unregister do nothing. The network-state permission is checked once at construction;
 * without it both calls do nothing and the listener never gets a callback.
 */
package com.tv.market.operator.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    private final Context appContext;
    private final ConnectionListener listener;
    private boolean hasPermission; // 权限：ACCESS_NETWORK_STATE
    private boolean connected;
    private boolean registered;

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    public NetworkMonitor(Context context, ConnectionListener listener) {
        // Holding the application context means the monitor keeps no reference to an activity
        // passed in.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        this.hasPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void register() {
        if (hasPermission && !registered) {
            connected = isNetworkConnected(appContext);
            appContext.registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered && hasPermission) {
            appContext.unregisterReceiver(connectivityReceiver);
            registered = false;
        }
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasConnected = connected;
            connected = isNetworkConnected(context);
            // A broadcast that leaves the state unchanged, such as a move between two connected
            // networks, produces no callback.
            if (wasConnected != connected) {
                listener.onConnectionChanged(connected);
            }
        }
    };

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

}
