/*
 * Turns the close-system-dialogs broadcast into Home-key and recent-apps callbacks, using the
 * broadcast's "reason" extra to tell them apart. The constructor builds the receiver and filter,
 * and setListener supplies the target. A broadcast that arrives while no listener is set is
 * ignored.
 */
package com.tv.market.operator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyReceiverHelper {

    private Context context = null;
    private SystemDialogReceiver receiver = null;
    private IntentFilter filter = null;
    private Listener listener = null;

    public interface Listener {
        void  onHomeKey();
        void  onRecentApps();
    }

    public HomeKeyReceiverHelper(Context context){
        this.context = context;
        receiver = new SystemDialogReceiver();
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public void register(){
        if (context != null)
            context.registerReceiver(receiver, filter);
    }

    /**
     * Must follow a register on the same context, because Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered.
     */
    public void unregister(){
        if (context != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * A missing reason, or any reason other than homekey or recentapps, produces no callback.
     */
    private void handleReason(Context context, Intent intent){
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            String reason = intent.getStringExtra("reason");
            if (reason != null && listener != null){
                if (reason.equals("homekey")){
                    listener.onHomeKey();
                } else if (reason.equals("recentapps")){
                    listener.onRecentApps();
                }
            }
        }
    }

    /**
     * The inner class is non-static so that it reaches handleReason and always sees the listener
     * currently set.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleReason(context, intent);
        }
    }
}
