/*
 * Keeps two WebSocket connections for a session: an access connection that passes text messages to
 * its handler and is kept alive with protocol ping frames every 20 s, and an instance connection
 * that sends "ping:<millis>" text messages and measures lag from the "pong:" replies. Lag is
 * recorded as events, and lag at or above the trace threshold starts one network diagnosis against
 * the instance host. All timers share one Handler. The disconnect methods set stop flags, cancel
 * timers and drop the socket objects, so the next connect call builds a new connection.
 */
package com.ly.lycp.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.LogUtils;
import com.ly.lycp.utils.NetworkUtil;
import com.ly.lycp.websocket.WebSocketCloseNotification;
import com.ly.lycp.websocket.WebSocketConnection;
import com.ly.lycp.websocket.WebSocketConnectionObserver;
import com.ly.lycp.websocket.WebSocketException;
import com.ly.lycp.websocket.WebSocketOptions;
import com.ly.lycp.widgets.LycpVideoView;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Web socket manager
 */
public class WebSocketManager extends BaseManager implements IWebSocket, LDNetDiagnoListener {

    private static final String TAG = "WebSocketManager";

    private static final int DEFAULT_TIME_STAMP = -1;
    private static final int WEB_SOCKET_RECONNECT_INTERVAL = 1000;// ms
    // ping 默认间隔时间
    private static final int PING_DEFAULT_INTERVAL = 60000;//ms
    // ping 默认时延
    private static final int PING_DEFAULT_DELAY = 100;//ms
    // trace 默认时延
    private static final int TRACE_DEFAULT_DELAY = 300;//ms

    // 接入connection
    private WebSocketConnection mAccessSocket;
    // 使用connection
    private WebSocketConnection mInstanceSocket;
    // ping/pong 间隔和发送时间
    private int mPingInterval = PING_DEFAULT_INTERVAL;
    private long mPingTimestamp;
    // ping响应延迟阈值，达到则上报延迟事件
    private int mPingDelay = PING_DEFAULT_DELAY;

    /**
     * Pong lag in ms at or above which doTraceRoute runs; changed by setPingIntervalAndDelayTime.
     */
    private int mTraceDelay = TRACE_DEFAULT_DELAY;

    /**
     * Delay in ms between protocol ping frames on the access socket, also used for the first one
     * after open.
     */
    private static final int HEART_BEAT_INTERVAL = 20000;

    /**
     * Set true in the access onClose and reset to false right after the handler's onDisconnect, so
     * it stays true only when that close had no handler; onOpen passes it to onConnect.
     */
    private boolean isReconnect;
    /**
     * True between disconnect2Instance and the next connect2Instance; while set, instance closes
     * are not reported to the handler.
     */
    private boolean isInputStopByUser;
    /**
     * True between disconnect2Access and the next access open; while set, onDisconnect gets
     * reconnect = false.
     */
    private boolean isAccessStopByUser;

    /**
     * Created with the Looper of the thread that builds the manager, so heartbeat and ping tasks
     * run on that thread.
     */
    private final Handler mHandler = new Handler();
    private HeartbeatTask mHeartbeatTask;
    private PingTask mPingTask;

    /**
     * Host part of the last instance URL that had a port, used as the traceroute target.
     */
    private String instanceUrl;
    private LDNetDiagnoService netDiagnoService;
    /**
     * Ensures only one diagnosis runs at a time; cleared in OnNetDiagnoFinished.
     */
    private boolean isRunningNetDiagnoService = false;

    private LycpVideoView lycpVideoView;

    public WebSocketManager(Context context, LycpVideoView lycpVideoView) {
        super(context);
        this.lycpVideoView = lycpVideoView;
    }

    @Override
    public void connect2Access(String url, final SimpleAccessConnectionHandler connectionHandler) {
        LogUtils.i(TAG, "========connect2Access========" + url);

        final WebSocketOptions options = new WebSocketOptions();
        // An existing access connection object is reused; disconnect2Access nulls it so that a new
        // one is made next time.
        if (mAccessSocket == null) {
            // The access socket is always built with the SSL factory, whatever the URL scheme.
            mAccessSocket = new WebSocketConnection(SSLSocketFactory.getDefault());
        }
        try {
            mAccessSocket.connect(new URI(url), new WebSocketConnectionObserver() {
                @Override
                public void onOpen() {
                    startHeartbeat();

                    LogUtils.i(TAG, "==onOpen" + "  current thread==" + Thread.currentThread().getName());
                    if (connectionHandler != null) {
                        connectionHandler.onConnect(isReconnect);
                    }
                    isAccessStopByUser = false;
                }

                @Override
                public void onClose(final WebSocketCloseNotification code, String reason) {
                    LogUtils.i(TAG, "connectToAccessService=>onClose=code=>" + code + "=reason=>" + reason);
                    stopHeartbeat();

                    // Marks that the next open follows a close; see the reset below.
                    isReconnect = true;

                    LogUtils.i(TAG, "==onClose" + "  current thread==" + Thread.currentThread().getName());
                    if (connectionHandler != null) {
                        // Reconnect is advised only if the close code is not RECONNECT, the close
                        // was not asked for locally, and the network is up; a local
                        // disconnect2Access always yields false.
                        connectionHandler.onDisconnect(code, reason, code == WebSocketCloseNotification.RECONNECT || isAccessStopByUser || !NetworkUtil.isNetworkConnected(mContext) ? false : true);
                        isReconnect = false;
                    }
                }

                @Override
                public void onTextMessage(final String payload) {
                    LogUtils.i(TAG, "==onTextMessage" + "  current thread==" + Thread.currentThread().getName());
                    if (connectionHandler != null) {
                        connectionHandler.onTextMessage(payload);
                    }
                }

                @Override
                public void onRawTextMessage(byte[] payload) {

                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                }
            }, options);
        } catch (WebSocketException e) {
            // 连接websocket服务异常
            e.printStackTrace();
            // Connect failures are only logged and recorded; the handler gets no callback, so the
            // caller cannot tell that no connection was made.
            CountlyUtil.recordErrorEvent(TAG + "::connect2Access::" + e.toString(), lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
        } catch (URISyntaxException e) {
            // 服务地址错误
            e.printStackTrace();
            CountlyUtil.recordErrorEvent(TAG + "::connect2Access::" + e.toString(), lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
        }
    }

    @Override
    public void connect2Instance(String url, final SimpleInstanceConnectionHandler connectionHandler) {
        LogUtils.i(TAG, "========connectToInstance========" + url);

        isInputStopByUser = false;
        if (url.contains("//") && url.lastIndexOf(":") > url.indexOf("//") + 2) {
            instanceUrl = url.substring(url.indexOf("//") + 2, url.lastIndexOf(":"));
        }

        // The socket factory is chosen only when the connection object is created: SSL for "wss:"
        // and plain otherwise.
        if (mInstanceSocket == null) {
            if (url.startsWith("wss:")) {   //wss就用sslsocketfactory,否则用普通的socketfactory
                mInstanceSocket = new WebSocketConnection(SSLSocketFactory.getDefault());
            } else {
                mInstanceSocket = new WebSocketConnection();
            }
        }

        // If already connected, returns without using the new handler; the observer from the first
        // connect stays in place.
        if (mInstanceSocket.isConnected()) {
            return;
        }

        try {
            mInstanceSocket.connect(new URI(url), new String[]{"haima-cloud-protocol"}, new WebSocketConnectionObserver() {
                @Override
                public void onOpen() {
                    LogUtils.i(TAG, "connectToInstance=>onOpen");

                    // The first ping goes out at once; PingTask then repeats it every
                    // mPingInterval ms.
                    startSendPing();

                    if (connectionHandler != null) {
                        connectionHandler.onConnect(false);
                    }
                }

                @Override
                public void onClose(final WebSocketCloseNotification code, String reason) {
                    LogUtils.i(TAG, "connectToInstance=>onClose=code=>" + code + "=reason=>" + reason);
                    stopSendPing();
                    // Reconnect is always false for the instance socket, and closes after
                    // disconnect2Instance are not reported at all.
                    if (connectionHandler != null && !isInputStopByUser) {
                        connectionHandler.onDisconnect(code, reason, false);
                    }
                }

                @Override
                public void onTextMessage(String payload) {
                    LogUtils.i(TAG, "connectToInstance=>" + "onTextMessage==>" + payload);
                    // 判断ping或pong消息
                    if (!TextUtils.isEmpty(payload)) {
                        // The server echoes the sent timestamp, so lag = now minus the echoed
                        // value. E.g. sent at 1000, received at 1250: lag 250, so with the
                        // defaults 10050 and 10033 are recorded but no traceroute runs (250 <
                        // 300).
                        if (payload.startsWith("pong:")) {
                            long receiveTime = System.currentTimeMillis();
                            // 处理pong消息
                            String[] params = payload.split(":");
                            if (params != null && params.length > 1) {
                                long delay = receiveTime - Long.valueOf(params[1]);
                                LogUtils.i(TAG, "connectToInstance=>" + "onTextMessage==lagTime===>" + delay);
                                // Every pong records its lag, whether or not a threshold is
                                // reached.
                                CountlyUtil.recordEvent("10050", "" + delay, lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
                                if (delay >= mPingDelay) {
                                    // 达到ping的超时时间，记录并上报
                                    CountlyUtil.recordEvent("10033", "" + delay, lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
                                }

                                if (delay >= mTraceDelay) {
                                    doTraceRoute();
                                }
                            }
                        } else {
                            // 处理其他类型消息
                            if (connectionHandler != null) {
                                // Anything that is not a pong goes to the handler unchanged.
                                connectionHandler.onTextMessage(payload);
                            }
                        }
                    }
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                }

            }, new WebSocketOptions());
        } catch (WebSocketException e) {
            e.printStackTrace();
            CountlyUtil.recordErrorEvent(TAG + "::connect2Instance::" + e.toString(), lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            CountlyUtil.recordErrorEvent(TAG + "::connect2Instance::" + e.toString(), lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
        }
    }

    /**
     * Only the newest task is kept in mHeartbeatTask, which is what stopHeartbeat removes.
     */
    private void startHeartbeat() {
        LogUtils.i(TAG, "===startHeartbeat===");

        if (mAccessSocket != null && mHandler != null) {
            mHeartbeatTask = new HeartbeatTask();
            mHandler.postDelayed(mHeartbeatTask, HEART_BEAT_INTERVAL);
        }
    }

    private void stopHeartbeat() {
        LogUtils.i(TAG, "===stopHeartbeat===");

        if (mHandler != null && mHeartbeatTask != null) {
            mHandler.removeCallbacks(mHeartbeatTask);
            mHeartbeatTask = null;
        }
    }

    /**
     * Uses delay 0, so the first ping is sent on the next Handler turn after open.
     */
    private void startSendPing() {
        LogUtils.i(TAG, "===startSendPing===");
        if (mHandler != null) {
            mPingTask = new PingTask();
            mHandler.postDelayed(mPingTask, 0);
        }
    }

    private void stopSendPing() {
        LogUtils.i(TAG, "===stopSendPing===");
        if (mHandler != null && mPingTask != null) {
            mHandler.removeCallbacks(mPingTask);
            mPingTask = null;
        }
    }

    /**
     * Returns false when the chosen socket has not been created or was dropped by a disconnect.
     */
    @Override
    public boolean isConnect(WebSocketType type) {
        if (type == WebSocketType.TYPE_ACCESS) {
            if (mAccessSocket != null) {
                return mAccessSocket.isConnected();
            }
        } else {
            if (mInstanceSocket != null) {
                return mInstanceSocket.isConnected();
            }
        }
        return false;
    }

    /**
     * A failed access send is reported as an ErrorType.OTHER error through mPlayerListener from
     * BaseManager, while a failed instance send is only logged.
     */
    @Override
    public void sendTextMessage(WebSocketType type, String msg) {
        if (type == WebSocketType.TYPE_ACCESS) {
            if (mAccessSocket != null && mAccessSocket.isConnected()) {
                mAccessSocket.sendTextMessage(msg);
            } else {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(ErrorType.OTHER, "websocket connection error");
                }
            }
        } else {
            if (mInstanceSocket != null && mInstanceSocket.isConnected()) {
                LogUtils.i(TAG, "sendTextMessage==" + "send success:  " + msg);
                mInstanceSocket.sendTextMessage(msg);
            } else {
                LogUtils.i(TAG, "mInstanceSocket==" + "send failed");
            }
        }
    }

    /**
     * Access first, then instance; each half sets its own stop flag and cancels its own timer.
     */
    @Override
    public void disconnect() {
        LogUtils.i(TAG, "===disconnect===");

        disconnect2Access();
        disconnect2Instance();
    }

    @Override
    public void disconnect2Access() {
        LogUtils.i(TAG, "===disconnect2Access===");
        // Set before closing so that the onClose that follows computes reconnect = false.
        isAccessStopByUser = true;

        stopHeartbeat();

        if (mAccessSocket != null) {
            if (mAccessSocket.isConnected()) {
                mAccessSocket.disconnect();
                LogUtils.i(TAG, "===mAccessSocket " + " disconnect===");
            }
            // Dropped even when not connected, so connect2Access always builds a new connection
            // afterwards.
            mAccessSocket = null;
        }
    }

    @Override
    public void disconnect2Instance() {
        LogUtils.i(TAG, "===disconnect2Instance===");
        // Set before closing so that the instance onClose does not call the handler.
        isInputStopByUser = true;

        stopSendPing();

        if (netDiagnoService != null) {
            // Also stops a traceroute that may still be running for this instance.
            netDiagnoService.stopNetDialogsis();
        }

        if (mInstanceSocket != null) {
            if (mInstanceSocket.isConnected()) {
                mInstanceSocket.disconnect();
                LogUtils.i(TAG, "===mInstanceSocket " + " disconnect===");
            }
            mInstanceSocket = null;
        }
    }

    @Override
    public void setPingIntervalAndDelayTime(int ping, int network, int trace) {
        LogUtils.i(TAG, "===setPingIntervalAndDelayTime===" + "interval==" + ping + "==delay==" + network + "==trace==" + trace);

        // Values of zero or less fall back to the defaults, e.g. (0, 150, -1) gives 60000, 150,
        // 300. PingTask reads mPingInterval each time it reschedules, so a new interval applies
        // after the next ping.
        mPingInterval = ping > 0 ? ping : PING_DEFAULT_INTERVAL;
        mPingDelay = network > 0 ? network : PING_DEFAULT_DELAY;
        mTraceDelay = trace > 0 ? trace : TRACE_DEFAULT_DELAY;
    }

    /**
     * ping 延迟达到 mTraceDelay 时启动一次 traceroute 诊断（同一时间只运行一个）
     */
    private void doTraceRoute() {

        // Needs a host taken from the instance URL; with none, no diagnosis is started.
        if (instanceUrl != null && !isRunningNetDiagnoService) {
            isRunningNetDiagnoService = true;
            // Only instanceUrl and this listener vary; the other arguments are fixed strings.
            netDiagnoService = new LDNetDiagnoService(mContext,
                    "hmsdk",
                    "1.0",
                    "cloudgame",
                    "deviceID(option)",
                    instanceUrl,
                    "carriname",
                    "ISOCountyCode",
                    "MobilCountryCode",
                    "MobileNetCode",
                    this);

            netDiagnoService.setIfUseJNICTrace(true);
            netDiagnoService.execute();
        }
    }

    /**
     * Clears the guard so that a later high-lag pong can start a new diagnosis, and records the
     * full report as event 10051.
     */
    @Override
    public void OnNetDiagnoFinished(String s) {
        isRunningNetDiagnoService = false;
        LogUtils.e(TAG, "OnNetDiagnoFinished:" + s);
        CountlyUtil.recordEvent("10051", s, lycpVideoView.mCloudId, lycpVideoView.mUid, lycpVideoView.mSEQ);
    }

    @Override
    public void OnNetDiagnoUpdated(String s) {
    }

    /**
     * Sends a protocol-level ping frame on the access socket and posts itself again every
     * HEART_BEAT_INTERVAL ms until stopHeartbeat removes it.
     */
    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            LogUtils.i(TAG, "connectToAccessService=>start heart beat");
            // 发送心跳命令
            if (mAccessSocket != null) {
                mAccessSocket.sendPingMessage();
            }
            // 启动下一次心跳任务
            if (mHandler != null) {
                mHandler.postDelayed(this, HEART_BEAT_INTERVAL);
            }
        }
    }

    /**
     * Sends the timestamped text ping through sendTextMessage, which only logs when the instance
     * socket is down, and then reschedules itself, so pings keep going until stopSendPing.
     */
    private class PingTask implements Runnable {
        @Override
        public void run() {
            LogUtils.i(TAG, "connectToInstance=>start send ping");
            // 发送ping命令
            sendTextMessage(WebSocketType.TYPE_INSTANCE, "ping:" + System.currentTimeMillis());
            if (mHandler != null) {
                mHandler.postDelayed(this, mPingInterval);
            }
        }
    }

    /**
     * Shared callbacks for both sockets; reconnect in onDisconnect tells the caller whether
     * reconnecting is advised, and onConnect receives isReconnect for the access socket and false
     * for the instance socket.
     */
    public interface SimpleConnectionHandler {
        void onConnect(boolean isReconnect);

        void onDisconnect(WebSocketCloseNotification code, String reason, boolean reconnect);
    }

    public interface SimpleAccessConnectionHandler extends SimpleConnectionHandler {
        void onTextMessage(String payload);
    }

    public interface SimpleInstanceConnectionHandler extends SimpleConnectionHandler {
        void onTextMessage(String payload);
    }

    /**
     * Methods that take a type treat everything other than TYPE_ACCESS as the instance socket.
     */
    public enum WebSocketType {
        TYPE_INSTANCE,//use instance
        TYPE_ACCESS//use access
    }
}
