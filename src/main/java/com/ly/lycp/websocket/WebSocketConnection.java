/*
 * Wraps an OkHttp WebSocket behind the WebSocket interface. connect builds a per-connection client
 * from one shared base client, and a private Listener turns OkHttp's callbacks, which arrive on
 * OkHttp's threads, into observer calls posted to a Handler. mConnected is written on those
 * threads and read by callers. mListener marks the current connection, so close or failure events
 * from a socket that a later connect replaced are dropped. Sends go straight to the OkHttp socket
 * and do nothing before the first connect.
 */
package com.ly.lycp.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.lycp.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A client WebSocket over OkHttp's WebSocket. The observer is held here and called on the looper
 * of the thread that connected, in the order OkHttp reports the events.
 */
public class WebSocketConnection implements WebSocket {

    private static final String TAG = "WebSocketConnection";

    /**
     * Each connection derives its client from this one through newBuilder, so all of them share
     * OkHttp's connection pool and dispatcher threads.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final SocketFactory mSocketFactory;
    private okhttp3.WebSocket mWebSocket;
    private WebSocketConnectionObserver mObserver;
    private Handler mHandler;
    /**
     * Volatile because the Listener sets it on OkHttp's threads while isConnected and the send
     * paths read it on the caller's thread.
     */
    private volatile boolean mConnected;
    /**
     * The Listener of the newest connect; a Listener left over from an earlier socket fails the
     * this != mListener checks in onClosed and onFailure.
     */
    private volatile Listener mListener;

    public WebSocketConnection() {
        this(null);
    }

    /**
     * A plain socket factory opens the TCP sockets. An SSL factory is not a plain one: wss
     * connections then use the platform's default TLS, which is what SSLSocketFactory.getDefault()
     * gives.
     */
    public WebSocketConnection(SocketFactory socketFactory) {
        mSocketFactory = socketFactory;
    }

    @Override
    public void connect(URI webSocketURI, WebSocketConnectionObserver observer) throws WebSocketException {
        connect(webSocketURI, observer, new WebSocketOptions());
    }

    @Override
    public void connect(URI webSocketURI, WebSocketConnectionObserver observer, WebSocketOptions options) throws WebSocketException {
        connect(webSocketURI, null, observer, options);
    }

    public void connect(URI webSocketURI, String[] subprotocols, WebSocketConnectionObserver observer,
                        WebSocketOptions options) throws WebSocketException {
        // Only an open socket blocks a new connect; one that is still handshaking or already
        // closed is simply replaced, along with its listener.
        if (mWebSocket != null && mConnected) {
            throw new WebSocketException("already connected");
        }
        String scheme = webSocketURI.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
            throw new WebSocketException("unsupported scheme for WebSockets URI: " + webSocketURI);
        }
        // A read timeout of 0 turns OkHttp's read timeout off, so a quiet socket stays open and
        // liveness is left to sendPingMessage; the connect timeout is 6000 ms unless the options
        // change it.
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder()
                .connectTimeout(options.getSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS);
        if (mSocketFactory != null && !(mSocketFactory instanceof SSLSocketFactory)) {
            builder.socketFactory(mSocketFactory);
        }
        Request.Builder request = new Request.Builder().url(webSocketURI.toString());
        if (subprotocols != null && subprotocols.length > 0) {
            // Several subprotocols go into one header, e.g. {"a", "b"} becomes "a, b".
            request.header("Sec-WebSocket-Protocol", TextUtils.join(", ", subprotocols));
        }
        // Observer and handler are set before newWebSocket, so the Listener's first callback
        // already finds them.
        mObserver = observer;
        // Events go to the caller's looper; a thread without one, such as a plain worker thread,
        // gets the main looper instead.
        mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mListener = new Listener();
        // newWebSocket returns at once; the handshake runs in the background and ends in onOpen or
        // onFailure.
        mWebSocket = builder.build().newWebSocket(request.build(), mListener);
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void sendTextMessage(String payload) {
        // The boolean OkHttp's send returns (false once the socket is closing) is ignored, so a
        // message sent then is dropped silently.
        if (mWebSocket != null) {
            mWebSocket.send(payload);
        }
    }

    @Override
    public void sendRawTextMessage(byte[] payload) {
        // The bytes are decoded with the UTF8_ENCODING charset and sent as an ordinary text frame.
        sendTextMessage(new String(payload, Charset.forName(UTF8_ENCODING)));
    }

    @Override
    public void sendBinaryMessage(byte[] payload) {
        if (mWebSocket != null) {
            mWebSocket.send(ByteString.of(payload));
        }
    }

    /**
     * Sends a ping frame. OkHttp 3.12 has no public call for it: its own pinger step is run on its
     * writer thread, as its pinger does. That step fails the connection (onClose CONNECTION_LOST)
     * when the ping before got no pong, so a dead peer is found by the next heartbeat.
     */
    public void sendPingMessage() {
        // A local copy, so a connect that replaces mWebSocket meanwhile cannot change which socket
        // is pinged.
        final okhttp3.WebSocket webSocket = mWebSocket;
        if (webSocket == null || !mConnected) {
            return;
        }
        try {
            // If the field or method is not found, the exception is logged and no ping is sent.
            Field executorField = webSocket.getClass().getDeclaredField("executor");
            executorField.setAccessible(true);
            final Method writePingFrame = webSocket.getClass().getDeclaredMethod("writePingFrame");
            writePingFrame.setAccessible(true);
            ((Executor) executorField.get(webSocket)).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        writePingFrame.invoke(webSocket);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "sendPingMessage", e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "sendPingMessage", e);
        }
    }

    /**
     * Starts the closing handshake; onClose(NORMAL) follows once the server answers it.
     */
    @Override
    public void disconnect() {
        if (mWebSocket != null) {
            // 1000 is the normal-closure code. mConnected drops right away, so isConnected is
            // false before onClosed arrives.
            mWebSocket.close(1000, null);
        }
        mConnected = false;
    }

    private void post(Runnable event) {
        // mHandler is set in connect, and only the Listener created there posts events.
        mHandler.post(event);
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            // Set on OkHttp's thread before posting, so isConnected already returns true when the
            // observer's onOpen runs.
            mConnected = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onOpen();
                }
            });
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, final String text) {
            post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onTextMessage(text);
                }
            });
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, final ByteString bytes) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The ByteString is copied into a new array for the observer.
                    mObserver.onBinaryMessage(bytes.toByteArray());
                }
            });
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            // Echoes the peer's close code to finish the closing handshake; OkHttp then calls
            // onClosed. No reason text is sent back.
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, final int code, final String reason) {
            if (this != mListener) {
                return;
            }
            mConnected = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onClose(closeNotification(code), reason);
                }
            });
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, final Throwable t, Response response) {
            if (this != mListener) {
                return;
            }
            // Tells the two failure cases apart: a failure after onOpen is reported as
            // CONNECTION_LOST, one during the handshake (for example an unreachable host) as
            // CANNOT_CONNECT.
            final boolean wasOpen = mConnected;
            mConnected = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onClose(wasOpen ? WebSocketCloseNotification.CONNECTION_LOST
                            : WebSocketCloseNotification.CANNOT_CONNECT, t.toString());
                }
            });
        }
    }

    /**
     * Close codes of RFC 6455: 1000 and 1001 are clean, 1002 and 1003 protocol errors, 1011 a
     * server error; any other code counts as a lost connection.
     */
    private static WebSocketCloseNotification closeNotification(int code) {
        // Example: a close with 4000 matches no case and is reported as CONNECTION_LOST.
        switch (code) {
            case 1000:
            case 1001:
                return WebSocketCloseNotification.NORMAL;
            case 1002:
            case 1003:
                return WebSocketCloseNotification.PROTOCOL_ERROR;
            case 1011:
                return WebSocketCloseNotification.SERVER_ERROR;
            default:
                return WebSocketCloseNotification.CONNECTION_LOST;
        }
    }
}
