/*
 * Callback reporting a visibility change, as an int, for one of the views named in ViewEnum.
 */
package com.tv.market.operator.ui.activity.api;

public interface ICloudGameViewVisibleCallback {

    enum ViewEnum {
        QR_COD_GUIDE,
        NET_INFO_PANEL,
        GAME_MENU
    }

    /**
     * 视图可见性变化时回调
     *
     * @param visible 可见状态
     */
    void onViewVisibilityChanged(int visible, ViewEnum viewEnum);
}
