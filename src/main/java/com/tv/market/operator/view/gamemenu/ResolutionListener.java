/*
 * Notified when the resolution changes or remote control turns on or off.
 */
package com.tv.market.operator.view.gamemenu;

import com.ly.lycp.beans.ResolutionInfo;

public interface ResolutionListener {

    void onResolutionChanged(ResolutionInfo resolution);
    void onRemoteControlChanged(boolean isOn);
}
