package com.ly.lycp.websocket;

/**
 * A connection could not be started: a bad address, or a connection already open.
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
