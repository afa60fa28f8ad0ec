/*
 * Callback contract for player events: raw input and typed messages, errors reported either by tag
 * or by ErrorType, leaving the queue, scene and network changes, success, and play status with
 * bitrate and encoder mode.
 */
package com.ly.lycp.listeners;

import com.ly.lycp.beans.Message;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.NetWorkState;

public interface LycpPlayerListener {
    void onInputMessage(String message);

    void onMessage(Message message);

    void onPlayerError(String tag, String message);

    void onError(ErrorType errorType, String message);

    void onExitQueue();

    void onSceneChanged(String message);

    void onNetworkChanged(NetWorkState netType);

    void onSuccess();

    void onPlayStatus(int status, long bitRate, String connectInfo);

    void LycpPlayerStatusCallback(String videoEncoderMode);
}
