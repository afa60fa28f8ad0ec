/*
 * Concrete request class that adds nothing to LycpRequestManager. Its two constructors differ only
 * in taking either an IWebSocket or an init callback listener, and each forwards its arguments
 * unchanged to the superclass.
 */
package com.ly.lycp.business;

import android.content.Context;

import com.ly.lycp.listeners.OnInitCallBackListener;

public class LycpRequest extends LycpRequestManager {

    public LycpRequest(Context context, OnLycpSaasRequestListener requestListener, IWebSocket iWebSocket) {
        super(context, requestListener, iWebSocket);
    }

    public LycpRequest(Context context, OnLycpSaasRequestListener requestListener, OnInitCallBackListener onInitCallBackListener) {
        super(context, requestListener, onInitCallBackListener);
    }
}
