/*
 * Client contract for connecting to a URI with an observer and optional options. It sends text,
 * pre-encoded text bytes or binary payloads, reports connection state and disconnects.
 */
package com.ly.lycp.websocket;

import java.net.URI;

public interface WebSocket {

    String UTF8_ENCODING = "UTF-8";

    public void sendRawTextMessage(byte[] payload);

    public void sendTextMessage(String payload);

    public void sendBinaryMessage(byte[] payload);

    public boolean isConnected();

    public void connect(URI webSocketURI, WebSocketConnectionObserver observer, WebSocketOptions options) throws WebSocketException;

    public void connect(URI webSocketURI, WebSocketConnectionObserver observer) throws WebSocketException;

    public void disconnect();
}
