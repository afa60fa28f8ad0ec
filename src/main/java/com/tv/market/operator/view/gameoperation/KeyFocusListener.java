/*
 * Callback for a view gaining or losing focus, with its key position.
 */
package com.tv.market.operator.view.gameoperation;

import android.view.View;

public interface KeyFocusListener {
    void onFocusChanged(View view, boolean hasFocus, int keyPosition);
}
