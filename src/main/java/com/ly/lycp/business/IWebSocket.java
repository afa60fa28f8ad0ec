/*
 * Contract for a socket layer with two channels, access and instance, each connected with its own
 * handler type. Callers can check a channel's connection by type, send text on a channel and tune
 * ping timing.
 */
package com.ly.lycp.business;

public interface IWebSocket {
    void connect2Access(String url, WebSocketManager.SimpleAccessConnectionHandler accessConnectionHandler);

    void connect2Instance(String url, WebSocketManager.SimpleInstanceConnectionHandler simpleInstanceConnectionHandler);

    boolean isConnect(WebSocketManager.WebSocketType mType);

    void disconnect2Access();

    void disconnect2Instance();

    void disconnect();

    void sendTextMessage(WebSocketManager.WebSocketType serviceType, String message);

    void setPingIntervalAndDelayTime(int pingInterval, int pingTimeOut, int pingPongDelay);
}
