package com.ly.lycp.websocket;

/**
 * Why a connection ended. RECONNECT is the only value naming neither a failure nor a clean close.
 */
public enum WebSocketCloseNotification {
    NORMAL,             // close() called on the connection, clean close
    CANNOT_CONNECT,     // unable to connect
    CONNECTION_LOST,    // connection lost
    PROTOCOL_ERROR,     // protocol error
    INTERNAL_ERROR,     // Internal error (bug)
    SERVER_ERROR,       // Server error
    RECONNECT,          // Reconnect
}
