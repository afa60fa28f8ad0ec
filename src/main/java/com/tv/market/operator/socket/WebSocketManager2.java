package com.tv.market.operator.socket;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.tv.market.operator.util.CommonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The box's socket to the virtual-gamepad service (manifest setting VIR_HAND_SOCKET_URL). The box
 * joins as type 1 under its device id; the service tells it which gamepads (type 2) are on line
 * and passes its game actions on to them. Messages reach the listener on the main thread.
 */
public class WebSocketManager2 {

    private static WebSocketManager2 instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private MessageListener messageListener;

    public interface MessageListener {
        void onMessage(String message);
    }

    public static synchronized WebSocketManager2 getInstance() {
        if (instance == null) {
            instance = new WebSocketManager2();
        }
        return instance;
    }

    private WebSocketManager2() {
    }

    /**
     * Opens the socket unless one is open already.
     */
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        String url = MetaDataUtils.getMetaDataInApp("VIR_HAND_SOCKET_URL")
                + "?type=1&deviceId=" + CommonUtils.getDeviceId();
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                mainHandler.post(() -> {
                    if (messageListener != null) {
                        messageListener.onMessage(text);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogUtils.e("--vir hand socket failed: " + t);
                closed(webSocket);
            }
        });
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    public synchronized void sendMessage(String message) {
        if (socket != null) {
            socket.send(message);
        }
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    private synchronized void closed(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
        }
    }
}
