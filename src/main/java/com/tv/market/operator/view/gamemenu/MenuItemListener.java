/*
 * Callbacks a menu adapter uses to report row clicks, focus changes and long presses by list
 * position.
 */
package com.tv.market.operator.view.gamemenu;

import android.view.View;

public interface MenuItemListener {
    void onItemClick(View view, int position);
    void onItemFocusChange(View view, boolean focus, int position);
    void onItemLongClick(View view, int position);
}
