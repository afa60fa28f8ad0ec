/*
 * Reports a changed position to whoever implements it.
 */
package com.tv.market.operator.view.gamemenu;

public interface PositionCallback {
    void onPositionChanged(int position);
}
