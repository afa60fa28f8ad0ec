/*
 * Base for managers that hold a Context and a player listener. The listener is taken from the
 * Context when it implements LycpPlayerListener, and setPlayerListener can replace it later.
 */
package com.ly.lycp.business;

import android.content.Context;

import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.utils.LogUtils;

public class BaseManager {
    public static final String TAG = "BaseManager";
    protected LycpPlayerListener mPlayerListener;
    protected Context mContext;

    public BaseManager(Context context) {
        this.mContext = context;
        // When the Context does not implement the listener, mPlayerListener stays null until
        // setPlayerListener is called.
        if (context instanceof LycpPlayerListener) {
            mPlayerListener = (LycpPlayerListener) context;
        } else {
            LogUtils.i(TAG, " no implement HmcpPlayerListenerD");
        }
    }

    public void setPlayerListener(LycpPlayerListener listener) {
        mPlayerListener = listener;
    }
}
