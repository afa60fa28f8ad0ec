package com.ly.lycp.websocket;

/**
 * Options of one connection.
 */
public class WebSocketOptions {
    private int mSocketConnectTimeout = 6000;

    /** How long opening the socket may take, in ms. */
    public int getSocketConnectTimeout() {
        return mSocketConnectTimeout;
    }

    public void setSocketConnectTimeout(int socketConnectTimeout) {
        mSocketConnectTimeout = socketConnectTimeout;
    }
}
