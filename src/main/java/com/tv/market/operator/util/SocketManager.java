/*
 * Builds a Socket.IO client socket and keeps the latest one in a static field. The address comes
 * from the SOCKET_URL app metadata value, or a fixed default URL when that value is empty.
 * createSocket then sets process-wide SSL defaults on IO and attaches connection lifecycle
 * listeners, each of which only logs. Options passed to setOptions apply from the next
 * createSocket call on.
 */
package com.tv.market.operator.util;

import com.tv.market.operator.util.ssl.SslContextFactory;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 创建Socket
 */
public class SocketManager {

    /**
     * Replaced on every createSocket call. The connect listener reads this field when it fires, so
     * it logs the id of whichever socket is current at that moment.
     */
    private static volatile Socket socket;

    /**
     * Stays null until setOptions receives a non-null value.
     */
    private static IO.Options options;

    public static Socket createSocket() {
        try {
            String socketUrl = com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp("SOCKET_URL");
            socket = IO.socket(com.blankj.utilcode.util.StringUtils.isEmpty(socketUrl) ? "https://socket.example/" : socketUrl, options);
        } catch (URISyntaxException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        registerListeners();
        return socket;
    }

    private static void registerListeners() {
        // The IO defaults are set here, after IO.socket has already built the socket in
        // createSocket.
        configureSsl();
        socket.on("connecting", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                com.blankj.utilcode.util.LogUtils.dTag("SocketManager", "socket connect ing");
            }
        });
        socket.on("connect", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                com.blankj.utilcode.util.LogUtils.dTag("SocketManager", "socket connect success: " + socket.id());
            }
        });
        socket.on("connect_error", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                com.blankj.utilcode.util.LogUtils.dTag("SocketManager", "socket connect fail");
            }
        });
        socket.on("connect_timeout", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                com.blankj.utilcode.util.LogUtils.dTag("SocketManager", "socket connect timeout");
            }
        });
        socket.on("disconnect", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                com.blankj.utilcode.util.LogUtils.dTag("SocketManager", "socket connect disconnect");
            }
        });
    }
    /**
     * Hostname checks go to the platform HttpsURLConnection default verifier, and the SSL context
     * comes from SslContextFactory. Both are set as IO-wide defaults, not on one socket's options.
     */
    public static void configureSsl() {
        IO.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        IO.setDefaultSSLContext(SslContextFactory.createContext());
    }

    /**
     * A null argument is ignored, so once options are set they can be replaced but never cleared.
     */
    public static void setOptions(IO.Options options) {
        if (options != null) {
            SocketManager.options = options;
        }
    }

}
