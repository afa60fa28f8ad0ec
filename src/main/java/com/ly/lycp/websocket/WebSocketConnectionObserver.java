package com.ly.lycp.websocket;

/**
 * Events of one connection, delivered on the thread that called connect (the main thread when it
 * has no looper).
 */
public interface WebSocketConnectionObserver {

    void onOpen();

    void onClose(WebSocketCloseNotification code, String reason);

    void onTextMessage(String payload);

    void onRawTextMessage(byte[] payload);

    void onBinaryMessage(byte[] payload);
}
