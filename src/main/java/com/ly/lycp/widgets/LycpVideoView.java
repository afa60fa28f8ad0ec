/*
 * Drives a cloud-game session inside a video view. play(Bundle) stores the session parameters;
 * startPlay() initialises the SDK and reaches playInternal(), which builds the websocket, request
 * and message managers and asks for a cloud service under a 30-second timeout. Server callbacks
 * (onReceiveMetaInfos, onGetCloudServiceSuccess, handleMessage, onResponse, playPreparation) move
 * two shared fields, curConnectState and curCloudServiceState. Whichever of the stream URLs or the
 * granted service arrives second triggers syncSpeedVsPlay and start2Play. Touches are normalised
 * and sent as text over the instance socket. Failures go through refreshStoken and reconnectAccess
 * retries or end in release() and showRetryPrompt, with progress reported to the UI as numbered
 * status callbacks.
 */
package com.ly.lycp.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ly.lycp.Constants;
import com.ly.lycp.LycpManager;
import com.ly.lycp.R;
import com.ly.lycp.beans.CommonPayload;
import com.ly.lycp.beans.IntroImageInfo;
import com.ly.lycp.beans.MessagePayload;
import com.ly.lycp.beans.PauseServicePayload;
import com.ly.lycp.beans.PlayStreamPayload;
import com.ly.lycp.beans.PlayStreamPayloadData;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.StopServicePayload;
import com.ly.lycp.beans.TipsInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.business.BaseManager;
import com.ly.lycp.business.IMessage;
import com.ly.lycp.business.IWebSocket;
import com.ly.lycp.business.LycpRequest;
import com.ly.lycp.business.LycpRequestManager;
import com.ly.lycp.business.MessageManager;
import com.ly.lycp.business.SendSceneState;
import com.ly.lycp.business.WebSocketManager;
import com.ly.lycp.enums.MessageType;
import com.ly.lycp.enums.NetWorkState;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.listeners.OnInitCallBackListener;
import com.ly.lycp.listeners.OnSendMessageListener;
import com.ly.lycp.listeners.OnUpdataGameUIDListener;
import com.ly.lycp.utils.ConfigUtil;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.FileDownloadUtil;
import com.ly.lycp.utils.LogUtils;
import com.ly.lycp.utils.SpeedGather;
import com.ly.lycp.utils.StatusCallbackUtil;
import com.ly.lycp.utils.StringUtils;
import com.ly.lycp.utils.TimeUtil;
import com.ly.lycp.websocket.WebSocketCloseNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ly.ijk.media.player.IMediaPlayer;
import tv.ly.ijk.media.player.IjkMediaPlayer;

/**
 * mPlayerState is compared against 0, 3, 4 and 5 throughout this class: onFirstFrameArrival sets
 * 3, prompts and errors set 4, and 5 marks a finished session that makes refreshStoken,
 * RefreshStokenTask, ReconnectAccess and the instance-disconnect handler return early.
 */
public class LycpVideoView extends IjkVideoView implements View.OnClickListener,
        LycpRequestManager.OnLycpSaasRequestListener {
    /**
     * play(Bundle) sets this from the ORIENTATION key even while a session is already running,
     * unlike mOrientation, which it only sets for a new session.
     */
    public ScreenOrientation screen;
    /**
     * -1 (NO_SELF_TEST_SPEED) means the caller supplied no speed; playInternal then sends mBitRate
     * as the bit rate instead.
     */
    public float mInternetSpeed = -1.0F;
    /**
     * Created in initManager and nulled in quitManager; sendMessage and
     * forwardMessageToApplication skip their call while it is null.
     */
    protected IMessage mMessageManager;
    /**
     * 初始状态
     */
    public static final int STATE_DEFAULT = 0;
    /**
     * 连接就绪
     */
    public static final int STATE_CONNECT_PREPARED = 1;
    /**
     * 云服务就绪
     */
    public static final int STATE_CLOUD_SERVICE_PREPARED = 2;
    /**
     * 游戏中
     */
    public static final int STATE_PLAYING = 3;
    /**
     * 等待提示
     */
    public static final int STATE_SHOW_PROMPT = 4;
    /**
     * 游戏结束
     */
    public static final int STATE_GAME_OVER = 5;

    /**
     * Values of the "operation" field inside the payload of type-2 server messages; handleMessage
     * dispatches on them.
     */
    public static final int OPERATION_INTERVAL_TIME = 1;
    public static final int OPERATION_KICKED = 2;
    public static final int OPERATION_LYCP_ERROR = 3;
    public static final int OPERATION_GAME_OVER = 4;
    public static final int OPERATION_STREAM_URL = 5;
    public static final int OPERATION_QUEUE = 6;
    public static final int OPERATION_REFUSE_QUEUE = 7;
    public static final int OPERATION_INSTANCE_CRASH = 8;
    public static final int OPERATION_WAITING = 9;
    public static final int OPERATION_INSTANCE_INITIATING = 10;
    public static final int OPERATION_REFRESH_STOKEN = 11;
    public static final int OPERATION_SWITCHING_RESOLUTION = 12;
    public static final int OPERATION_RESUME_SAAS_SERVER = 13;
    public static final int OPERATION_READY_PAUSE_SAAS_SERVER = 14;
    public static final int OPERATION_PAUSE_SAAS_SERVER = 15;
    public static final int OPERATION_PAUSED_SAAS_SERVER = 16;
    public static final int OPERATION_GAME_CRASH = 18;
    public static final int OPERATION_GAME_RESTART = 19;
    public static final int OPERATION_OPEN_MORE_SAME_GAME = 21;
    public static final int OPERATION_FORCED_OFFLINE = 22;
    public static final int OPERATION_GAME_ARCHIVING = 32;
    public static final int OPERATION_GAME_TIME_COUNT_DOWN = 35;
    public static final int OPERATION_GAME_TIME_UPDATE = 36;
    public static final int OPERATION_GAME_TIME_HIGHLIGHT = 37;
    public static final int OPERATION_NO_INPUT_TIMEOUT = 40;
    public static final int OPERATION_TOAST_NO_INPUT = 50;
    public static final int OPERATION_TOAST_TIMEOUT = 99;
    public static final int OPERATION_DEBUG_SWITCH = 100;
    public static final int OPERATION_NETWORK_ERROR = 999;//该错误码由app自定义，表示网络异常。
    public static final int OPERATION_QUEUING = 1000;

    /**
     * TIMER_RUN is the what-code TimeOutTask posts to mLycpHandler; the case labels in that
     * handler's switch (MSG_LYCP_REPLAY, MSG_LYCP_STOP, CLICK_BUTTON_REPLAY, FIRST_FRAME_ARRIVAL,
     * TIMER_RUN) must keep distinct values.
     */
    public static final int TIMER_RUN = 222;

    public static final int CLICK_BUTTON_REPLAY = 4;
    public static final int CLICK_BUTTON_NOINPUT = 6;
    public static final int FIRST_FRAME_ARRIVAL = 7;

    public static final int MSG_LYCP_REPLAY = 0;
    public static final int MSG_LYCP_STOP = 1;
    public static final int MSG_LYCP_GAMEOVER = 2;
    public static final int MSG_LYCP_REFRESH_STOKEN = 3;

    /**
     * Bundle keys read by play(Bundle): an absent PAY_STR gives "", an absent INTERNET_SPEED gives
     * -1 and an absent ARCHIVED gives true.
     */
    public final static String PAY_STR = "payStr";
    public final static String INTERNET_SPEED = "internetSpeed";
    public final static String ARCHIVED = "archived";
    public static final String PAY_PROTO_DATA = "protoData";

    /**
     * Keys read from a type-2 payload in handleMessage; JSON_TAG_ERROR_CODE is also the key
     * written into the status objects sent to the UI and to release().
     */
    public final static String JSON_TAG_OPERATION = "operation";
    public final static String JSON_TAG_ERROR_CODE = "errorCode";
    public final static String JSON_TAG_MESSAGE = "msg";
    public final static String JSON_TAG_ERROR_MESSAGE = "errorMsg";

    /**
     * Boolean play-bundle keys, each defaulting to true when absent. The period and peak keys that
     * follow are read as 0 when absent and later go to startStastics. NO_INPUT_LIMIT_TIME is
     * forwarded to the request manager.
     */
    public final static String IS_SHOW_TIME = "isShowTime";
    public final static String ENABLE_CONNECT_INPUT = "enableConnectInput";
    public static final String ABLE_CREATE_AUDIO_PLAYER = "enableAudioPlayer";
    public static final String FPS_PERIOD = "fpsPeriod";
    public static final String BAND_WIDTH_PERIOD = "bandWidthPeriod";
    public static final String BAND_WIDTH_PEAK = "bandWidthPeak";
    public static final String DECODE_TIME_PERIOD = "decodeTimePeriod";
    public static final String NO_INPUT_LIMIT_TIME = "noInputLimitTime";
    /**
     * Keys of the Bundle that getInputUrl returns.
     */
    public static final String INPUT_URL = "inputUrl";
    public static final String SCREEN_RESOLUTION = "screenResolution";
    public static final String SCREEN_SHOT_URL = "screenShotUrl";
    public static final String TIPS_MSG = "message";

    /**
     * Cleared by networkReceiver and getCurrentNetType when no network is active. While it is
     * false, onResponse(-1) does nothing, and the next available-network broadcast posts
     * MSG_LYCP_REPLAY, whose handler sets it back to true.
     */
    public boolean isNetworkOk = true;//网络状态

    /**
     * Normally moves DEFAULT, then CONNECT_PREPARED (playPreparation), then PLAYING
     * (syncSpeedVsPlay). GAME_OVER, set by pauseGame and onStop, survives resetState,
     * ReconnectAccess and playPreparation; it is replaced by restartGame, onRestart and the
     * Wi-Fi/mobile switch branches of networkReceiver.
     */
    public int curConnectState = STATE_DEFAULT;
    /**
     * Becomes CLOUD_SERVICE_PREPARED when the service is granted before the stream is ready, or
     * after an instance crash. It becomes PLAYING once playPreparation consumes it, and DEFAULT
     * again in resetState; each change is reported through CloudStateSend.
     */
    protected int curCloudServiceState = STATE_DEFAULT;
    private static final String TAG = "LycpVideoView";
    /**
     * Bundle keys shared by play(Bundle), which reads them, and playInternal, which writes them
     * into the bundle given to LycpRequest.requestData.
     */
    public static final String USER_ID = "userid";
    public static final String APP_NAME = "appName";
    public static final String C_TOKEN = "cToken";
    public static final String APP_CHANNEL = "appChannel";
    public static final String EXTRA_ID = "extraId";
    public static final String APP_ID = "appId";
    public static final String PRIORITY = "priority";
    public static final String BITE_RATE = "bitRate";
    public static final String ORIENTATION = "orientation";
    public static final String PLAY_TIME = "playTime";
    private static final int DELAY_TIME_TO_REFRESH_STOKEN = 5000;
    /**
     * Counts refreshStoken attempts since the last first frame; onFirstFrameArrival resets it to
     * 0.
     */
    protected int mRefreshStokenCount = 0;
    /**
     * Incremented by each ReconnectAccess run, reset to 0 by onResponse(0), and compared with
     * SAAS_WS_MAX_TIMES on onResponse(-1).
     */
    protected int mWsReconnectCount = 0;
    protected final int VIDEO_URL_TIMER_INTVAL = 30;
    /**
     * Bounds refreshStoken: with 5, calls made at counts 0 to 4 schedule an attempt, and a sixth
     * call without a first frame in between releases the session with error 100099010.
     */
    protected final int REFRESH_STOKEN_MAX_TIMES = 5;
    protected final int REFRESH_STOKEN_DELAY = 2;
    /**
     * On onResponse(-1) with the network up, counts 0 to 4 schedule a reconnect (when mPlayerState
     * is at most 3), and count 5 shows the retry prompt instead.
     */
    protected final int SAAS_WS_MAX_TIMES = 5;
    protected final int SAAS_WS_DELAY = 2;
    /**
     * At most one RefreshStokenTask and one ReconnectAccess are kept; starting one cancels the
     * previous, and cancelRefreshStokenTask cancels and clears both.
     */
    private RefreshStokenTask mRefreshStokenTask;
    public ReconnectAccess mReconnectAccess;

    /**
     * True from onGetCloudServiceSuccess until showRetryPrompt, OPERATION_QUEUE,
     * OPERATION_REFUSE_QUEUE or OPERATION_KICKED clears it. TIMER_RUN releases the session only
     * while it is true, and ReconnectAccess passes it to connect2Access as 1 or 0.
     */
    protected boolean isGetCloudServiceSuccess;
    protected UserInfo mUserInfo;
    /**
     * Filled from the stream payload in playPreparation or given directly to playForTesting;
     * start2Play hands video and audio to the player and uses mVInputUrl for the instance socket.
     */
    protected String mVideoUrl;
    protected String mAudioUrl;
    protected String mVInputUrl;
    /**
     * A "WxH" string such as "1280x720"; it is "" when the stream payload has no resolutionInfo,
     * and a non-empty value in portrait turns on the custom sizing in onMeasure.
     */
    protected String screenResolution;

    private String mAppChannel;
    protected String mToken;
    private String mExtraId;
    private int mAppId;
    /**
     * A non-empty value marks an active session: both play entry points return at once while it is
     * set, stop() sets it to null, and the speed-test callback ignores results after that.
     */
    public String mAppName;
    private int mPriority;
    private int mHPlayTime;
    private String mConfigInfo;
    private boolean mArchived;
    private int waitingUsersNum;
    private String promptMsg;
    private LycpManager mLycpManager;
    /**
     * Wall-clock milliseconds taken in start2Play on the first service; stop-scene messages send
     * (now - startPlayTime) / 1000, so 125000 ms elapsed is reported as 125.
     */
    private long startPlayTime;
    private int mNoInputLimitTime;
    /**
     * Set by OPERATION_PAUSED_SAAS_SERVER and cleared when the instance socket connects; while
     * set, an instance disconnect does not trigger refreshStoken.
     */
    private boolean SASS_SERVER_MAINTENANCE = false;

    /**
     * Holds a ConnectivityManager type from getCurrentNetType or the receiver; the receiver
     * compares it with TYPE_WIFI and TYPE_MOBILE to detect a switch.
     */
    private int currentNetType = -1;// 可界面传递, -1 查询, 0 移动, 1 wifi
    /**
     * Speed after choiceMaxResolution's correction; setResolutionBasedOnSpeed truncates it into
     * mBitRate, and it keeps its previous value when a test returns 0 or less.
     */
    private float mSpeed = 0;
    public static final int NO_SELF_TEST_SPEED = -1; // 不需要自己测试网速
    /**
     * The running speed test; setting stopSpeedTest asks it to stop, which happens on a network
     * change or loss, in stop() and in showRetryPrompt.
     */
    private FileDownloadUtil mFileDownloadUtil;

    protected int SHOW_MOUSE_TIME = 500;
    /**
     * Bound to the main looper, so work posted here from timers or other threads runs on the UI
     * thread.
     */
    private Handler mLycpHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LYCP_REPLAY:
                    // Replays when the player has not passed state 3 or the network had dropped;
                    // isNetworkOk is set back to true afterwards either way.
                    if ((mPlayerState <= 3 || !isNetworkOk) && !"vendor".equals("tv")) {
                        rePlay();
                    }
                    isNetworkOk = true;
                    break;
                case MSG_LYCP_STOP:
                    release(true);
                    break;
                case CLICK_BUTTON_REPLAY:
                    reconnection();
                    break;
                case FIRST_FRAME_ARRIVAL://显示视频控件
                    setVisibility(VISIBLE);
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    requestFocus();
                    break;
                case TIMER_RUN:
                    // The timeout tears the session down only after a cloud service was granted;
                    // before that only the status 23 report sent by TimeOutTask remains.
                    if (isGetCloudServiceSuccess) {
                        release(msg.obj.toString());
                        mPlayerState = 4;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Parsed from screenResolution in playPreparation; 0 means unknown, and onMeasure then falls
     * back to the view's own aspect ratio.
     */
    private int streamWidth = 0;
    private int streamHeight = 0;
    private String mPayStr, mProtoData;

    protected float mouseX = -1.0F;
    protected float mouseY = -1.0F;
    /**
     * onSwitchResolution(int, ResolutionInfo, int) ignores switch requests while this is true.
     */
    protected boolean morePointIsRun = false;

    /**
     * Last normalised point for each pointer id: added on down and move, removed on up, and used
     * by calculateUpPointer to send a final move when the lift position differs.
     */
    private HashMap<Integer, FPoint> mHistoryPoints;
    protected boolean enableConnectInput = true;
    /**
     * Action codes sent as the first number of "mouse:<type>:x,y" by sendMotionEvent.
     */
    private static final int ACTION_DOWN_TYPE = 1;
    private static final int ACTION_UP_TYPE = 2;
    private static final int ACTION_MOVE_TYPE = 3;

    /**
     * Statistics settings read from the play bundle and passed to startStastics by start2Play;
     * stopStastics sets all four to 0.
     */
    private int mFPSPeriod;
    private int mBandWidthPeriod;
    private int mBandWidthPeak;
    private int mDecodeTimePeriod;


    /**
     * Every constructor runs init after super, which caches the LycpManager singleton, adopts the
     * context as listener when it implements LycpPlayerListener, and sets the loading background.
     */
    public LycpVideoView(Context context) {
        super(context);
        init(context);

    }

    public LycpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public LycpVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LogUtils.d("HmcpUIManager", "HmcpVideoView.init");
        mLycpManager = LycpManager.getInstance();
        initView(context);
    }

    private void initView(Context context) {
        // A context that is not a LycpPlayerListener only gets an error log; mListener then has to
        // come from setLycpPlayerListener, because playInternal, start2Play and
        // notifyNetworkChanged call it without a null check.
        if (context instanceof LycpPlayerListener) {
            mListener = (LycpPlayerListener) context;
        } else {
            LogUtils.e(TAG, "Notice：SDK Need Implement HmcpPlayerListenerD");
        }
        setBackgroundColor(Constants.LOADING_BG);
        mHistoryPoints = new HashMap<>();
    }

    public void setLycpPlayerListener(LycpPlayerListener listener) {
        mListener = listener;
    }

    /**
     * quitManager runs first so a new session never leaves the previous managers connected;
     * WebSocketManager is built first because LycpRequest and MessageManager both take it.
     */
    private void initManager() {
        LogUtils.i(TAG, "====initManager====");
        quitManager();
        mWebSocketManager = new WebSocketManager(getContext(), this);
        mRequestManager = new LycpRequest(getContext(), this, mWebSocketManager);
        mMessageManager = new MessageManager(getContext(), mWebSocketManager);
        // The host context need not implement the listener: the managers get this view's.
        ((BaseManager) mWebSocketManager).setPlayerListener(mListener);
        mRequestManager.setPlayerListener(mListener);
        ((BaseManager) mMessageManager).setPlayerListener(mListener);
    }

    protected LycpRequest mRequestManager;
    protected IWebSocket mWebSocketManager;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "=====onAttachedToWindow===========");
        // Registers the receiver unless it is already registered, so an attach after a detach
        // registers it again.
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "=====onDetachedFromWindow===========");
        unregisterReceiver();

    }

    /**
     * Reports status 35, mutes and releases the wake lock, and sets GAME_OVER before
     * release(true), so refreshStoken and RefreshStokenTask return early afterwards.
     */
    public void pauseGame() {
        UiMessageSend(StatusCallbackUtil.getCallbackData(35, ""));
        turnOffSound();
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        curConnectState = STATE_GAME_OVER;
        release(true);
    }

    /**
     * 重新进入游戏重新开始游戏，游戏在前台的情况下
     */
    public void restartGame(int hplayTime) {
        // Clears GAME_OVER, updates the play time and replays only when mPlayerState is 3 or
        // lower; it needs mRequestManager to be non-null, unlike onRestart, then restores sound
        // and the wake lock.
        curConnectState = STATE_DEFAULT;
        mRequestManager.setmPlayTime(hplayTime);
        if (mPlayerState <= 3) {
            rePlay();
        }
        turnOnSound();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

    }

    /**
     * 游戏结束后  重新进入启动游戏
     */
    public void onRestart(int time) {
        // Same restart as restartGame but tolerates a null request manager and leaves sound and
        // the wake lock alone.
        LogUtils.i(TAG, "===onRestart ====" + mPlayerState);
        curConnectState = STATE_DEFAULT;
        if (mRequestManager != null)
            mRequestManager.setmPlayTime(time);
        if (mPlayerState <= 3) {
            rePlay();
        }

    }

    /**
     * Restores sound and the wake lock that onPause released; it does not replay or reconnect.
     */
    public void onResume() {
        LogUtils.i(TAG, "===onResume====");
        //开启声音

        turnOnSound();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    public void onPause() {

        LogUtils.i(TAG, "===onPause====");
        // Status 35 is the same report pauseGame sends; unlike pauseGame this keeps the session
        // and connection state.
        UiMessageSend(StatusCallbackUtil.getCallbackData(35, ""));
        turnOffSound();
        if (mWakeLock != null) {
            mWakeLock.release();
        }

    }

    public void onStop() {
        LogUtils.i(TAG, "===onStop====");

        // Records event 12041 and ends the session like pauseGame, but does not mute or release
        // the wake lock.
        CountlyUtil.recordEvent("12041",
                mCloudId, mUid, mSEQ);
        curConnectState = STATE_GAME_OVER;
        release(true);
    }

    public void onDestroy() {
        // Cancels the timeout and runs stop(), which nulls mAppName and all managers, so a later
        // session needs play(Bundle) and startPlay again.
        cleanTimer();
        stop();
    }


    private void registerReceiver() {
        // The flag prevents a second registration; only CONNECTIVITY_ACTION is listened for.
        if (!mReceiverRegistered) {
            LogUtils.i(TAG, "=====registerReceiver===========");
            IntentFilter intent = new IntentFilter();
            intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, intent);
            mReceiverRegistered = true;
        }
    }

    private boolean mReceiverRegistered = false;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until a session has an app name, so connectivity changes
            // before play(Bundle) or after stop() do nothing.
            if (TextUtils.isEmpty(mAppName)) {
                LogUtils.d(TAG, "networkReceiver appName isEmpty -----");
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
                LogUtils.e(TAG, "currentNetType = " + currentNetType);
                if (mNetworkInfo != null
                        && mNetworkInfo.isAvailable()) {
                    int activeNetCompat = mNetworkInfo.getType();

                    LogUtils.e(TAG,
                            "networkReceiver=>TYPE_WIFI== ok ===>" + activeNetCompat);
                    // Only a switch between Wi-Fi and mobile produces a prompt: Wi-Fi after mobile
                    // sends status 4, mobile after Wi-Fi sends status 5 with the
                    // tips_change_wifi_to_4g text. With currentNetType at -1, for example, neither
                    // branch runs.
                    if (activeNetCompat == ConnectivityManager.TYPE_WIFI
                            && currentNetType == ConnectivityManager.TYPE_MOBILE) {
                        curConnectState = STATE_PLAYING;
                        // 显示提示信息
                        UiMessageSend(StatusCallbackUtil.getCallbackData(4, ""));
                        CountlyUtil.recordEvent("12018",
                                mCloudId, mUid, mSEQ);
                        SendSceneState.networkCuts(mListener, NetWorkState.ISWIFI);
                    } else if (activeNetCompat == ConnectivityManager.TYPE_MOBILE
                            && currentNetType == ConnectivityManager.TYPE_WIFI) {
                        curConnectState = STATE_PLAYING;
                        // 显示提示信息
                        UiMessageSend(StatusCallbackUtil.getCallbackData(5, getMetaInfoByKey("tips_change_wifi_to_4g")));
                        CountlyUtil.recordEvent("12017",
                                mCloudId, mUid, mSEQ);
                        SendSceneState.networkCuts(mListener, NetWorkState.NOTWIFI);
                    }


                    // A network that returns after a loss triggers a replay through the
                    // main-thread handler.
                    if (!isNetworkOk) {
                        mLycpHandler.sendEmptyMessage(MSG_LYCP_REPLAY);
                    }
                    // A changed network type stops any running speed test.
                    if (currentNetType != activeNetCompat
                            && mFileDownloadUtil != null) {
                        mFileDownloadUtil.stopSpeedTest = true;
                    }
                    // The new type is stored before ConfigUtil refreshes its network info, so the
                    // next broadcast compares against it.
                    currentNetType = activeNetCompat;
                    ConfigUtil.updateNetInfo(getContext());
                } else {
                    LogUtils.e(TAG, "networkReceiver=>TYPE_WIFI==not ok");
                    // Loss of network marks it down, and notifyNetworkChanged reports the error
                    // and tears down playback.
                    isNetworkOk = false;
                    notifyNetworkChanged();
                    if (mFileDownloadUtil != null) {
                        mFileDownloadUtil.stopSpeedTest = true;
                    }

                    SendSceneState.networkCuts(mListener, NetWorkState.NO_NETWORK);
                }

            }

        }
    };

    /**
     * A flag is cleared after unregistering, so a second call (detach after stop) does nothing.
     * An exception from unregistering is only logged.
     */
    private void unregisterReceiver() {
        if (mReceiverRegistered) {
            try {
                LogUtils.i(TAG, "=====unregisterReceiver===========");
                getContext().unregisterReceiver(networkReceiver);
                mReceiverRegistered = false;
            } catch (Exception e) {
                LogUtils.e(TAG, "==unregisterReceiver==" + e.toString());
            }
        }
    }

    public void setUserInfo(UserInfo info) {
        LogUtils.i(TAG, "===setUserInfo====" + info);
        // A null UserInfo throws a RuntimeException naming the context; otherwise mUid takes the
        // user id and the object is later handed to LycpRequest by playInternal.
        if (info == null) {
            throw new RuntimeException(getContext().toString()
                    + " must set userInfo");
        } else {
            mUid = info.userId;
            mUserInfo = info;
        }
    }

    public void setConfigInfo(String data) {
        LogUtils.i(TAG, "===setConfigInfo====" + data);
        // Stored only; playInternal passes it to the request manager.
        mConfigInfo = data;
    }

    /**
     * Skips the cloud-service request: builds managers, takes the three URLs as given and calls
     * start2Play, which proceeds because initManager has just set mWebSocketManager.
     */
    public void playForTesting(ScreenOrientation orientation, String videoUrl,
                               String audioUrl, String videoInputUrl) {

        LogUtils.i(TAG, "===playForTesting====");

        initManager();
        UiMessageSend(StatusCallbackUtil.getCallbackData(34, ""));
        mVideoUrl = videoUrl;
        mAudioUrl = audioUrl;
        mVInputUrl = videoInputUrl;
        mOrientation = orientation;
        Constants.PLAY_PREPARE = false;
        start2Play();
    }


    /**
     * These overloads fill in -1 for the speed and "" for the pay string and delegate to the
     * nine-argument play.
     */
    private void play(ScreenOrientation orientation, int time, int priority,
                      int appid, String appName, String cToken, String extraId) {
        play(orientation, time, priority, appid, appName, cToken, extraId,
                NO_SELF_TEST_SPEED, "");
    }

    private void play(ScreenOrientation orientation, int time, int priority,
                      int appid, String appName, String cToken, String extraId,
                      float internetSpeed) {
        play(orientation, time, priority, appid, appName, cToken, extraId,
                internetSpeed, "");
    }

    private void play(ScreenOrientation orientation, int time, int priority,
                      int appid, String appName, String cToken, String extraId,
                      String payStr) {
        play(orientation, time, priority, appid, appName, cToken, extraId,
                NO_SELF_TEST_SPEED, payStr);
    }

    /**
     * Stores parameters only: it reports status 1, hides the view and starts the intro scene, and
     * the request itself starts later from startPlay() or play(). While mAppName is set,
     * everything but screen is ignored.
     */
    public void play(Bundle playBundle) {
        if (playBundle != null) {
            screen = (ScreenOrientation) playBundle.getSerializable(ORIENTATION);
            LogUtils.i("MiguLoadingView", "mOrientation=" + mOrientation);
        }
        if (!TextUtils.isEmpty(mAppName))
            return;
        if (playBundle != null) {
            mOrientation = (ScreenOrientation) playBundle.getSerializable(ORIENTATION);
            mHPlayTime = playBundle.getInt(PLAY_TIME);
            mPriority = playBundle.getInt(PRIORITY);
            mAppId = playBundle.getInt(APP_ID);
            mAppName = playBundle.getString(APP_NAME);
            mAppChannel = playBundle.getString(APP_CHANNEL);
            mToken = playBundle.getString(C_TOKEN);
            mExtraId = playBundle.getString(EXTRA_ID);
            mProtoData = playBundle.getString(PAY_PROTO_DATA);
            isShowTime = playBundle.getBoolean(IS_SHOW_TIME, true);
            enableAudioPlayer = playBundle.getBoolean(ABLE_CREATE_AUDIO_PLAYER, true);
            enableConnectInput = playBundle.getBoolean(ENABLE_CONNECT_INPUT, true);
            if (playBundle.containsKey(PAY_STR)) {
                mPayStr = playBundle.getString(PAY_STR);
            } else {
                mPayStr = "";
            }

            // Read as an int, so 4000 is stored as 4000.0; without the key the speed is -1, and
            // playInternal uses mBitRate instead.
            if (playBundle.containsKey(INTERNET_SPEED)) {
                mInternetSpeed = playBundle.getInt(INTERNET_SPEED);
            } else {
                mInternetSpeed = NO_SELF_TEST_SPEED;
            }
            if (playBundle.containsKey(ARCHIVED)) {
                mArchived = playBundle.getBoolean(ARCHIVED);
            } else {
                mArchived = true;
            }
            mFPSPeriod = playBundle.getInt(FPS_PERIOD);
            mBandWidthPeriod = playBundle.getInt(BAND_WIDTH_PERIOD);
            mBandWidthPeak = playBundle.getInt(BAND_WIDTH_PEAK);
            mDecodeTimePeriod = playBundle.getInt(DECODE_TIME_PERIOD);
            mNoInputLimitTime = playBundle.getInt(NO_INPUT_LIMIT_TIME);
            LogUtils.e(TAG, playBundle.toString());

            UiMessageSend(StatusCallbackUtil.getCallbackData(1, ""));
            // 隐藏loadingView
            setVisibility(GONE);
            // 开启视频提示
            showVideoDialog();
        }
    }

    /**
     * Ignored while a session is active; archived is always true on this path, and the stored
     * fields feed playInternal.
     */
    private void play(ScreenOrientation orientation, int time, int priority,
                      int appid, String appName, String cToken, String extraId,
                      float internetSpeed, String payStr) {
        if (!TextUtils.isEmpty(mAppName))
            return;
        mOrientation = orientation;
        mHPlayTime = time;
        mPriority = priority;
        mAppId = appid;
        mAppName = appName;
        mToken = cToken;
        mExtraId = extraId;
        mPayStr = payStr;
        mInternetSpeed = internetSpeed;
        mArchived = true;
        playInternal();
    }

    private void playInternal() {
        // Without a successful SDK init this reports 100000003 to the listener and returns before
        // any manager or timer exists.
        if (!LycpManager.getInstance().INIT_SUCCESS) {
            mListener.onPlayerError("100000003", getResources().getString(R.string.Error_000003));
            return;
        }
        mLycpManager = LycpManager.getInstance();
        // A speed test still running in LycpManager is stopped before the new session starts.
        if (mLycpManager.IsSpeedTesting) {
            LogUtils.e(TAG, "network speed is testing, to stop");
            mLycpManager.stopSpeedTesting();
        }
        // Each play gets a new sequence number, and the start event records the caller's stack
        // trace with special characters replaced.
        mSEQ = CountlyUtil.getSEQ();
        CountlyUtil.recordEvent("10012", StringUtils.replaceSpecialStr(
                Log.getStackTraceString(new Throwable())), mCloudId, mUid, mSEQ);

        LogUtils.i(TAG, "timeframe=====play======sdk current version =====feature-ly-ab537d6d");
        initManager();
        CountlyUtil.mExtraId = mExtraId;
        // Cleared so that the first speed-test result of this session only sets it back (see
        // setResolutionBasedOnSpeed).
        Constants.PLAY_PREPARE = false;

        LogUtils.e(TAG, "currentNetType = getCurrentNetType()");
        // Refreshes currentNetType and isNetworkOk; a down network is only logged here and the
        // request is still sent.
        currentNetType = getCurrentNetType();
        if (!isNetworkOk) {
            LogUtils.i(TAG, "===play Network unavailable====");
        }

        LycpManager.getInstance().stopAdvertDownload();
        if (mRequestManager != null) {
            Bundle playBundle = new Bundle();
            playBundle.putSerializable(ORIENTATION, mOrientation);
            playBundle.putInt(PLAY_TIME, mHPlayTime);
            playBundle.putInt(PRIORITY, mPriority);
            playBundle.putInt(APP_ID, mAppId);
            playBundle.putString(APP_NAME, mAppName);
            playBundle.putString(APP_CHANNEL, mAppChannel);
            playBundle.putString(C_TOKEN, mToken);
            playBundle.putString(EXTRA_ID, mExtraId);
            playBundle.putString(PAY_STR, mPayStr);
            // With mInternetSpeed at -1 the measured mBitRate is sent; a supplied speed of 4000 is
            // sent as 4000.
            playBundle.putInt(BITE_RATE,
                    mInternetSpeed == NO_SELF_TEST_SPEED ? mBitRate : (int) mInternetSpeed);
            playBundle.putBoolean(ARCHIVED, mArchived);
            playBundle.putString(PAY_PROTO_DATA, mProtoData);
            playBundle.putInt(NO_INPUT_LIMIT_TIME, mNoInputLimitTime);

            // The resolution id comes from CountlyUtil's static value so the request asks for the
            // last chosen resolution.
            currenteResolutionID = CountlyUtil.mResolutionID;
            mRequestManager.setResolutionID(currenteResolutionID);

            mRequestManager.setUserInfo(mUserInfo);
            mRequestManager.setConfigInfo(mConfigInfo);

            mRequestManager.requestData(playBundle);

        }

        // The 30 s timeout is armed after the request is sent; the player error listener is
        // installed last.
        createTimer();

        setErrorListener();
    }

    protected void setErrorListener() {
        // A player error resets both states, drops the instance socket and schedules a token
        // refresh after 2000 ms; returning true reports the error as handled.
        setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                LogUtils.i(TAG, "=====play======onError=====");
                resetState();
                disconnectInput();
                refreshStoken(2 * 1000);
                return true;
            }
        });
    }

    /**
     * Re-enables access connections on the request manager, then schedules ReconnectAccess 2 s
     * later.
     */
    protected void reConnect() {
        if (mRequestManager != null) {
            LogUtils.e(TAG, "======reConnect");
            mRequestManager.isAllowConnect2Access(true);
            reconnectAccess();
        }
    }

    @Override
    protected void rePlay() {
        LogUtils.e(TAG, "===rePlay ====");
        if (getCurrentNetType() < 0) {
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, "100099001");
                object.put("errorMessage", getResources().getString(R.string.ly_lycp_net_error));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(29, object.toString()));
            return;
        }
        if (TextUtils.isEmpty(mAppName)) {
            LogUtils.e(TAG, "===rePlay mAppName==null ==");
            return;
        }
        if (mWebSocketManager != null) {

            LogUtils.e(TAG, "===rePlay mWebSocketManager===="
                    + mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_ACCESS) + ":"
                    + mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE));
            resetState();
            mPlayerState = 0;
            isNeedShowSwitchSuccess = false;
            disconnectInput();
            createTimer();
            mRequestManager.getReCloudServiceRequestV2();
        }
    }

    /**
     * Stops a started game first, even when it then returns because the session ended. Each
     * accepted call counts one attempt and (re)starts a one-shot delay of time ms before
     * RefreshStokenTask asks for the service again.
     */
    protected void refreshStoken(int time) {
        LogUtils.i(TAG, "===start refresh stoken====");
        if (isGameStart) {
            stopPlay();
        }
        // 已经手动离开或者game over
        if (mPlayerState == 5
                || curConnectState == STATE_GAME_OVER) {
            LogUtils.e(TAG, "===game over no refresh ====");
            return;
        }
        // Counts 0 to 4 give five attempts; at count 5 it releases with status 23 and a code such
        // as "100099010-" followed by the cloud id, or plain "100099010" when no cloud id is
        // known.
        if (mRefreshStokenCount >= REFRESH_STOKEN_MAX_TIMES) {
            String errorCode = "100099010";
            if (mRequestManager != null
                    && !TextUtils.isEmpty(mRequestManager.getCloudId())) {
                errorCode += "-" + mRequestManager.getCloudId();
            }
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, errorCode);
                object.put("status", 23);
                object.put("errorMessage", getResources().getString(R.string.ly_lycp_net_timeout));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            release(object.toString());
            UiMessageSend(StatusCallbackUtil.getCallbackData(23,
                    object.toString()));
            mPlayerState = 4;
            return;
        }
        mRefreshStokenCount++;
        // Replacing a pending task means two quick calls produce one request, but both raise the
        // count.
        if (mRefreshStokenTask == null) {
            mRefreshStokenTask = new RefreshStokenTask(time, time);
            mRefreshStokenTask.start();
        } else {
            mRefreshStokenTask.cancel();
            mRefreshStokenTask = null;
            mRefreshStokenTask = new RefreshStokenTask(time, time);
            mRefreshStokenTask.start();
        }
    }


    /**
     * Cancels both the pending token refresh and the pending access reconnect so neither fires
     * after a teardown.
     */
    protected void cancelRefreshStokenTask() {
        LogUtils.i(TAG, "===cancelRefreshStokenTask====");
        if (mRefreshStokenTask != null) {
            mRefreshStokenTask.cancel();
            mRefreshStokenTask = null;
        }
        if (mReconnectAccess != null) {
            mReconnectAccess.cancel();
            mReconnectAccess = null;
        }
    }

    /**
     * A one-shot delay: the interval equals the duration, so onTick is unused; with 0 the
     * CountDownTimer finishes as soon as it starts.
     */
    class RefreshStokenTask extends CountDownTimer {

        public RefreshStokenTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "===RefreshStokenTask implements Runnable====");
            // 已经手动离开或者game over
            if (mPlayerState == 5
                    || curConnectState == STATE_GAME_OVER) {
                LogUtils.e(TAG, "===game over no refresh ====");
                return;
            }
            if (mWebSocketManager == null
                    || (!mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_ACCESS))) {
                LogUtils.e(TAG, "===RefreshStokenTask  cancel====access disconnect");
                return;
            }
            LogUtils.i(TAG, "===RefreshStokenTask  run====");
            if (mRequestManager != null) {
                // Reports status 8, re-arms the 30 s timeout and asks for the cloud service with
                // arguments 0 and 1.
                UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                createTimer();
                mRequestManager.getCloudService(0, 1);
            }
        }
    }

    /**
     * Fixed 2000 ms one-shot delay before reconnecting the access socket.
     */
    class ReconnectAccess extends CountDownTimer {

        public ReconnectAccess(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            // 已经手动离开或者game over
            if (mPlayerState == 5) {
                LogUtils.e(TAG, "===game over no ReconnectAccess ====");
                return;
            }
            LogUtils.e(TAG, "===ReconnectAccess  run====");
            if (curConnectState != STATE_GAME_OVER) {
                curConnectState = STATE_DEFAULT;
            }
            // Tells the access connection whether a service was already granted, as 1 or 0, and
            // counts the attempt toward SAAS_WS_MAX_TIMES.
            int isAllowtoConnectAccess = isGetCloudServiceSuccess ? 1 : 0;
            mWsReconnectCount++;
            if (mRequestManager != null) {
                mRequestManager.connect2Access(isAllowtoConnectAccess);
            }
        }
    }


    @Override
    public void onClick(View v) {
        LogUtils.i(TAG, "onClick");
        v.getId();
    }

    /**
     * Restarts the 2 s delay, so repeated calls within 2 s collapse into a single reconnect.
     */
    protected void reconnectAccess() {
        LogUtils.e(TAG, "===reconnectAccess ====");
        if (mReconnectAccess == null) {
            mReconnectAccess = new ReconnectAccess(2000, 2000);
            mReconnectAccess.start();
        } else {
            mReconnectAccess.cancel();
            mReconnectAccess = null;
            mReconnectAccess = new ReconnectAccess(2000, 2000);
            mReconnectAccess.start();
        }

    }


    public void onSwitchResolution(String resolutionId) {
        // A user switch needs both the connection in PLAYING and mPlayerState 3; otherwise only a
        // failed-switch scene entry is sent.
        if (curConnectState != STATE_PLAYING) {
            sendSceneCredError();
            LogUtils.i(TAG, "onSwitchResolution ConnectState not playing");
            return;
        }
        if (mPlayerState != 3) {
            sendSceneCredError();
            LogUtils.i(TAG, "onSwitchResolution playState not playing");
            return;
        }

        switchResolutionId(resolutionId, true);
    }

    /**
     * Passing a null list keeps the stored mResolutionList.
     */
    protected void switchResolutionId(String resolutionId, boolean switchResolution) {
        setResolutionList(null, resolutionId, switchResolution);
    }

    /**
     * Replaces the stored list only when a non-empty one is given, picks mSetResolution by
     * defaultID, and reports status 20 with the user-tap flag and the chosen id.
     */
    protected void setResolutionList(
            List<ResolutionInfo> resolutionInfoList, String defaultID, boolean userTap) {

        if (resolutionInfoList != null && resolutionInfoList.size() > 0) {
            mResolutionList = resolutionInfoList;
        }
        // When nothing matches, event 15000 records the requested id with either a null-list note
        // or the cloud id, and mSetResolution stays null.
        mSetResolution = getResolution(mResolutionList, null, defaultID);
        // 切换清晰度
        JSONObject object = new JSONObject();
        try {
            object.put("switchResolution", userTap);
            object.put("defaultChoiceId", defaultID);
            if (mSetResolution == null) {
                if (mResolutionList == null) {
                    CountlyUtil.recordEvent("15000",
                            "resolutionId:" + defaultID + "mResolutionList:null", mCloudId, mUid, mSEQ);

                } else {
                    String cId = TextUtils.isEmpty(mCloudId) ? "null" : mCloudId;//获取不到cloudId,该字段为null
                    CountlyUtil.recordEvent("15000",
                            "resolutionId:" + defaultID + "Cid:" + cId, mCloudId, mUid, mSEQ);
                }
            }
            // This flag tells whether a new list came with this call, not whether one is stored.
            object.put("resolutionList", resolutionInfoList != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UiMessageSend(StatusCallbackUtil.getCallbackData(
                20, object.toString()));
    }

    /**
     * 断开互动链接
     */
    protected void disconnectInput() {
        // Drops only the instance (input) socket; the access socket stays up, unlike
        // disconnectWebSocket.
        if (mWebSocketManager != null) {
            mWebSocketManager.disconnect2Instance();
        }
    }

    @Override
    public void onExitGame() {

        if (mListener != null) {
            com.ly.lycp.beans.Message message = new com.ly.lycp.beans.Message();
            message.type = 4;
            MessagePayload payload = new MessagePayload();
            payload.code = 100;
            payload.uid = mUid;
            payload.description = "Exit Nimbus service";
            message.payload = payload.toString();
            mListener.onMessage(message);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOrientation == ScreenOrientation.PORTRAIT && !TextUtils.isEmpty(screenResolution)) {
            LogUtils.i(TAG, "setMeasuredDimension : " + screenResolution);
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();

            int finalHeight = height;
            int finalWidth = height;
            if (streamWidth != 0 && streamHeight != 0)
                finalHeight = Math.min(finalHeight * streamHeight / streamWidth, width);
            else
                finalHeight = Math.min(finalHeight * height / width, width);
            setMeasuredDimension(finalHeight, finalWidth);
        }
    }

    /**
     * Ends the session for good: nulls mAppName so play(Bundle) accepts a new one, blocks access
     * reconnection, stops the speed test, receiver and player, and drops all managers.
     */
    private void stop() {
        LogUtils.i(TAG, "timeframe====stop======");
        mAppName = null;
        // 离开埋点统计
        CountlyUtil.recordEvent("12053",
                "0", mCloudId, mUid, mSEQ);
        CountlyUtil.recordEvent("13053", "", mCloudId, mUid, mSEQ);
        if (mRequestManager != null) {
            mRequestManager.isAllowConnect2Access(false);
        }
        if (mFileDownloadUtil != null) {
            mFileDownloadUtil.stopSpeedTest = true;
        }
        unregisterReceiver();
        stopPlay();
        quitManager();
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
        }

    }

    /**
     * 开始统计
     */
    public void startStastics(int fps, int bwp, int bwpk, int dtp) {
        // Skips the native call when the fps, bandwidth period or bandwidth peak is negative; the
        // decode period is not checked, and zeros are passed through.
        if (fps < 0 || bwp < 0 || bwpk < 0) {
            return;
        }
        IjkMediaPlayer.native_startStastics(fps, bwp, bwpk, dtp);
    }

    /**
     * 停止统计
     */
    public void stopStastics() {
        // Zeroes the stored periods so a later start2Play does not restart statistics, and sends
        // zeros to the native side.
        mFPSPeriod = 0;
        mBandWidthPeriod = 0;
        mBandWidthPeak = 0;
        mDecodeTimePeriod = 0;
        IjkMediaPlayer.native_startStastics(0, 0, 0, 0);
    }


    /**
     * Stops the cloud service, message retries and sockets, then nulls each manager; every later
     * use checks for null, so calls after this do nothing.
     */
    private void quitManager() {
        LogUtils.i(TAG, "====quitManager======");
        if (mRequestManager != null) {
            LogUtils.i(TAG, "====quitHmcpRequestManager==");
            mRequestManager.stopCloudService();
            mRequestManager = null;
        }
        if (mMessageManager != null) {
            LogUtils.i(TAG, "====quitMessageManager==");
            mMessageManager.stopRetrySendMessage();
            mMessageManager = null;
        }
        if (mWebSocketManager != null) {
            LogUtils.i(TAG, "====quitWebSocketManager==");
            mWebSocketManager.disconnect();
            mWebSocketManager = null;
        }
    }

    /**
     * Dropped silently when no message manager exists; the current cloud id and user id are
     * attached.
     */
    public void sendMessage(String message, MessageType type,
                            OnSendMessageListener listener) {
        LogUtils.i(TAG, "====sendMessage=====");
        if (mMessageManager != null)
            mMessageManager.sendMessage(message, mCloudId, mUid, type, listener);
    }


    @Override
    public void onFirstFrameArrival() {
        mPlayerState = STATE_PLAYING;
        mRefreshStokenCount = 0;
        mLycpHandler.sendEmptyMessage(FIRST_FRAME_ARRIVAL);
        super.onFirstFrameArrival();
    }


    /**
     * Does nothing without a websocket manager. Otherwise it starts the player and statistics,
     * reports success and sets isGameStart, then opens the instance socket unless it is already
     * connected or input is disabled.
     */
    private void start2Play() {
        LogUtils.i(TAG, "====start2Play=====");

        if (mWebSocketManager != null) {

            startPlay(mVideoUrl, mAudioUrl);
            startStastics(mFPSPeriod, mBandWidthPeriod, mBandWidthPeak, mDecodeTimePeriod);
            // Set only on the first service, so a refresh or replay keeps the original start time
            // for the elapsed-time reports.
            if (mIsFirstGetCloudService) {
                startPlayTime = System.currentTimeMillis();
            }
            mListener.onSuccess();

            isGameStart = true;

            if (mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE)) {
                LogUtils.i(TAG, "====start2Play====already connect start play==");

            } else if (enableConnectInput) {
                LogUtils.i(TAG, "====start2Play====start connect instance==");
                CountlyUtil.recordEvent("12085",
                        mCloudId, mUid, mSEQ);
                mWebSocketManager.connect2Instance(mVInputUrl,
                        new WebSocketManager.SimpleInstanceConnectionHandler() {

                            @Override
                            public void onTextMessage(String text) {
                                if (mListener != null) {
                                    mListener.onInputMessage(text);
                                }
                            }

                            @Override
                            public void onConnect(boolean success) {
                                LogUtils.i(TAG, "====start2Play====onConnect==" + "Success");
                                onInstanceConnected();
                                CountlyUtil.recordEvent("10021", mCloudId, mUid, mSEQ);
                                SASS_SERVER_MAINTENANCE = false;
                            }

                            @Override
                            public void onDisconnect(
                                    WebSocketCloseNotification notification, String reason,
                                    boolean remote) {
                                LogUtils.i(TAG, "====start2Play===onDisconnect===");
                                reason = StringUtils.replaceSpecialStr(reason);
                                CountlyUtil.recordEvent("10022", notification + reason, mCloudId, mUid, mSEQ);
                                CountlyUtil.recordEvent("12049", mCloudId, mUid, mSEQ);
                                // A disconnect during maintenance or after the session ended is
                                // only recorded; otherwise states reset and a refresh is attempted
                                // at once.
                                if (!SASS_SERVER_MAINTENANCE
                                        && mPlayerState != 5) {
                                    // 假如是停机维护不需要重连input
                                    resetState();
                                    refreshStoken(0);
                                }

                            }
                        });

            } else {
                LogUtils.i(TAG, "====start2Play==== not need connect instance==");
            }

        }

    }


    /**
     * 展示重试提示(弹框消失回调)
     *
     * @param promptType 弹框类型
     */
    @Override
    public void showRetryPrompt(String promptType, String errorCode, String errormsg) {
        LogUtils.i(TAG, "====showRetryPrompt===mOrientation = " + mOrientation);
        mPlayerState = 4;
        if (mFileDownloadUtil != null) {
            mFileDownloadUtil.stopSpeedTest = true;
        }
        CountlyUtil.recordEvent("12053",
                "1", mCloudId, mUid, mSEQ);
        cancelRefreshStokenTask();
        resetState();
        stopPlay();
        disconnectWebSocket();
        isNeedShowSwitchSuccess = false;
        isGetCloudServiceSuccess = false;
        cleanTimer();
        if (mRequestManager != null) {
            mRequestManager.stopCloudService();
        }

        if (TextUtils.isEmpty(errormsg)) {
            promptMsg = getMetaInfoByKey("prompt_hmcp_error");
        } else {
            promptMsg = errormsg;
        }

        object = new JSONObject();
        try {
            object.put(JSON_TAG_ERROR_CODE, errorCode);
            object.put("errorMessage", promptMsg);
            object.put("status", 29);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CountlyUtil.recordEvent("13053", object.toString(), mCloudId, mUid, mSEQ);
        UiMessageSend(StatusCallbackUtil.getCallbackData(29, object.toString()));
        // When no play has started, startPlayTime is 0 and the interval is sent as 0 rather than
        // the full clock value.
        sendSceneStopMessage(startPlayTime == 0 ? 0 : (System.currentTimeMillis() - startPlayTime) / 1000
                , getContext().getString(R.string.ly_lycp_scene_request_err));

    }


    @Override
    public void handleMessage(String message) {

        if (TextUtils.isEmpty(message))
            return;

        com.ly.lycp.beans.Message msg = JSON.parseObject(message, com.ly.lycp.beans.Message.class);
        LogUtils.e(TAG, "handleMessage: " + message);

        try {

            if (msg.type == 2) {


                String payload = msg.payload;
                com.alibaba.fastjson.JSONObject extra = com.alibaba.fastjson.JSONObject.parseObject(payload);
                if (extra.containsKey(JSON_TAG_OPERATION)) {
                    int operation = extra.getInteger(JSON_TAG_OPERATION);
                    String errorCode = extra.getString(JSON_TAG_ERROR_CODE);
                    extra.getString(JSON_TAG_MESSAGE);
                    String errorMsg = extra.getString(JSON_TAG_ERROR_MESSAGE);
                    LogUtils.e(TAG, "error code: " + errorCode + "  msg: " + errorMsg);
                    // Each control message is recorded as "2:" plus the operation, for example
                    // "2:6" for a queue notice.
                    CountlyUtil.recordEvent("12054", "2:" + operation, mCloudId, mUid, mSEQ);
                    switch (operation) {
                        case OPERATION_INSTANCE_INITIATING:
                            LogUtils.d(TAG, "timeframe--OPERATION_INSTANCE_INITIATING---" + OPERATION_INSTANCE_INITIATING);
                            sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        // Queue position: index fills the wait template, and when timeStr is
                        // present StringUtils.replaceString substitutes it into the chosen text,
                        // which is the server's errorMsg when that is non-empty.
                        case OPERATION_INTERVAL_TIME:
                            SendSceneState.startWait(getContext(), mListener);
                            CommonPayload cp3 = JSON.parseObject(payload, CommonPayload.class);
                            if (cp3 != null && cp3.data != null) {
                                waitingUsersNum = cp3.data.index;
                                String waitTime = cp3.data.timeStr;
                                String waitMessage;
                                if (!TextUtils.isEmpty(waitTime)) {
                                    waitMessage = getMetaInfoByKey("prompt_wait_man_time", String.valueOf(waitingUsersNum));
                                    waitMessage = StringUtils.replaceString(chooseMsg(errorMsg, waitMessage), waitTime);
                                } else {
                                    waitMessage = getMetaInfoByKey("prompt_wait_message", String.valueOf(waitingUsersNum));
                                    waitMessage = chooseMsg(errorMsg, waitMessage);
                                }
                                // While queued the player is in state 4 and the 30 s timeout is
                                // cancelled.
                                mPlayerState = 4;
                                cleanTimer();
                                object = new JSONObject();
                                object.put("message", waitMessage);
                                // The queues list is sent as a JSON string, or as an empty list
                                // when absent.
                                if (cp3.data.queues != null) {
                                    object.putOpt("queues", JSON.toJSONString(cp3.data.queues));
                                } else {
                                    object.putOpt("queues", new ArrayList<>());
                                }
                                UiMessageSend(StatusCallbackUtil.getCallbackData(13, object.toString()));
                            }
                            break;
                        case OPERATION_READY_PAUSE_SAAS_SERVER://准备暂停服务

                            PauseServicePayload pauseServicePayload = JSON.parseObject(payload, PauseServicePayload.class);
                            String text = "";
                            if (pauseServicePayload != null && pauseServicePayload.data != null) {
                                text = pauseServicePayload.data.timeStr;
                            }
                            object = new JSONObject();

                            // While playing (3) only a toast with the time text is shown;
                            // otherwise a prompt is shown and the player moves to 4. Both use
                            // status 17.
                            if (mPlayerState == 3) {
                                String toastSaasToStop = getMetaInfoByKey("toast_saas_ready_to_stop", text);

                                object.put("errorMessage", toastSaasToStop);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(17, object.toString()));

                            } else {
                                promptMsg = getMetaInfoByKey("tips_saas_to_stop");
                                promptMsg = chooseMsg(errorMsg, promptMsg);

                                object.put("errorMessage", promptMsg);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(17, object.toString()));

                                mPlayerState = 4;
                            }
                            sendSceneMaitMessage(getContext().getString(R.string.ly_lycp_scene_soon));
                            break;
                        case OPERATION_PAUSE_SAAS_SERVER://暂停服务
                            promptMsg = getMetaInfoByKey("tips_saas_to_stop");
                            promptMsg = chooseMsg(errorMsg, promptMsg);

                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            UiMessageSend(StatusCallbackUtil.getCallbackData(18, object.toString()));
                            // Status 18 is always sent; the state change and maintenance scene
                            // happen only when not playing.
                            if (mPlayerState != 3) {
                                mPlayerState = 4;
                                sendSceneMaitMessage(getContext().getString(R.string.ly_lycp_scene_soon));
                            }
                            break;
                        case OPERATION_PAUSED_SAAS_SERVER://服务已暂停
                            // The flag is set before parsing, so even a payload without data keeps
                            // the next instance disconnect from triggering a refresh.
                            SASS_SERVER_MAINTENANCE = true;
                            StopServicePayload stopServicePayload = JSON.parseObject(payload, StopServicePayload.class);
                            if (stopServicePayload != null && stopServicePayload.data != null) {
                                String endTimeText = stopServicePayload.data.endTimeText;
                                promptMsg = getMetaInfoByKey("tips_saas_already_stopped");
                                // endTimeText is put into the template before chooseMsg, so a
                                // non-empty server errorMsg still replaces the filled template.
                                promptMsg = StringUtils.replaceString(promptMsg, endTimeText);
                                promptMsg = chooseMsg(errorMsg, promptMsg);

                                mPlayerState = 4;
                                UiMessageSend(StatusCallbackUtil.getCallbackData(19, promptMsg));
                                stopPlay();
                            }
                            sendSceneMaitMessage(getContext().getString(R.string.ly_lycp_scene_start));
                            break;

                        case OPERATION_FORCED_OFFLINE://被强制离线
                            // State 5 is set before release so the teardown cannot start retries;
                            // the UI gets status 24 with the server's error code.
                            mPlayerState = 5;
                            promptMsg = getMetaInfoByKey("tips_forced_offline_action");
                            promptMsg = chooseMsg(errorMsg, promptMsg);

                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            object.put("status", 24);
                            object.put(JSON_TAG_ERROR_CODE, errorCode);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(24, object.toString()));
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                    , getContext().getString(R.string.ly_lycp_scene_token_expire));
                            break;

                        case OPERATION_GAME_OVER: //游戏结束
                            PlayStreamPayloadData playStreamPayloadData = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (playStreamPayloadData != null) {

                                promptMsg = getMetaInfoByKey("prompt_game_over");
                                promptMsg = chooseMsg(errorMsg, promptMsg);

                                object = new JSONObject();
                                String gamePlayTimeOverTip = promptMsg;
                                object.put("errorMessage", gamePlayTimeOverTip);

                                object.put("finishByServer", playStreamPayloadData.finishByServer);
                                object.put("finishTip", playStreamPayloadData.finishTip);
                                // Status 15 is sent before status and errorCode are added, so only
                                // the release record carries them.
                                UiMessageSend(StatusCallbackUtil.getCallbackData(15, object.toString()));
                                // When the server ended the game the session is released and
                                // marked finished (5); otherwise only a timeout scene entry is
                                // sent.
                                if (playStreamPayloadData.finishByServer) {
                                    mPlayerState = 5;
                                    object.put("status", 15);
                                    object.put(JSON_TAG_ERROR_CODE, errorCode);

                                    release(object.toString());
                                    sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                            , getContext().getString(R.string.ly_lycp_scene_time_limit));
                                } else {
                                    sendSceneTimeoutMessage((System.currentTimeMillis() - startPlayTime) / 1000);
                                }
                            }
                            break;
                        case OPERATION_QUEUE://排队
                            SendSceneState.needWait(getContext(), mListener);

                            // State 0 during parsing, then 4 once the queue prompt (status 7) is
                            // sent; without data it stays 0.
                            mPlayerState = 0;
                            isGetCloudServiceSuccess = false;
                            cleanTimer();
                            CommonPayload cp2 = JSON.parseObject(payload, CommonPayload.class);
                            if (cp2 != null && cp2.data != null) {
                                String queueMessage = getMetaInfoByKey("toast_wait_choose", "" + cp2.data.index);

                                object = new JSONObject();
                                object.put("message", queueMessage);
                                if (cp2.data.queues != null) {
                                    object.putOpt("queues", JSON.toJSONString(cp2.data.queues));
                                } else {
                                    object.putOpt("queues", new ArrayList<>());
                                }
                                UiMessageSend(StatusCallbackUtil.getCallbackData(7, object.toString()));
                                mPlayerState = 4;
                            }
                            break;
                        // The queue is refused: after status 10 both sockets are disconnected, but
                        // the managers remain for a later retry.
                        case OPERATION_REFUSE_QUEUE://多人排队
                            mPlayerState = 4;
                            isGetCloudServiceSuccess = false;
                            cleanTimer();

                            CommonPayload cp6 = JSON.parseObject(payload, CommonPayload.class);
                            String refuseMessage = getMetaInfoByKey("toast_wait_tooMany");
                            refuseMessage = chooseMsg(errorMsg, refuseMessage);

                            object = new JSONObject();
                            object.put("message", refuseMessage);

                            if (cp6.data != null && cp6.data.queues != null) {
                                object.putOpt("queues", JSON.toJSONString(cp6.data.queues));
                            } else {
                                object.putOpt("queues", new ArrayList<>());
                            }
                            UiMessageSend(StatusCallbackUtil.getCallbackData(10, object.toString()));

                            disconnectWebSocket();
                            break;
                        case OPERATION_SWITCHING_RESOLUTION://切换清晰度
                            LogUtils.e(TAG, "timeframe===================OPERATION_SWITCHING_RESOLUTION===============");
                            break;
                        case OPERATION_RESUME_SAAS_SERVER://恢复服务
                            LogUtils.i(TAG, "===================OPERATION_RESUME_SAAS_SERVER===============");
                            break;
                        case OPERATION_REFRESH_STOKEN:
                            // A token refresh from the server: state 0, status 8, and
                            // mCurResolution cleared so the next switch reports no source rate.
                            mPlayerState = 0;
                            UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                            sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        case OPERATION_GAME_CRASH: //游戏崩溃

                            LogUtils.d(TAG, "==OPERATION_GAME_CRASH===");
                            sendSceneGameRestart();
                            break;
                        case OPERATION_GAME_RESTART://游戏重启
                            LogUtils.d(TAG, "==OPERATION_GAME_RESTART===");
                            sendSceneGameRestart();
                            break;
                        // Archiving and a service error both end in the retry prompt, followed by
                        // a stop scene with the elapsed seconds.
                        case OPERATION_GAME_ARCHIVING: //存档
                            LogUtils.d(TAG, "==OPERATION_GAME_ARCHIVING===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                    , getContext().getString(R.string.ly_lycp_scene_instance_err));
                            break;
                        case OPERATION_DEBUG_SWITCH:
                            LogUtils.e(TAG, "===================OPERATION_DEBUG_SWITCH===============");
                            break;
                        // Status 36 is sent even without data, then with an empty object;
                        // otherwise ahead is put both as the remaining time and into the reminder
                        // text.
                        case OPERATION_NO_INPUT_TIMEOUT://无输入时长
                            PlayStreamPayloadData playStreamPayloadData4 = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            object = new JSONObject();
                            if (playStreamPayloadData4 != null) {
                                object.put("noInputRemainingTime", playStreamPayloadData4.ahead);
                                String noInputTimeOutTips = getMetaInfoByKey("reminder_no_input_timeout");
                                noInputTimeOutTips = StringUtils.replaceString(noInputTimeOutTips, "" + playStreamPayloadData4.ahead);
                                object.put("message", noInputTimeOutTips);
                            }
                            UiMessageSend(StatusCallbackUtil.getCallbackData(36, object.toString()));

                            break;
                        case OPERATION_OPEN_MORE_SAME_GAME:
                            // Another instance of the same game: session marked finished (5) and
                            // released, with status 27.
                            mPlayerState = 5;

                            promptMsg = getMetaInfoByKey("toast_open_same_game");
                            promptMsg = chooseMsg(errorMsg, promptMsg);

                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            object.put("status", 27);
                            object.put(JSON_TAG_ERROR_CODE, errorCode);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(27, object.toString()));
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                    , getContext().getString(R.string.ly_lycp_scene_multi_inst));
                            break;
                        case OPERATION_GAME_TIME_COUNT_DOWN:
                            PlayStreamPayloadData playStreamPayloadData1 = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (playStreamPayloadData1 != null) {
                                object = new JSONObject();
                                object.put("ahead", playStreamPayloadData1.ahead);
                                object.put("countDown", playStreamPayloadData1.countDown);
                                object.put("formatter", playStreamPayloadData1.formatter);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(30, object.toString()));
                            }
                            break;
                        case OPERATION_GAME_TIME_UPDATE:
                            PlayStreamPayloadData playStreamPayloadData2 = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (playStreamPayloadData2 != null && !TextUtils.isEmpty(playStreamPayloadData2.tip)) {
                                object = new JSONObject();
                                object.put("tip", playStreamPayloadData2.tip);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(31, object.toString()));
                            }
                            break;
                        // Play-time highlights reach the UI only when the play bundle left
                        // isShowTime true.
                        case OPERATION_GAME_TIME_HIGHLIGHT:
                            if (isShowTime) {
                                PlayStreamPayloadData playStreamPayloadData3 = JSON.parseObject(payload, PlayStreamPayload.class).data;
                                if (playStreamPayloadData3 != null) {
                                    object = new JSONObject();
                                    object.put("playingTime", playStreamPayloadData3.playingTime);
                                    UiMessageSend(StatusCallbackUtil.getCallbackData(32, object.toString()));
                                }
                            }
                            break;
                        case OPERATION_WAITING://等待
                            // Unlike most statuses, 16 carries plain text rather than a JSON
                            // object.
                            mPlayerState = 4;
                            promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("toast_instance_apply"));
                            UiMessageSend(StatusCallbackUtil.getCallbackData(16, promptMsg));
                            sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        case OPERATION_LYCP_ERROR:
                            LogUtils.d(TAG, "==OPERATION_LYCP_ERROR===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                    , getContext().getString(R.string.ly_lycp_scene_instance_err));
                            break;
                        case OPERATION_KICKED:  //被踢下线
                            // Kicked: the server's errorMsg is sent as-is, with status 11, and
                            // states are reset after the release.
                            mPlayerState = 4;
                            isGetCloudServiceSuccess = false;
                            object = new JSONObject();
                            object.put("status", 11);
                            object.put(JSON_TAG_ERROR_CODE, errorCode);
                            object.put("errorMessage", errorMsg);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(11, object.toString()));
                            resetState();
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                                    , getContext().getString(R.string.ly_lycp_scene_no_operation));
                            break;
                        case OPERATION_STREAM_URL:
                            // currentApkType is written into the status-14 object before it may
                            // change to 3. From 1 it unmutes sound and video and reports the
                            // first-frame scene and status 102.
                            TimeUtil.StreamUrl = System.currentTimeMillis();
                            cleanTimer();
                            object = new JSONObject();
                            object.put("currentNetType", currentNetType);
                            object.put("currentApkType", currentApkType);
                            PlayStreamPayload playStreamPayload = JSON.parseObject(payload, PlayStreamPayload.class);
                            if (currentApkType == 1) {
                                turnOnSound();
                                turnOnVideo();
                                currentApkType = 3;
                                CountlyUtil.recordEvent("12045",
                                        mCloudId, mUid, mSEQ);
                                SendSceneState.firstFrameArrival(getContext(), mListener);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(102, ""));
                            }
                            // Playback is prepared only when the connection is still DEFAULT (0),
                            // so a stream URL arriving while prepared or playing does not restart
                            // it; type 3 leaves sound and video on.
                            if (playStreamPayload != null && playStreamPayload.data != null && curConnectState == 0) {
                                playPreparation(3, playStreamPayload.data);
                            }

                            UiMessageSend(StatusCallbackUtil.getCallbackData(14, object.toString()));
                            break;
                        case OPERATION_INSTANCE_CRASH: //实例崩溃
                            // An instance crash marks the cloud service prepared and stops play,
                            // so the next playPreparation resumes straight into syncSpeedVsPlay.
                            curCloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
                            CloudStateSend(curCloudServiceState);
                            cancelRefreshStokenTask();
                            stopPlay();

                            break;
                    }

                }
            } else {
                CountlyUtil.recordEvent("12054", "1:" + msg, mCloudId, mUid, mSEQ);
                forwardMessageToApplication(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void playPreparation(int type, PlayStreamPayloadData playStream) {
        currentApkType = type;
        mVideoUrl = playStream.videoUrl;
        mAudioUrl = playStream.audioUrl;
        mVInputUrl = playStream.inputUrl;
        screenUrl = playStream.screenUrl;
        mOuterScreenUrl = playStream.outerScreenUrl;
        mOuterInputUrl = playStream.outerInputUrl;
        screenResolution = playStream.resolutionInfo == null ? "" : playStream.resolutionInfo.resolution;
        // 解析流的宽高
        if (!TextUtils.isEmpty(screenResolution)) {
            // "1280x720" gives streamWidth 1280 and streamHeight 720; a value that does not split
            // into two parts leaves both unchanged.
            String[] res = screenResolution.split("x");
            if (res.length == 2) {
                streamHeight = Integer.parseInt(res[1]);
                streamWidth = Integer.parseInt(res[0]);
            }
        }

        CountlyUtil.recordEvent("12044", mVideoUrl, mCloudId, mUid, mSEQ);

        //* 游戏暂停状态,重新进入游戏,不设置当前状态
        if (curConnectState != STATE_GAME_OVER) {
            curConnectState = STATE_CONNECT_PREPARED;
        }
        LogUtils.e(TAG, curConnectState + "playPreparation curCloudServiceState: " + curCloudServiceState);
        //根据curCloudServiceState判断此时云服务是否已准备好
        if (curCloudServiceState == STATE_CLOUD_SERVICE_PREPARED) {

            CloudStateSend(STATE_PLAYING);
            curCloudServiceState = STATE_PLAYING;
            syncSpeedVsPlay();
        }
        // Type 1 prepares muted with the video turned off; a later OPERATION_STREAM_URL with
        // currentApkType 1 turns both on.
        if (type == 1) {
            turnOffSound();
            turnOffVideo();
        }
        // The stream is known, so the 30 s timeout is cancelled.
        cleanTimer();
    }

    //关闭视频
    protected void turnOffVideo() {
        // Only sets the flag; no player call is made here.
        turnOffVideo = true;
    }

    //打开视频
    protected void turnOnVideo() {
        turnOffVideo = false;
    }

    @Override
    protected void onPlayerStop() {
        super.onPlayerStop();
    }

    /**
     * 实时播放，场景日志，
     * 维护
     */
    private void sendSceneMaitMessage(String progress) {
        // Maintenance scene entry whose progress text is keyed by a resource string.
        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put(getContext().getString(R.string.ly_lycp_scene_progress), progress);
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_mait), extra.toJSONString());
    }

    /**
     * 游戏重启，场景日志
     */
    private void sendSceneGameRestart() {
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_game_restart), "");
    }


    /**
     * 停止播放，场景日志，
     * 存档，维护，定时内
     * 异常，路由不通，無网络，
     */
    public void sendSceneStopMessage(long interval, String message) {
        // Stop scene entry carrying the elapsed seconds and a reason text, both keyed by resource
        // strings.
        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put(getContext().getString(R.string.ly_lycp_scene_interval), interval);
        extra.put(getContext().getString(R.string.ly_lycp_scene_reason), message);
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_stop), extra.toJSONString());
    }

    /**
     * 定时到时，场景日志，
     */
    private void sendSceneTimeoutMessage(long interval) {
        // Timeout scene entry with only the elapsed seconds.
        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put(getContext().getString(R.string.ly_lycp_scene_interval), interval);
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_timeout), extra.toJSONString());
    }


    /**
     * 切换码率失败，场景日志，
     * 码率不对
     */
    private void sendSceneCredError() {
        // Failed-switch scene entry: result 0, the id of mSetResolution and the current peak bit
        // rate, each "" when unknown.
        String bitRate = "";
        if (mCurResolution != null) {
            bitRate = mCurResolution.peakBitRate;
        }
        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put(getContext().getString(R.string.ly_lycp_scene_result), 0);
        extra.put(getContext().getString(R.string.ly_lycp_scene_cur_id), mSetResolution != null ? mSetResolution.id : "");
        extra.put(getContext().getString(R.string.ly_lycp_scene_cur_rate), bitRate);
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_cred), extra.toJSONString());
    }

    protected void cleanTimer() {
        // Cancels and forgets the timeout; createTimer builds a new one.
        if (mTimeOutTask != null) {
            LogUtils.e("mTimeOutTask", "cleanTimer");
            mTimeOutTask.cancel();
            mTimeOutTask = null;
        }
    }

    private TimeOutTask mTimeOutTask;

    /**
     * A 30 s one-shot timeout; onTick is unused because the interval equals the duration.
     */
    class TimeOutTask extends CountDownTimer {

        public TimeOutTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mRequestManager == null) {
                return;
            }

            // The code gets the cloud id appended when known, for example "100099009-" followed by
            // the id; status 23 is sent at once.
            String errorCode = "100099009";
            if (!TextUtils.isEmpty(mRequestManager.getCloudId())) {
                errorCode += "-" + mRequestManager.getCloudId();
            }
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, errorCode);
                object.put("status", 23);
                object.put("errorMessage", getResources().getString(R.string.ly_lycp_net_timeout));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(
                    23, object.toString()));
            // The teardown itself is posted to mLycpHandler so it runs on the main thread, and
            // there only when a service was granted.
            if (mLycpHandler != null) {
                android.os.Message msg = mLycpHandler.obtainMessage();
                msg.what = TIMER_RUN;
                msg.obj = object.toString();
                mLycpHandler.sendMessage(msg);
            }
            LogUtils.e(TAG, "imeOutTask extends TimerTask");
        }
    }


    protected void createTimer() {
        // Each call restarts a full 30 s window, so every request or switch gets its own deadline.
        if (mTimeOutTask == null) {
            LogUtils.e("mTimeOutTask", "schedule!");
            mTimeOutTask = new TimeOutTask(30000L,
                    30000L);
            mTimeOutTask.start();
        } else {
            //如果timer不为空,先清除timer
            cleanTimer();
            LogUtils.e("mTimeOutTask", "schedule");
            mTimeOutTask = new TimeOutTask(30000L,
                    30000L);
            mTimeOutTask.start();
        }
    }

    /**
     * Clamps a ratio into [0, 0.9999]: -0.1 becomes 0 and 1.2 becomes 0.9999.
     */
    private float formatValue(float x) {
        if (x < 0) {
            x = 0;
        } else if (x >= 1) {
            x = 0.9999F;
        }
        return x;
    }

    @Override
    public void onGetCloudServiceSuccess(String cloudID, boolean isNeedShowToast,String currenteResolutionID) {

        LogUtils.i(TAG, curConnectState + "==onGetCloudServiceSuccess==="
                + cloudID + "====isNeedShowToast===" + isNeedShowToast
                + " ===mBitRate = " + mBitRate + "===curCloudServiceState="
                + curCloudServiceState);

        if (isNeedShowToast) {
            createTimer();
        }

        mCloudId = cloudID;
        isGetCloudServiceSuccess = true;
        mIsFirstGetCloudService = isNeedShowToast;
        //如果是连接已准备好,直接进行播放
        if (curConnectState == STATE_CONNECT_PREPARED) {
            syncSpeedVsPlay();
        }
        //如果是正在连接状态
        else {
            curCloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
            CloudStateSend(curCloudServiceState);
        }

        // A non-empty resolution id is stored in both places and the manager's resolution list is
        // applied as an automatic (non-user) choice.
        if(!TextUtils.isEmpty(currenteResolutionID)){
            this.currenteResolutionID = currenteResolutionID;
            CountlyUtil.mResolutionID=currenteResolutionID;
            setResolutionList(mLycpManager.getResolutionDatas(), this.currenteResolutionID, false);
        }
    }

    @Override
    public void onReceiveMetaInfos(int code, HashMap<String, String> metaInfos,
                                   List<TipsInfo> tipsList, List<ResolutionInfo> resolutionInfoList, List<IntroImageInfo> introImageList) {

        LogUtils.i(TAG, "--------------onReceiveMetaInfos--------" + mAppName);
        // Only code -16711936 is accepted; any other code drops the callback. Stored meta info
        // feeds getMetaInfoByKey, then the speed test starts and status 33 is reported.
        if (code != -16711936) {
            return;
        }
        mMetaInfos = metaInfos;
        mTipsInfo = tipsList;
        mResolutionList = resolutionInfoList;
        if (introImageList != null && introImageList.size() > 0) {
            mIntroImageInfo = introImageList.get(0);
        }

        speedTest();

        UiMessageSend(StatusCallbackUtil.getCallbackData(33, ""));
    }

    @Override
    public void onResponse(int responseCode, String supportMaxBitRate) {
        // 201 logs a failed switch; -1 retries the access connection up to SAAS_WS_MAX_TIMES and
        // then prompts; 0 resets that count and refreshes at once; 1 reports status 8 once a game
        // has started; 102 reports a too-low bit rate.
        switch (responseCode) {
            case 201:
                sendSceneCredError();
                break;
            case -1:
                if (!isNetworkOk) {

                } else if (mWsReconnectCount < SAAS_WS_MAX_TIMES) {
                    LogUtils.e(TAG, "--------------connect2Access---------refresh after 1s--" + mPlayerState);
                    if (mPlayerState <= 3) {
                        reconnectAccess();
                    }
                } else {
                    showRetryPrompt("prompt_hmcp_error",
                            TextUtils.isEmpty(mCloudId) ? "100099001" : "100099001-" + mCloudId, getResources()
                                    .getString(R.string.ly_lycp_net_timeout));
                    CountlyUtil.recordEvent("12050", mCloudId, mUid, mSEQ);
                }
                break;
            case 0:
                LogUtils.e(TAG, "--------------connect2Access---------refreshStoken--");
                mWsReconnectCount = 0;
                // 取消上一次任务
                refreshStoken(0);
                break;
            case 1:
                if (isGameStart) {
                    UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                }
                break;
            case 102:
                // Only the minimum-bit-rate answer produces status 26 and a stop scene; other
                // values are ignored.
                if (supportMaxBitRate.equals(Constants.MINIMUM_BITRATE)) {
                    UiMessageSend(StatusCallbackUtil.getCallbackData(26, getMetaInfoByKey("toast_speed_lower_bitrate")));
                    sendSceneStopMessage(0, getContext().getString(R.string.ly_lycp_scene_start_less_minimum));
                }
                break;
        }
    }

    /**
     * release a player
     */
    public void release() {
        // Records the literal "null" as the result text.
        release("null");
    }

    /**
     * release a player
     */
    public void release(String cloudServiceResult) {
        // Cancels retries and the timeout, drops both sockets, stops the cloud service and
        // playback, but keeps the managers so rePlay can reuse them. mPlayerState is left to the
        // caller.
        LogUtils.i(TAG, "==release===");

        CountlyUtil.recordEvent("12053",
                "1", mCloudId, mUid, mSEQ);
        CountlyUtil.recordEvent("13053", cloudServiceResult, mCloudId, mUid, mSEQ);

        cancelRefreshStokenTask();
        disconnectWebSocket();
        if (mRequestManager != null) {
            mRequestManager.stopCloudService();
        }
        cleanTimer();

        stopPlay();
    }

    /**
     * Both states go to DEFAULT, except that a GAME_OVER connection stays GAME_OVER; the cloud
     * state change is reported.
     */
    protected void resetState() {
        LogUtils.i(TAG, "==resetState===");
        curCloudServiceState = STATE_DEFAULT;
        CloudStateSend(curCloudServiceState);
        if (curConnectState != STATE_GAME_OVER) {
            curConnectState = STATE_DEFAULT;
        }

    }

    private void disconnectWebSocket() {
        // Disconnects through the websocket manager's general disconnect, not only the instance
        // socket as disconnectInput does.
        if (mWebSocketManager != null) {
            LogUtils.i(TAG, "==disconnectWebSocket===");
            mWebSocketManager.disconnect();
        }
    }

    private void forwardMessageToApplication(com.ly.lycp.beans.Message message) {
        // ack 0 means an application message, which is passed to the listener; any other ack
        // removes the matching entry from the resend list.
        LogUtils.i(TAG, "forwardMessageToApplication==ack==> " + message.ack);
        if (message.ack == 0) {
            LogUtils.i(TAG, "notify application");
            mListener.onMessage(message);
        } else { //该消息是服务器发送的，因此直接退出信号量
            LogUtils.i(TAG,
                    "this message is send by server, remove message from resend list");
            if (mMessageManager != null)
                mMessageManager.removeSendMessage(true, message);
        }
    }

    /**
     * A normalised touch point; equals compares both coordinates exactly and is used only to see
     * whether an up position moved.
     */
    static class FPoint {
        float x;
        float y;

        public FPoint() {
        }

        public FPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FPoint) {
                FPoint pub = (FPoint) obj;
                if (this.x == pub.x && this.y == pub.y) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public String toString() {
            return "( x = " + x + " , y = " + y + ")";
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //判断播放是否开始,没有开始不处理点击事件,播放结束,webSocket已经断开,也不进行处理
        if (!isPlaying()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(ev);
        int type = 0;
        FPoint movePoint = null;
        FPoint upPoint = null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "ACTION_DOWN");
                movePoint = calculatePoint(ev);
                int pointerId3 = ev.getPointerId(ev.getActionIndex());
                mHistoryPoints.put(pointerId3, movePoint);
                type = ACTION_DOWN_TYPE;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.d(TAG, "ACTION_MOVE");
                try {
                    // Every pointer's position is sent and recorded; an exception while reading a
                    // pointer is only printed and ends the loop.
                    for (int i = 0; i < ev.getPointerCount(); i++) {
                        int pointerId = ev.getPointerId(i);
                        movePoint = calculatePoint(ev, i);
                        sendMotionEvent(ACTION_MOVE_TYPE, movePoint);
                        mHistoryPoints.put(pointerId, movePoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                type = ACTION_MOVE_TYPE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel lifts every pointer, each through calculateUpPointer, so pending
                // history entries are removed.
                LogUtils.d(TAG, "ACTION_CANCEL " + MotionEventCompat.getActionIndex(ev));
                int pointerCount = ev.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    upPoint = calculateUpPointer(ev, i);
                    sendMotionEvent(ACTION_UP_TYPE, upPoint);
                }
                type = ACTION_UP_TYPE;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP");
                upPoint = calculateUpPointer(ev);
                type = ACTION_UP_TYPE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.d(TAG, "ACTION_POINTER_DOWN");
                movePoint = calculatePoint(ev);
                int pointerId2 = ev.getPointerId(ev.getActionIndex());
                mHistoryPoints.put(pointerId2, movePoint);
                type = ACTION_DOWN_TYPE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.d(TAG, "ACTION_POINTER_UP");
                upPoint = calculateUpPointer(ev);
                type = ACTION_UP_TYPE;
                break;
        }
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_CANCEL) {
            sendMotionEvent(type, type == ACTION_UP_TYPE ? upPoint : movePoint);
        }
        return true;
    }

    private FPoint calculateUpPointer(MotionEvent ev) {
        return calculateUpPointer(ev, ev.getActionIndex());
    }

    /**
     * If the lift position differs from the last recorded point, a move is sent first. For
     * example, a down at (0.20, 0.30) lifted at (0.22, 0.30) sends "mouse:3:0.2200,0.3000" here,
     * then the caller sends "mouse:2:0.2200,0.3000".
     */
    private FPoint calculateUpPointer(MotionEvent ev, int index) {
        FPoint upPoint = calculatePoint(ev, index);
        Integer pointerId = ev.getPointerId(index);
        if (mHistoryPoints.containsKey(pointerId)) {
            FPoint lastUpPoint = mHistoryPoints.get(pointerId);
            if (lastUpPoint != null && !upPoint.equals(lastUpPoint)) {
                sendMotionEvent(ACTION_MOVE_TYPE, upPoint);
                LogUtils.d(TAG, "lastUpPoint != movePoint send movePoint : " + upPoint);
            }
            mHistoryPoints.remove(pointerId);
        }
        return upPoint;
    }

    /**
     * Converts the pointer position into a 0..0.9999 ratio of the render view's measured size.
     */
    private FPoint calculatePoint(MotionEvent ev, int i) {
        float x = MotionEventCompat.getX(ev, i);
        float y = MotionEventCompat.getY(ev, i);
        Point displayPoint = new Point();
        displayPoint.x = mRenderView.getView().getMeasuredWidth();
        displayPoint.y = mRenderView.getView().getMeasuredHeight();
        float renderViewX = mRenderView.getView().getX();
        float renderViewY = mRenderView.getView().getY();
        LogUtils.d(TAG, renderViewX + ", " + renderViewY + ", " + x + ", "
                + y + ", " + displayPoint.x + ", " + displayPoint.y);
        float xRatio = 0.0F;
        float yRatio = 0.0F;
        float bottom = mRenderView.getView().getBottom();
        float right = mRenderView.getView().getRight();
        // In portrait the stream is rotated: the x ratio comes from the touch y and the y ratio
        // from the touch x counted from the far edge, each after subtracting half of the offset
        // between the view's edge and the render size.
        if (mOrientation == ScreenOrientation.PORTRAIT) {
            xRatio = (y - (renderViewY + bottom - displayPoint.x) / 2.0F) / displayPoint.x * 100.0F / 100.0F;
            yRatio = (displayPoint.y - (x - (renderViewX + right - displayPoint.y) / 2.0F)) / displayPoint.y * 100.0F / 100.0F;
        } else {
            // For example, a render view at 0 with width 1920 and height 1080 turns a touch at
            // (480, 540) into (0.25, 0.5).
            xRatio = (x - renderViewX) / displayPoint.x * 100.0F / 100.0F;
            yRatio = (y - renderViewY) / displayPoint.y * 100.0F / 100.0F;
        }
        FPoint point = new FPoint();
        point.x = formatValue(xRatio);
        point.y = formatValue(yRatio);
        return point;
    }

    private FPoint calculatePoint(MotionEvent ev) {
        return calculatePoint(ev, MotionEventCompat.getActionIndex(ev));
    }

    protected int getCurrentNetType() {
        // Returns the active network's ConnectivityManager type, or -1 with isNetworkOk cleared
        // and a no-network scene sent.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        int type;
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            type = mNetworkInfo.getType();
            isNetworkOk = true;
        } else {
            isNetworkOk = false;
            SendSceneState.networkCuts(mListener, NetWorkState.NO_NETWORK);
            type = -1;
        }
        return type;
    }

    private void notifyNetworkChanged() {
        // Acts only when the network is down: status 6 with the timeout text plus the bracketed
        // code, an onPlayerError call, teardown of playback and retries, a stop scene, and player
        // state 4.
        LogUtils.e(TAG, mPlayerState + "===notifyNetworkChanged===isNetworkOk==" + isNetworkOk);
        //显示切换提示

        if (!isNetworkOk) {
            LogUtils.e(TAG, "===notifyNetworkChanged  showNetworkErrorPrompt  = "
                    + getMetaInfoByKey("prompt_network_unavailable"));
            String errorCode = TextUtils.isEmpty(mCloudId) ? "100099001" : "100099001-" + mCloudId;
            String toastString = getResources().getString(R.string.ly_lycp_net_timeout);
            toastString += "[" + errorCode + "]";
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_MESSAGE, toastString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(
                    6, object.toString()));
            mListener.onPlayerError(toastString, getResources().getString(R.string.ly_lycp_net_timeout));

            stopPlay();
            resetState();
            cancelRefreshStokenTask();

            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000
                    , getContext().getString(R.string.ly_lycp_scene_network_off));
            mPlayerState = 4;
        }

    }

    /**
     * Each coordinate is clamped into [0, 1] and sent with four decimals, for example a down at
     * (0.25, 0.5) becomes "mouse:1:0.2500,0.5000"; nothing is sent without a websocket manager.
     */
    protected void sendMotionEvent(int actionType, FPoint point) {
        String sendEventContent;
        if (mWebSocketManager != null) {
            // 处理特殊情况
            if (point.x > 1) {
                point.x = 1;
            }
            if (point.x < 0) {
                point.x = 0;
            }
            if (point.y > 1) {
                point.y = 1;
            }
            if (point.y < 0) {
                point.y = 0;
            }

            // 格式化数字
            sendEventContent = String.format("mouse:%d:%.4f,%.4f", actionType, point.x, point.y);
            LogUtils.d(TAG, "==sendEventContent = " + sendEventContent);
            mWebSocketManager.sendTextMessage(WebSocketManager.WebSocketType.TYPE_INSTANCE, sendEventContent);
        }
    }

    /**
     * 显示视频提示
     */
    private void showVideoDialog() {

        LogUtils.i(TAG, "timeframe==showVideoDialog = ");
        SendSceneState.startPlayingTitles(getContext(), mListener);
    }

    private void hideLoopTips() {
    }

    /**
     * Marks the resolution id as "-1" for the test report and downloads the file named by
     * bw_check_large_file_url; without that URL or a request manager no test runs.
     */
    private void speedTest() {
        LogUtils.i(TAG, "timeframe==start speedTest==== ");
        currenteResolutionID = NO_SELF_TEST_SPEED + "";

        String speedtestUrl = getMetaInfoByKey("bw_check_large_file_url");
        if (TextUtils.isEmpty(speedtestUrl)) {
            LogUtils.i(TAG, "==speedTest url isEmpty = " );
            return;
        }

        if (mRequestManager != null) {
            SendSceneState.speedTestStart(getContext(), mListener);
            CountlyUtil.recordEvent("12030", mCloudId, mUid, mSEQ);
            mFileDownloadUtil = mRequestManager.speedTest(speedtestUrl, 0,
                    new FileDownloadUtil.OnSpeedTestCompletionListener() {

                        @Override
                        public void onCompletion(final float speed, final SpeedGather gather) {
                            // Completion is posted to mHandler; a result that arrives after stop()
                            // nulled mAppName is ignored.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAppName == null) {
                                        return;
                                    }
                                    setResolutionBasedOnSpeed(speed, gather);
                                    SendSceneState.speedTestCompleted(getContext(), mListener, mSpeed);
                                }
                            });

                        }
                    });
        }

    }

    /**
     * A positive speed is corrected and stored in mSpeed; mBitRate then takes its integer part.
     * When PLAY_PREPARE is still false, as playInternal and playForTesting leave it, this only
     * sets it. When it is already true, a non-zero rate that ConfigUtil rejects ends the session
     * with status 26 and error 100099003.
     */
    private synchronized boolean setResolutionBasedOnSpeed(float speed,
                                                           SpeedGather gather) {
        boolean speedTest = false;
        if (speed > 0) {
            choiceMaxResolution(speed, gather);
            speedTest = true;
        } else {
            CountlyUtil.recordEvent("12032",
                    mCloudId, mUid, mSEQ);
            LogUtils.e(TAG, "CloudTest>> business(speed_test): "
                    + System.currentTimeMillis() + ", 0");
        }

        mBitRate = (int) mSpeed;
        LogUtils.e(TAG, "mBitRate = (int) mSpeed;" + mSpeed);
        if (Constants.PLAY_PREPARE) {
            // A bit rate of 0 never blocks play.
            if (mBitRate != 0 && !ConfigUtil.isAllowedPlay(mBitRate, mUid)) {
                UiMessageSend(StatusCallbackUtil.getCallbackData(26, getMetaInfoByKey("toast_speed_lower_bitrate")));
                sendSceneStopMessage(0, getContext().getString(R.string.ly_lycp_scene_start_less_minimum));
                CountlyUtil.recordEvent("12046",
                        mCloudId, mUid, mSEQ);
                mPlayerState = 5;
                object = new JSONObject();
                try {
                    object.put("errorMessage", getMetaInfoByKey("toast_speed_lower_bitrate"));
                    object.put(JSON_TAG_ERROR_CODE, "100099003");
                    object.put("status", 26);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                release(object.toString());
            }
        } else {
            Constants.PLAY_PREPARE = true;
        }
        return speedTest;
    }

    /**
     * Uses the raw speed unless a sample gather is present, in which case mSpeed becomes the
     * gather's corrected speed using its standard deviation.
     */
    private void choiceMaxResolution(float speed, SpeedGather gather) {
        mSpeed = speed;

        // 保存原始数据用于分析
        String trdDataList = "";
        float myStd = 0;
        float medianSpeed = 0;
        float quarterSpeed = 0;
        if (gather != null) {
            trdDataList = gather.getListString();
            myStd = gather.myStd(speed);
            // 修正后的mSpeed
            mSpeed = gather.getSpeed(speed, myStd);
            medianSpeed = gather.getMedian();
            quarterSpeed = gather.getQuarter();
        }

        // Report layout: raw speed, corrected speed, deviation, median, quarter, resolution id, an
        // empty field, then the raw sample list.
        String param = "" + speed + "," + mSpeed + "," + myStd
                + "," + medianSpeed + "," + quarterSpeed
                + "," + currenteResolutionID
                + "," + "" + "," + trdDataList;
        LogUtils.e(TAG, "CloudTest>> business(speed_test): "
                + System.currentTimeMillis() + ", " + (int) mSpeed);
        CountlyUtil.recordEvent("12031",
                param, mCloudId, mUid, mSEQ);
    }


    /**
     * 同步速度和播放流程
     */
    public void syncSpeedVsPlay() {
        LogUtils.i(TAG, mIsFirstGetCloudService + ":" + mPlayerState + "--------------- = syncSpeedVsPlay = " + mBitRate + "=curConnectState=" + curConnectState);
        // Runs only once the stream is prepared and the session has not ended (mPlayerState 5).
        if (curConnectState != STATE_CONNECT_PREPARED) {
            return;
        }

        //游戏已经结束.
        if (mPlayerState == STATE_GAME_OVER)
            return;

        // With a known bit rate and a chosen resolution on the first service, the resolution is
        // switched first; otherwise play starts and the connection is marked playing.
        if (mBitRate > 0 && mIsFirstGetCloudService && mSetResolution != null) {
            onSwitchResolution(-16711936, mSetResolution, mBitRate);
        } else {
            start2Play();
            curConnectState = STATE_PLAYING;
        }
    }

    public String chooseMsg(String errormsg, String defaultMsg) {
        // A non-empty server message always wins over the local default text.
        if (TextUtils.isEmpty(errormsg)) {
            return defaultMsg;
        } else {
            return errormsg;
        }
    }


    /**
     * Same as rePlay, with the connect state logged first.
     */
    public void reconnection() {
        LogUtils.e(TAG, "===reconnection ====" + curConnectState);
        rePlay();
    }


    /**
     * Desc 发送切换清晰度的命令
     */
    private void onSwitchResolution(String id, int bitRate) {
        // Marks that a switch-success notice is due, arms the 30 s timeout, and asks the request
        // manager to switch to the given id at the given bit rate.
        if (mRequestManager != null) {
            isNeedShowSwitchSuccess = true;
            createTimer();
            mRequestManager.switchResolution(id, bitRate);
        }
    }

    @Override
    public void onSwitchResolution(int errorCode, ResolutionInfo resolutionInfo, int broadbandValue) {
        if (resolutionInfo == null) {
            return;
        }

        if (morePointIsRun) {
            return;
        }

        resetState();
        mSetResolution = resolutionInfo;
        disconnectInput();
        onSwitchResolution(resolutionInfo.id, broadbandValue);
        String srcBitRate = "";
        String srcResolution = "";
        if (mCurResolution != null) {
            srcBitRate = mCurResolution.bitRate;
            srcResolution = mCurResolution.id;
            srcBitRate = mCurResolution.peakBitRate;
        }

        com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
        extra.put(getContext().getString(R.string.ly_lycp_scene_source), srcBitRate);
        extra.put(getContext().getString(R.string.ly_lycp_scene_des), resolutionInfo.peakBitRate);
        extra.put(getContext().getString(R.string.ly_lycp_scene_method), mSwitchAuto ? 1 : 0);
        sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_crst), extra.toJSONString());

        // A manual switch takes the bit rate reported by getCurrentBitRate; mSwitchAuto is cleared
        // after every switch.
        if (!mSwitchAuto) {
            mBitRate = getCurrentBitRate();
        }
        LogUtils.i("HmcpUIManager", "onSwitchResolution mBitRate = " + mBitRate);
        mSwitchAuto = false;
    }

    /**
     * Restarts with the stored fields and skips the app-name guard of the play overloads.
     */
    public void play() {
        playInternal();
    }

    public void onStart() {
    }

    /**
     * Reports status 8, builds managers when none exist, and starts a session only after
     * LycpManager init succeeds; a failed init is only logged.
     */
    public void startPlay() {
        UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
        if (mRequestManager == null) {
            initManager();
        }
        mLycpManager = LycpManager.getInstance();
        mLycpManager.init(getContext(), new OnInitCallBackListener() {

            @Override
            public void success() {
                // mAppName is emptied first because the private play returns at once while it is
                // non-empty.
                String app = mAppName;
                mAppName = "";
                play(mOrientation, mHPlayTime, mPriority, mAppId,
                        app, mToken, mExtraId);
            }

            @Override
            public void fail(String errorMsg) {

                LogUtils.i(TAG, "LycpManager.init fail " + errorMsg);
            }
        });

    }

    /**
     * Forwards the update; on success a non-empty cToken in the bundle replaces mToken. Without a
     * request manager nothing happens and the listener is not called.
     */
    public void updateGameUID(Bundle bundle, OnUpdataGameUIDListener listener) {
        if (mRequestManager != null) {
            mRequestManager.updateGameUID(bundle, new OnUpdataGameUIDListener() {

                @Override
                public void success(boolean isNeedRestart) {
                    if (listener != null) {
                        listener.success(isNeedRestart);
                    }
                    if (!TextUtils.isEmpty(bundle.getString(C_TOKEN))) {
                        mToken = bundle.getString(C_TOKEN);
                    }
                }

                @Override
                public void fail(String msg) {
                    if (listener != null) {
                        listener.fail(msg);
                    }

                }
            });

        }
    }

    /**
     * Called from the instance socket's onConnect in start2Play; empty here and overridable.
     */
    public void onInstanceConnected() {
    }

    /**
     * Returns "" when there is no request manager or no cloud id, never null.
     */
    public String getCloudId() {
        if (mRequestManager == null)
            return "";
        String cloudId = mRequestManager.getCloudId();
        if (TextUtils.isEmpty(cloudId))
            return "";
        return cloudId;
    }

    /**
     * Returns null unless Constants.GET_INPUT is set; the outer input and screenshot URLs are
     * preferred when non-empty.
     */
    public Bundle getInputUrl() {
        if (Constants.GET_INPUT) {
            Bundle bundle = new Bundle();
            bundle.putString(INPUT_URL,
                    TextUtils.isEmpty(mOuterInputUrl) ? mVInputUrl : mOuterInputUrl);
            bundle.putString(SCREEN_RESOLUTION, screenResolution);
            bundle.putString(SCREEN_SHOT_URL,
                    TextUtils.isEmpty(mOuterScreenUrl) ? screenUrl : mOuterScreenUrl);
            return bundle;
        } else
            return null;
    }

    /**
     * Joins the queue by asking for the service with arguments 1 and 0; it needs mRequestManager
     * to be non-null.
     */
    public void entryQueue() {
        mRequestManager.getCloudService(1, 0);
        CountlyUtil.recordEvent("12019", mCloudId, mUid, mSEQ);
    }

    /**
     * Only records event 10039; no request is sent.
     */
    public void exitQueue() {
        CountlyUtil.recordEvent("10039",
                mCloudId, mUid, mSEQ);
    }
}
