/*
 * Runs one cloud-streamed game session on a TV screen. It reads the launch parameters from the
 * bundle, then starts playback in the video view with a cToken, a priority and a play-time limit.
 * It reacts to the player's status codes with queue, time-over, no-operation and error handling.
 * The first-frame scene event moves playState from Waiting to Playing, applies mouse settings,
 * starts the reminder timers and shows the menu guide. Keys pass through a duplicate filter, the
 * mouse step executor, back-key handling and the key code mapper. Timer disposables are released
 * in pauseTimers and onDestroy, and play time is saved to the game repository when the session
 * ends.
 */
package com.tv.market.operator.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ly.lycp.LycpManager;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.MessagePayload;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.NetWorkState;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.utils.CryptoUtils;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.operator.api.operator.OperatorConfig;
import com.pay.callback.PayCallback;
import com.rxjava.rxlife.RxLife;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.KeyCodeMapper;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.MouseConfig;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.entity.QueueInfo;
import com.tv.market.operator.entity.SocketBean;
import com.tv.market.operator.gamedb.ErrorCode;
import com.tv.market.operator.gamedb.GameRecord;
import com.tv.market.operator.gamedb.GameRepository;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.presenter.GamePresenter;
import com.tv.market.operator.mvp.view.KeyCodeView;
import com.tv.market.operator.service2.MouseStepExecutor;
import com.tv.market.operator.service2.PayOrderManager;
import com.tv.market.operator.ui.activity.api.ICloudGameViewVisibleCallback;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.HomeKeyReceiverHelper;
import com.tv.market.operator.util.QrCodeUtil;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.util.UniqueIdGenerator;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.util.info.GameInfo;
import com.tv.market.operator.util.qrcode.QrCodeManager;
import com.tv.market.operator.view.GameNetworkInof;
import com.tv.market.operator.view.WifiView;
import com.tv.market.operator.view.activities.ActivitiesGuideDialog;
import com.tv.market.operator.view.activities.ActivityPushHelper;
import com.tv.market.operator.view.dialog.ExitConfirmDialog;
import com.tv.market.operator.view.dialog.block.FeeConfirmDialog;
import com.tv.market.operator.view.dialog.block.Strategy;
import com.tv.market.operator.view.gamemenu.GameMenuPanel;
import com.tv.market.operator.view.gamemenu.QRCodeRequestSource;
import com.tv.market.operator.view.gamemenu.ResolutionListener;
import com.tv.market.operator.view.gameoperation.GameOperationGuideDialog;
import com.tv.market.operator.view.gameoperation.GameOperationManager;
import com.tv.market.operator.view.gameoperation.WaitUserClickView;
import com.talratra.mybaselib.guide.GuideBuilder;
import com.talratra.mybaselib.guide.core.GuideController;
import com.talratra.mybaselib.guide.listener.GuideListener;
import com.talratra.mybaselib.guide.model.GuideModel;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * @des 游戏
 */
public class CloudGameActivity extends MyBaseActivity implements
        LycpPlayerListener, KeyCodeView,
        ICloudGameViewVisibleCallback, WifiView.WifiCallback, QRCodeRequestSource, ResolutionListener {


    /**
     * Each timer stores its disposable here from its onSubscribe callback, so that pauseTimers,
     * cancelGuideTimer or onDestroy can stop that timer later.
     */
    private Disposable guideTimerDisposable;
    private Disposable heartbeatDisposable;
    private Disposable timeRemindDisposable;
    private Disposable msgPromptDisposable;
    private Disposable toastRemindDisposable;
    /**
     * Created in initView and filled by startMinuteTimer, so the minute timer must not start
     * before initView has run; onDestroy clears and then disposes it.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * The four fee dialogs are created lazily and reused across calls. The dismiss helpers hide
     * them in onStop, and the clear helpers drop the references in onDestroy.
     */
    private FeeConfirmDialog queueDialog;
    private FeeConfirmDialog exitQueueDialog;
    private FeeConfirmDialog timeOverDialog;
    private FeeConfirmDialog noOperateDialog;
    /**
     * Registered in onResume and unregistered in onStop, so Home presses are only watched while
     * the activity is visible.
     */
    private HomeKeyReceiverHelper homeKeyWatcher;
    /**
     * A fresh id from UniqueIdGenerator for each launch of this activity. It is sent with every QR
     * code request and with the A08411 event, which ties them to this session.
     */
    private String seesion;
    /**
     * Uptime in milliseconds at the first frame. It stays 0 until then, and recordPlayEnd uses
     * that 0 to skip saving play time for a session that never showed a frame.
     */
    private long playStartTime;
    /**
     * lastKeyCode and lastKeyTime hold the last accepted SELECT or START press for
     * isDuplicateKeyPress.
     */
    private int lastKeyCode;
    private long lastKeyTime;
    /**
     * Window in milliseconds in which a second press of the same SELECT or START key is dropped.
     */
    private long keyRepeatInterval = 100L;
    private GameInfo gameInfo;
    private SocketBean socketBean;
    private GameRepository recordManager;
    private GameRecord playRecord;
    /**
     * When false, onPause finishes the activity. The queue, time-over and no-operate dialogs set
     * it to true so that the activity stays alive while one of them is up.
     */
    private boolean keepAliveOnPause;
    /**
     * Only two changes appear in this class: Waiting becomes Playing on the first frame, and
     * status 15 sets Stoped. The Stoped check in status 29 keeps the time-over dialog from being
     * closed by finish().
     */
    protected enum GamePlayState {
         Waiting, Playing, Stoped, Exist
    }
    private GamePlayState playState = GamePlayState.Waiting;


    private String gamePackageName;
    private String gameID;
    private String introUrl;
    /**
     * Passed to the menu and the guide dialog as their key layout style.
     */
    private int setFunctionRadius;


    /**
     * userType comes from the bundle and defaults to 4. Values 1 and 2 get priority 1 and no
     * remaining-time reminders, 1 also plays with playTime 0, and values 3 and 4 map to queue
     * priority 0.
     */
    private int userType;
    private int mouseMode;
    /**
     * Allowed play time in milliseconds, with 30 seconds already added by initArguments. It is the
     * playTime sent to the player and the base for the countdown in startTimeRemind.
     */
    private long playTime;
    private float mouseX;
    private float mouseY;
    /**
     * Both values are filled lazily from OperatorConfig in startPlayback when they are empty, so a
     * retried start reuses the values that were first read.
     */
    private String operatorSessionKey;
    private String operatorCode;
    private boolean landscape;
    private boolean archived;
    /**
     * One of the four conditions in shouldShowGamePopup; the popup is only allowed when this is 1.
     */
    private int operationSwitch;
    private int recommendPlayWay;
    private ArrayList<Integer> supportPlayWays;
    private String setFunctionKeyBg;
    /**
     * Rewrites incoming key events with the per-game key code configs delivered to showKeyCodes.
     */
    private KeyCodeMapper keyMappingAdapter;
    /**
     * Runs the configured mouse click steps after the first frame and gets first look at every key
     * event in dispatchKeyEvent.
     */
    private MouseStepExecutor operationHelper;
    @BindView(R.id.ijkVideoView)
    TelevisionVideoView ijkVideoView;
    @BindView(R.id.rl_game_last_time)
    RelativeLayout rlGameMsgPrompt;
    @BindView(R.id.tv_game_last_time)
    TextView tvGameLastTime;

    @BindView(R.id.tv_time)
    TextView devTimeCount;
    @BindView(R.id.iv_wifi)
    WifiView wifiView;
    @BindView(R.id.v_game_net_wrok_info)
    GameNetworkInof vGameNetworkInfo;
    @BindView(R.id.user_click_guide_layout)
    WaitUserClickView userClickGuideLayout;

    private ExitConfirmDialog          exitDialog;
    private GameMenuPanel              gameMenu;
    GameOperationGuideDialog   operationGuideDialog;
    /**
     * Set on the first frame and reported as "1" or "0" in the A0831 error events, so errors
     * before and after video start can be told apart.
     */
    private boolean firstFrameArrived = false;
    /**
     * True when the menu guide overlay was showing right after the first frame. While it is true,
     * the operation guide popup is not shown and the menu branch of dispatchKeyEvent is skipped.
     */
    private boolean guideFirst = false;

    /**
     * Shared by the menu and the guide dialog. While either of them is on screen, the wifi
     * indicator is forced hidden and the network info panel is closed, so the overlays do not
     * stack.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            wifiView.setForceHidden(true);
            if (vGameNetworkInfo.getVisibility() == View.VISIBLE) {
                vGameNetworkInfo.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only the game menu gets this listener. For the guide dialog, the forced hide is lifted by
     * handleMenuAction or onViewVisibilityChanged instead.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            wifiView.setForceHidden(false);
        }
    };

    /**
     * A protected factory that createPresenter delegates to, so a subclass can supply its own
     * GamePresenter.
     */
    protected GamePresenter newPresenter() {
        return new GamePresenter(this);
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game;
    }

    @Override
    protected int getScreenFlag() {
        return screenFlag;
    }

    /**
     * Copies the launch extras into fields. It uses gameInfo, which onCreate fetches before
     * calling super.onCreate.
     */
    @Override
    protected void initArguments(Bundle bundle) {
        gamePackageName = bundle.getString("key_game_package_name");
        gameID = bundle.getString("key_game_id");
        // gameID must be a decimal integer string; a null or non-numeric id throws
        // NumberFormatException here, and again in initView and the key-set listeners.
        gameInfo.setFps(Integer.parseInt(gameID));
        playTime = bundle.getLong("key_play_time");
        // Adds a 30 000 ms margin to the allowed time. For example, 600 000 ms from the bundle
        // becomes 630 000 ms.
        playTime += 30*1000L;
        introUrl = bundle.getString("key_intro_url");
        setFunctionRadius = bundle.getInt("key_set_function_radius");
        landscape = bundle.getBoolean("key_screen_orientation", false);
        archived = bundle.getBoolean("key_is_archive", false);
        userType = bundle.getInt("key_user_type", 4);
        mouseMode = bundle.getInt("key_mouse_mode", 0);
        // Mouse start point defaults to 0.5 on each axis when the extras are missing; the doubles
        // are narrowed to float.
        mouseX = (float) bundle.getDouble("key_mouse_x", 0.5);
        mouseY = (float) bundle.getDouble("key_mouse_y", 0.5);
        gameInfo.setName(bundle.getString("key_game_name", null));
        // A new session id for each launch; see seesion.
        seesion = UniqueIdGenerator.generateId();
        operationSwitch = bundle.getInt("key_operation_switch", 0);
        // -1 when absent; supportPlayWays may be null if the extra is missing, and both are handed
        // unchanged to the menu and the guide dialog.
        recommendPlayWay = bundle.getInt("key_recommend_play_way",-1);
        supportPlayWays = bundle.getIntegerArrayList("key_support_play_way");
        setFunctionKeyBg =  bundle.getString("key_set_function_key_bg","");
    }


    /**
     * Setup order: keep the screen on, show the loading dialog, pass user info to the player, then
     * try to start playback. After that come the Home watcher, the disposables, the heartbeat, the
     * guide dialog and the menu. The key config load is asynchronous and its result reaches
     * showKeyCodes, which needs the guide dialog and menu built earlier here.
     */
    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The loading dialog stays up until the first frame, a blocking view, queue status 13 or
        // error status 29 dismisses it.
        getLoadingDialog().show();
        setPlayerUserInfo();
        // If a blocking view is present, playback does not start here; it is started later from
        // onBlockDismissed or onBlockSkipped.
        startPlaybackIfAllowed();
        setupHomeKeyWatcher();
        compositeDisposable = new CompositeDisposable();
        startHeartbeat();
        setupGuideDialog();
        setupGameMenu();

        recordManager = GameRepository.getInstance();
        // The per-game record read by shouldShowGamePopup (last time, total play time) and updated
        // by recordPlayEnd.
        playRecord = recordManager.findOrCreateGame(Integer.parseInt(gameID));
        wifiView.setIWifiCallback(this);
        vGameNetworkInfo.setVisibleCallback(this);

        keyMappingAdapter = new KeyCodeMapper();
        ((GamePresenter) presenter).loadKeyCodeConfig(Integer.parseInt(gameID));

        operationHelper = new MouseStepExecutor(this, ijkVideoView, userClickGuideLayout);

        // Registers this activity, which is the QRCodeRequestSource, with the QR code manager.
        QrCodeManager.getInstance().bindActivity(this);
    }

    /**
     * Builds the in-game menu. This activity is passed as its listener and data provider
     * (resolutions, remote-control mode, QR code requests).
     */
    private void setupGameMenu() {
        gameMenu = new GameMenuPanel(this);

        gameMenu.setUsbDeviceImageUrl(introUrl)
                .setKeyLayoutStyle(setFunctionRadius)
                .setVideoView(ijkVideoView)
                .bindUsbMonitor(this)
                .setMenuListener(this)
                .setDataProvider(this)
                .setKeyLayoutConfig(recommendPlayWay, supportPlayWays,setFunctionKeyBg);

        gameMenu.setOnShowListener(showListener);
        gameMenu.setOnDismissListener(dismissListener);
        gameMenu.setGameId(gameID);
        // After a key layout is saved, the menu closes and the key config is reloaded, so the new
        // mapping reaches the mapper through showKeyCodes.
        gameMenu.addOnKeySetSuccessListener(keyCodeIsSetSuccess -> {
            gameMenu.dismiss();
            if(keyCodeIsSetSuccess) {
                ((GamePresenter) presenter).loadKeyCodeConfig(Integer.parseInt(gameID));
            }
        });
    }

    /**
     * The anonymous subclass routes every result code from the guide dialog into handleMenuAction,
     * the same switch that onKeyDown and setupMouseConfig use.
     */
    private void setupGuideDialog() {
        operationGuideDialog = new GameOperationGuideDialog(getContext(), 0) {
            @Override
            protected void onResultCode(int resultCode) {
                handleMenuAction(resultCode);
            }
        };
        operationGuideDialog.setGameMenu(this);
        operationGuideDialog.setImageUrl(introUrl);
        operationGuideDialog.setKeyLayoutStyle(setFunctionRadius);
        operationGuideDialog.setGameParams(recommendPlayWay, supportPlayWays,setFunctionKeyBg);
        operationGuideDialog.setOnShowListener(showListener);
        operationGuideDialog.setGameId(gameID);
        // Same reload-after-save flow as the menu: dismiss, then fetch the key configs again only
        // when saving succeeded.
        operationGuideDialog.addOnKeySetSuccessListener(keyCodeIsSetSuccess -> {
            operationGuideDialog.dismiss();
            if(keyCodeIsSetSuccess) {
                ((GamePresenter) presenter).loadKeyCodeConfig(Integer.parseInt(gameID));
            }

        });
    }

    /**
     * A Home press sets exitSource to "1" before leaving, so the A0810 event sent by recordPlayEnd
     * during pause records how the session ended.
     */
    private void setupHomeKeyWatcher() {
        homeKeyWatcher = new HomeKeyReceiverHelper(context);
        homeKeyWatcher.setListener(new HomeKeyReceiverHelper.Listener() {
            @Override
            public void onHomeKey() {
                LogUtils.d(new Object[]{"--onHomeBtnPress--"});
                exitSource = "1";
                exitActivity();
            }

            @Override
            public void onRecentApps() {

            }
        });
    }

    /**
     * Copies the account and token of the signed-in user into the player before play is called.
     */
    private void setPlayerUserInfo() {
        if (ijkVideoView != null) {
            UserInfo uerInfo = new UserInfo();
            uerInfo.userId = MyApp.getInstance().getUserInfo().getAccount();
            uerInfo.userToken = MyApp.getInstance().getUserInfo().getToken();
            ijkVideoView.setUserInfo(uerInfo);
        }
    }

    private void startPlaybackIfAllowed() {
        if (checkBlockedByDialog()) {
            return;
        }
        startPlayback();
    }

    /**
     * Builds the play bundle and starts the stream. The operator values, channel and user
     * credentials are combined into a cToken, and the priority and play time depend on userType.
     */
    private void startPlayback() {
        if (ijkVideoView != null) {
            if (TextUtils.isEmpty(operatorSessionKey)) {
                operatorSessionKey = OperatorConfig.getInstance().getSessionKey();
            }
            if (TextUtils.isEmpty(operatorCode)) {
                operatorCode = OperatorConfig.getInstance().getOperatorCode();
            }
            final String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            // The cToken is derived from the game package, account, token, operator code, app
            // channel and session key, so a change in any of them changes the token sent to the
            // player.
            String cToken = CryptoUtils.generateCToken(
                    gamePackageName,
                    MyApp.getInstance().getUserInfo().getAccount(),
                    MyApp.getInstance().getUserInfo().getToken(),
                    operatorCode, channel, operatorSessionKey);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orientation", landscape ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
            bundle.putInt("appId", 1234567);
            bundle.putString("appName", gamePackageName);
            bundle.putString("cToken", cToken);
            bundle.putBoolean("archived", archived);
            bundle.putInt("fpsPeriod", 1);
            bundle.putInt("bandWidthPeak", 1);
            bundle.putInt("decodeTimePeriod", 1);
            bundle.putInt("bandWidthPeriod", 1);
            // getNoInputLimitTime returns milliseconds and the player is given seconds. For
            // example, the 300 000 ms default becomes 300.
            bundle.putInt("noInputLimitTime", getNoInputLimitTime()/1000);
            // userType 1 gets priority 1 and playTime 0. userType 2 gets priority 1 with the
            // limited playTime, and every other type gets priority 0.
            if (userType == 1){
                bundle.putInt("priority", 1);
                bundle.putInt("playTime", 0);
            } else {
                bundle.putInt("priority", (userType==2 ? 1 : 0));
                // Narrows the long to int by clamping. 630 000 stays 630 000, and any value of
                // Integer.MAX_VALUE or more becomes Integer.MAX_VALUE instead of wrapping.
                int playTimeF = playTime >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) playTime;
                LogUtils.d(new Object[]{"--playTimeF::" + playTimeF});
                bundle.putInt("playTime", playTimeF);
            }
            String appChannel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            // The appChannel entry is only added for the two channel values listed; other channels
            // leave it out of the bundle.
            if ("418".equals(appChannel) || "2019".equals(appChannel)){
                bundle.putString("appChannel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
            }
            gameInfo.setStartTime(System.currentTimeMillis());   //玩游戏开始时间
            ijkVideoView.play(bundle);
        }
    }

    @Override
    public void onError(ErrorType type, String errorInfo) {
        LogUtils.d(new Object[]{"onError--", errorInfo});
    }

    @Override
    public void onSuccess() {
        LogUtils.d(new Object[]{"onSuccess--> 游戏play成功"});
        // A successful play call closes any queue dialog still on screen.
        dismissQueueDialog();
    }

    @Override
    public void onExitQueue() {
        LogUtils.d(new Object[]{"onExitQueue--"});
    }

    /**
     * Only events with code 31 are handled. Their value must be a GameMenuPanel.EventParams, which
     * is forwarded to EventReporter; any other value type would fail the cast.
     */
    @Override
    public void onEventCome(TaggedValue event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == 31){
            GameMenuPanel.EventParams params = (GameMenuPanel.EventParams) event.getValue();
            EventReporter.reportEvent(params.eventId,"","", params.param1, params.param2);
        }

    }

    @Override
    public void onMessage(Message msg) {
        LogUtils.d(new Object[]{"onMessage--", String.valueOf(msg)});
        if (msg != null) {
            String payload = msg.payload;
            // The payload is only parsed when it is non-empty, because the && chain stops early. A
            // type 4 message whose payload code is 100 ends the session.
            if (msg.type == 4 && !TextUtils.isEmpty(payload)
                    && JSONObject.parseObject(payload, MessagePayload.class).code == 100) {
                exitActivity();
            }
        }
    }

    /**
     * Scene strings are matched by substring in a fixed order, and the first branch that matches
     * wins. The first frame starts the session; "play" and "cred" refresh the resolution list from
     * extraInfo.cur_rate, and "crst" only shows a toast.
     */
    @Override
    public void onSceneChanged(String sceneStr) {
        LogUtils.d(new Object[]{"--onSceneChanged--", sceneStr});
        if (sceneStr.contains("firstFrameArrival")) {
            // Only the first firstFrameArrival while Waiting starts the session, so repeated
            // first-frame scenes do not restart timers or resend startGame.
            if (playState == GamePlayState.Waiting) {
                playState = GamePlayState.Playing;
                // Uptime is used for the play duration in recordPlayEnd and wall-clock time for
                // the report fields in gameInfo.
                playStartTime = SystemClock.uptimeMillis();
                gameInfo.setTimestamp(System.currentTimeMillis());
                // Dismissing the dialog is posted to the UI thread rather than run on the calling
                // thread.
                runOnUiThread(()->getLoadingDialog().dismiss());
                applyMouseSettings();   //设置鼠标位置和模式
                EventBusUtil.post(new TaggedValue(29, socketBean));
                EventReporter.reportEvent("A0800", "1","");

                ((GamePresenter)presenter).startGame(gameID);
                firstFrameArrived = true;
                LogUtils.dTag(TAG, new Object[]{"--firstFrameArrival"});

                // Runs the saved mouse steps and then decides between the menu guide overlay and
                // the operation guide popup.
                setupMouseConfig();

                startTimeRemind();
                startToastRemind();

                gameInfo.setUrl(ijkVideoView.getCloudId());
                gameInfo.setEndTime(System.currentTimeMillis());
                gameInfo.setRemark(ijkVideoView.getStreamUrl());
                LogUtils.dTag(TAG, new Object[]{"--cid::"+ijkVideoView.getCloudId()});
                // Starts the once-a-minute persistence of gameInfo for the rest of the session.
                startMinuteTimer();
            }
        }else if (sceneStr.contains("play")){
            //根据游戏分辨率恢复分辨率列表
            String extraInfo = JsonUtil.getString(sceneStr, "extraInfo");
            int curRate = JsonUtil.getInt(extraInfo, "cur_rate");
            applyResolutionRate(curRate);
        }else if (sceneStr.contains("crst")){
            ToastUtils.showShort("正在切换...");
        }else if (sceneStr.contains("cred")){
            // A result of "0" shows a failure toast and "1" a success toast. Any other value shows
            // nothing, but the resolution list is refreshed in every case.
            String extraInfo = JsonUtil.getString(sceneStr, "extraInfo");
            String result = JsonUtil.getString(extraInfo, "result");
            if ("0".equals(result)){
                ToastUtils.showShort("分辨率设置失败");
            }else if ("1".equals(result)){
                ToastUtils.showShort("分辨率设置成功");
            }
            int curRate = JsonUtil.getInt(extraInfo, "cur_rate");
            applyResolutionRate(curRate);
        }

    }

    /**
     * 设置鼠标的初始位置和模式等
     */
    private void applyMouseSettings() {

        // Blocks the calling thread for 100 ms before touching the mouse, except on the "sddx"
        // channel; interruption is ignored.
        if (!"sddx".equals(MetaDataUtils.getMetaDataInApp("CHANNEL"))){
            try {
                Thread.sleep(100L);
            } catch (Exception ex) {}
        }

        ijkVideoView.setMouseMoveStep(4);

        boolean bMousePoint = ijkVideoView.setInitMousePoint(mouseX, mouseY);
        LogUtils.dTag(TAG, new Object[]{"--mouseX:" + mouseX + "--mouseY:" + mouseY});
        LogUtils.dTag(TAG, new Object[]{"--isMousePoint:" + bMousePoint});

        // mouseMode 1 puts the player in mapping mode 2 and the menu in mouse mode. Otherwise the
        // mode is 4 when the view reports button mappings and 1 when it reports none, the same
        // rule as updateButtonMapping.
        if (mouseMode == 1){
            gameMenu.setMouseMode(true);
            ijkVideoView.setButtonMappingMode(2);
        }else {
            gameMenu.setMouseMode(false);
            List buttons = ijkVideoView.getButtonMappings();
            if (buttons != null && buttons.size() != 0){
                buttonMappingMode = 4;
            }else {
                buttonMappingMode = 1;
            }
            LogUtils.dTag(TAG, new Object[]{"--set  mouseMode:" + mouseMode});
            ijkVideoView.setButtonMappingMode(buttonMappingMode);
        }
    }

    /**
     * Reads the integer "status" from a JSON log and acts on the known codes; other codes are
     * ignored. Logs without "status" are skipped, and a JSON parse failure is printed and
     * otherwise ignored.
     */
    @Override
    public void LycpPlayerStatusCallback(String log) {
        LogUtils.d(new Object[]{"LycpPlayerStatusCallback--" , log});

        try {
            if (com.blankj.utilcode.util.StringUtils.isEmpty(log)){
                return;
            }
            if (log.contains("status")) {
                int status = new org.json.JSONObject(log).getInt("status");
                // Status 1 calls play() again and status 7 asks the view to enter the queue.
                if (status == 1) {
                    ijkVideoView.play();
                } else if (status == 7) {
                    ijkVideoView.entryQueue();
                } else if (status == 10){
                    //排队人数过多
                    EventReporter.reportEvent("A0831","0","排队人数过多",gamePackageName,"0");
                    showExitQueueMore();
                } else if (status == 11){
                    // Status 11 opens the no-operation dialog, which also releases the view and
                    // records the end of play.
                    showNoOperate();
                }else if (status == 13) {
                    //进入排队
                    LogUtils.d(new Object[]{"--enter queue" + log});
                    // The queue dialog replaces the loading dialog; each later status 13 only
                    // refreshes its summary text.
                    getLoadingDialog().dismiss();
                    showQueue(log);
                }else if (status == 15){
                    // Marking the state Stoped before the dialog opens keeps a later status 29
                    // from finishing the activity underneath the time-over dialog.
                    playState = GamePlayState.Stoped;
                    EventReporter.reportEvent("A0850", "1","", MyApp.getInstance().getUserInfo().getAccount(),
                            gamePackageName, "2");
                    showTimeOver();
                }else if (status == 29){
                    getLoadingDialog().dismiss();
                    // The error data is stored in the error table, reported with network details,
                    // and its message is shown as a toast before the activity closes.
                    String errorJson = JsonUtil.getString(log, "data");
                    String msg = JsonUtil.getString(errorJson, "errorMessage");
                    handleError(errorJson);
                    ToastUtils.showShort(msg);
                    EventReporter.reportEvent("A0831", "0",msg,gamePackageName,firstFrameArrived ? "1" : "0");
                    if (playState != GamePlayState.Stoped){
                        finish();
                    }
                }else if (status == 23){
                    // Status 23 is handled as a network timeout: the error is stored and reported,
                    // then the activity finishes whatever the play state.
                    handleError(JsonUtil.getString(log, "data"));
                    EventReporter.reportEvent("A0831", "0","网络超时",gamePackageName,firstFrameArrived ? "1" : "0");
                    ToastUtils.showShort("网络超时");
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState model) {
        LogUtils.d(new Object[]{"onNetworkChanged--", model});
    }

    /**
     * Type 0 carries a byte count, shown as KB by integer division (204 800 gives 200). It goes
     * with the view's latency to gameInfo, the menu, the network panel and the wifi indicator.
     * Types 1 and 2 are only stored in gameInfo.
     */
    @Override
    public void onPlayStatus(int type, long value, String detail) {
        if (type == 0) {
            gameInfo.setDownloadBytes(value);
            long downlaodSpeed = value / 1024L;
            int latency = ijkVideoView.getVideoLatency();
            gameInfo.setDownloadSpeed(downlaodSpeed);
            gameInfo.setPingMs(latency);
            gameMenu.onTick(downlaodSpeed);
            vGameNetworkInfo.setNetSpeed(downlaodSpeed);
            wifiView.onSignalUpdate(downlaodSpeed, latency);
        } else if (type == 1) {
            gameInfo.setSampleRate(value);
        } else if (type == 2) {
            gameInfo.setLatency(value);
        }
    }

    @Override
    public void onPlayerError(String errorCode, String msg) {
        LogUtils.d(new Object[]{"onPlayerError--", errorCode, msg});
    }

    @Override
    public void onInputMessage(String str) {
        LogUtils.d(new Object[]{"--onInputMessage::" + str});
    }

    /**
     * 显示游戏菜单指导图
     */
    private GuideController guideOverlay;
    /**
     * Builds the menu guide overlay with a show count of 1 and starts the 3-second auto-dismiss
     * timer once it appears. It returns whether the overlay is showing right after show(), and
     * setupMouseConfig stores that in guideFirst.
     */
    private boolean showGameMenuGuide() {
        GuideModel.getInstance().setBackgroundColor(getResources().getColor(R.color.block_86));
        guideOverlay =
                GuideBuilder.with(this)
                        .setTag(TAG)
                        .setShowCount(1)
                        .addGuide(GuideModel.getInstance()
                                .createGuide(R.layout.guide_game_menu, new int[0]))
                        .setListener(new GuideListener() {
                            @Override
                            public void onShown(GuideController controller) {
                                startGuideTimer();
                            }

                            @Override
                            public void onDismiss(GuideController controller) {

                            }
                        })
                        .build();
        guideOverlay.show();

        return guideOverlay.isShowing();
    }

    /**
     * Cancels the auto-dismiss timer together with the overlay, so a manual dismiss does not leave
     * a timer pending.
     */
    private void dismissGameMenuGuide() {
        if (guideOverlay != null && guideOverlay.isShowing()){
            guideOverlay.dismiss();
            cancelGuideTimer();
        }
    }


    /**
     * Turns a queue status log into the dialog summary. An empty queue list with a message returns
     * that message as plain text. Otherwise it picks the queue whose priorities match this user
     * and formats the position with a wait estimate. It returns null when nothing matches or the
     * JSON fails, and showQueueDialog then keeps the old summary.
     */
    private Spannable buildQueueText(String log) {
        QueueInfo.QueuesBean queuesBean = null;
        Spannable result = null;
        try {
            String dataJson = new org.json.JSONObject(log).getString("data");
            LogUtils.d(new Object[]{"--data--" + dataJson});
            String data2 = JsonUtil.getString(log, "data");
            LogUtils.d(new Object[]{"--dataJson--" + data2});
            org.json.JSONObject json = new org.json.JSONObject(dataJson);
            String queues  = json.getString("queues");
            LogUtils.d(new Object[]{"--queues-" + queues});
            if (!com.blankj.utilcode.util.StringUtils.isEmpty(queues) && "[]".equals(queues)
                    && json != null && !json.isNull("message")){
                return new SpannableString(json.getString("message"));
            }
            List<QueueInfo.QueuesBean> queuesBeans = JSON.parseArray(queues, QueueInfo.QueuesBean.class);
            LogUtils.d(new Object[]{"--queuesBeans-" + queuesBeans});
            if(queues != null && !queues.isEmpty()) {
                // Every queue is scanned and a later match overwrites an earlier one, so the last
                // queue that matches wins. Priority 1 matches userType 1 or 2, and priority 0
                // matches userType 3 or 4.
                for (QueueInfo.QueuesBean item : queuesBeans) {
                    if (item.getPriorities() != null && !item.getPriorities().isEmpty()) {
                        for (int priority : item.getPriorities()) {
                            if ((priority == 1 && (userType == 1 || userType == 2))
                                    || (priority == 0 && (userType == 3 || userType == 4))) {
                                queuesBean = item;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(queuesBean != null){
            int number = queuesBean.getIndex();
            String numberDes = number + "人";
            String timeDes;
            // Position-to-wait buckets: up to 3 gives 1 minute, up to 10 gives 5, up to 20 gives
            // 18 and up to 50 gives 39 minutes; anything more gives 1 hour. For example, position
            // 25 shows 39 minutes.
            if (number <= 3){
                timeDes = getString(R.string.queue_mintue, 1);
            }else if (number > 3 && number <= 10){
                timeDes = getString(R.string.queue_mintue, 5);
            }else if (number > 10 && number <= 20){
                timeDes = getString(R.string.queue_mintue, 18);
            }else if (number > 20 && number <= 50){
                timeDes = getString(R.string.queue_mintue, 39);
            }else {
                timeDes = getString(R.string.queue_hour, 1);
            }

            String queuDes = getString(R.string.game_queue_people_and_time, numberDes, timeDes);
            result = new SpannableString(queuDes);

            // Both spans are placed by searching the formatted string with indexOf, so they colour
            // the first place where the number text and the time text appear.
            int numberStart = queuDes.indexOf(numberDes);
            int numberEnd = numberStart + numberDes.length();
            result.setSpan(new ForegroundColorSpan(Color.WHITE), numberStart, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int timeStart = queuDes.indexOf(timeDes);
            int timeEnd = timeStart + timeDes.length();
            result.setSpan(new ForegroundColorSpan(Color.WHITE), timeStart, timeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            EventReporter.reportEvent("A0830", "1","",queuesBean.getIndex()+"",gamePackageName);
        }
        return result;
    }

    private void showQueue(String log) {
        showQueueDialog(buildQueueText(log));
    }

    /**
     * Looks up the ResolutionInfo for cur_rate in the list from CommonUtils and marks it selected
     * in the menu. Its name, peak bit rate and frame rate go into gameInfo for the error report.
     * Nothing happens before the menu exists or when no entry matches.
     */
    private void applyResolutionRate(int curRate) {
        if (gameMenu == null){
            return;
        }
        LogUtils.d(new Object[]{"--cur_rate:" + curRate});
        List<ResolutionInfo> resolutionList = CommonUtils.getResolutions();
        ResolutionInfo info = ijkVideoView.getResolution(resolutionList, curRate+"", null);
        if (info != null){//获取默认
            String id = info.id;
            gameMenu.setResolutions(resolutionList, id);
            gameInfo.setProcessName(info.name);
            gameInfo.setUploadSpeedText(info.peakBitRate);
            gameInfo.setUploadBytes(info.frameRate);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the field is already set during the base class's
        // creation steps.
        gameInfo = GameInfo.getInstance();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onRestart() {
        // Each lifecycle callback forwards to the video view before calling super.
        if (ijkVideoView != null){
            ijkVideoView.onRestart(-1);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        if (ijkVideoView != null){
            ijkVideoView.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (ijkVideoView != null) {
            ijkVideoView.onResume();
        }
        // Pairs with the unregister in onStop.
        if (homeKeyWatcher != null){
            homeKeyWatcher.register();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (ijkVideoView != null) {
            ijkVideoView.onPause();
        }

        // Records the end of play with type 0 unless a time-over or no-operate dialog has already
        // recorded it and cleared allowPauseExit.
        if (allowPauseExit)
            recordPlayEnd(0);

        // Leaving the screen ends the session unless a queue, time-over or no-operate dialog has
        // set keepAliveOnPause.
        if(!keepAliveOnPause) {
            finish();
        }


        super.onPause();
    }

    @Override
    protected void onStop() {
        if (ijkVideoView != null) {
            ijkVideoView.onStop();
        }
        if (homeKeyWatcher != null){
            homeKeyWatcher.unregister();
        }
        // The fee dialogs are hidden here but only dropped in onDestroy, so they can be shown
        // again if the activity comes back.
        dismissTimeOver();
        dismissNoOperate();
        dismissQueueDialog();
        dismissExitQueue();
        // Sets the executor's cancelled flag when the activity stops.
        operationHelper.cancelled = true;
        LogUtils.d(new Object[]{"--game-onstop--"});
        // Posts event code 25 with the socket bean to EventBus subscribers.
        EventBusUtil.post(new TaggedValue(25, socketBean));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getLoadingDialog().dismiss();
        if (ijkVideoView != null) {
            LogUtils.d(new Object[]{TAG, "timeframe -----------onDestroy"});
            ijkVideoView.onDestroy();
        }
        // Resets the stored virtual-handle flag to 0 when the session ends.
        GameOperationManager.prefs.put("key_virtual_handle_connected", 0);
        pauseTimers();

        RxTimer.disposeAll(heartbeatDisposable);

        if (gameMenu != null) {
            gameMenu.release();
            gameMenu.unbindUsbMonitor();
        }

        clearTimeOver();
        clearNoOperate();
        clearQueueDialog();
        clearExitQueue();
        // Cleared before being disposed; after dispose the composite cannot take new timers, so
        // startMinuteTimer must not run after this point.
        compositeDisposable.clear();
        compositeDisposable.dispose();
        ((GamePresenter)presenter).stopGamePlay();
        super.onDestroy();
    }

    /**
     * Returns null when the view gives no input-url bundle. Otherwise it fills a request with ids,
     * the stream input and screenshot urls and the resolution. Orientation is 1 for landscape and
     * 2 for portrait, and the app package and version are added.
     */
    private OnQRCodeRequest buildQRCodeRequest() {
        Bundle ibundle = ijkVideoView.getInputUrl();
        if (ibundle != null) {
            OnQRCodeRequest request = new OnQRCodeRequest();
            request.setUserId(MyApp.getInstance().getUserInfo().getAccount());
            request.setDeviceId(CommonUtils.getDeviceId());
            request.setGameId(gameID);
            String inputUrl = ibundle.getString("inputUrl");
            String screenShotUrl = ibundle.getString("screenShotUrl");
            String screenResolution = ibundle.getString("screenResolution");
            request.setIndex(1);
            request.setOrientaion(landscape ? 1 : 2);
            request.setSessionId(seesion);
            request.setInputUrl(inputUrl);
            request.setScreenShotUrl(screenShotUrl);
            request.setResolutionRatio(screenResolution);
            request.setQRNum(1);
            request.setGamePkgName(gamePackageName);
            request.setProductPkgName(com.blankj.utilcode.util.AppUtils.getAppPackageName());
            request.setVersionName(com.blankj.utilcode.util.AppUtils.getAppVersionName());

            EventReporter.reportEvent("A08411", "1","", seesion);
            LogUtils.d(new Object[]{TAG, "socket request qrcode :" + JsonUtil.toJson(request)});
            return request;
        }
        return null;
    }

    /**
     * 会员用户不提示剩余时间；第一次调用不上报
     */
    public void showRemainTime(long time, String remind) {
        if (userType == 1 || userType == 2) {
            return;
        }
        if (firstTimeTick) {
            firstTimeTick = false;
        } else {
            if (presenter != null){
                ((GamePresenter)presenter).exitGame(0);
            }
        }
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(remind) && time > 0L) {
            showPrompt(String.format(remind, "" + CommonUtils.minutesFromMillis(time)));
        }
    }

    /**
     * Starts true so that the immediate call from startTimeRemind only shows the prompt.
     */
    private boolean firstTimeTick = true;


    /**
     * Hides the prompt 5 seconds after it appears; each call replaces the stored disposable with
     * the new timer.
     */
    public void startPromptTimer() {
        RxTimer.scheduleOnce(5000L, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                msgPromptDisposable = d;
            }

            @Override
            public void onTick(long tick) {
                rlGameMsgPrompt.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 300 000 ms (5 minutes) unless the preference key_rest_time_space holds a non-zero value.
     */
    private long remindInterval = 300 * 1000L;

    /**
     * For non-VIP types, it shows the full playTime once at once and then counts down every
     * remindInterval. With playTime 630 000 and an interval of 300 000, tick 0 gives 330 000, tick
     * 1 gives 30 000 and tick 2 gives -270 000. The last one is only logged, but A0820 is still
     * reported.
     */
    private void startTimeRemind() {
        if (userType == 1 || userType == 2)
            return;

        long spaceTime = com.blankj.utilcode.util.SPUtils.getInstance().getLong("key_rest_time_space", 300000L);
        InitBean init;
        if ((init = MyApp.getInstance().getInitBean()) == null)
            return;
        String noVipSurplusTimeRemind = init.getNoVipSurplusTimeRemind();

        runOnUiThread(()-> showRemainTime(playTime, noVipSurplusTimeRemind));
        if (spaceTime != 0L) {
            remindInterval = spaceTime;
        }

        RxTimer.scheduleWithLifecycle(this, remindInterval, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                timeRemindDisposable = d;
            }

            @Override
            public void onTick(long tick) {
                // 提醒倒计时，app自己倒计时
                int restTime = (int) (playTime - (1 + tick) * remindInterval);
                LogUtils.d(new Object[]{"rest time：" + restTime});
                long rest = restTime;
                EventReporter.reportEvent("A0820", "1","", "" + CommonUtils.minutesFromMillis(rest), "");
                if (restTime <= 0) {
                    LogUtils.dTag(TAG, new Object[]{"--app自己倒计时结束--"});
                } else {
                    showRemainTime(rest, noVipSurplusTimeRemind);
                }
            }
        });
    }

    /**
     * Shows a random message from the configured list every configured interval. It does nothing
     * when the init data is missing, the interval is 0 or the list is empty.
     */
    private void startToastRemind() {
        InitBean init = MyApp.getInstance().getInitBean();
        if (init == null)
            return;
        long gameReminderTimeInterval = init.getToastRemindSpaceTime();
        List<String> toastRemind2 = init.getToastRemind2();
        if (gameReminderTimeInterval == 0L)
            return;
        if (toastRemind2 == null || toastRemind2.isEmpty())
            return;
        RxTimer.scheduleWithLifecycle(this, gameReminderTimeInterval,
                new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                toastRemindDisposable = d;
            }

            @Override
            public void onTick(long tick) {
                String str = CommonUtils.getRandomToast(toastRemind2);
                showPrompt(str);
            }
        });
    }

    /**
     * A prompt or tip already on screen is never replaced, and empty text is ignored; each shown
     * prompt hides itself 5 seconds later.
     */
    private void showPrompt(String str) {
        if (rlGameMsgPrompt.getVisibility() == View.VISIBLE)
            return;
        if (com.blankj.utilcode.util.StringUtils.isEmpty(str))
            return;
        tvGameLastTime.setText(str);
        rlGameMsgPrompt.setVisibility(View.VISIBLE);
        ViewAnimations.slideUpIn(context, tvGameLastTime);
        startPromptTimer();
    }

    /**
     * The local playTime hides the field of the same name. When a first frame arrived, the elapsed
     * uptime is added to the game record and reported in seconds (125 000 ms gives 125). exitGame
     * and the A0810 event are sent even when no frame arrived, with 0 seconds.
     */
    private void recordPlayEnd(int type) {
        long playTime = 0L;
        if (playStartTime != 0L) {
            gameInfo.setFrameCount(System.currentTimeMillis());
            playTime = SystemClock.uptimeMillis() - playStartTime;
            playRecord.setLastTime(System.currentTimeMillis());
            playRecord.addPlayTime(playTime);
            recordManager.updateGame(playRecord);
            playTime = playTime / 1000L;
            gameInfo.persistSave();
        }

        GameOperationManager.saveLastOperationWay();
        if (presenter != null){
            ((GamePresenter)presenter).exitGame(type);
            EventReporter.reportEvent("A0810", "1","",playTime+"",exitSource);
        }
    }

    /**
     * 停止提醒计时
     */
    private void pauseTimers() {
        // Stops the remaining-time, prompt and toast timers along with the menu's own timers; the
        // heartbeat and minute timers keep running until onDestroy.
        RxTimer.disposeAll(timeRemindDisposable, msgPromptDisposable);
        cancelToastTimer();
        if (gameMenu != null){
            gameMenu.stopTimers();
        }
    }

    private void cancelToastTimer() {
        RxTimer.disposeAll(toastRemindDisposable);
    }

    /**
     * While the menu guide overlay shows, every key is consumed: centre or Enter closes it, and
     * Menu closes it and opens the menu. Otherwise menu-like keys open the menu (through the guide
     * dialog when it is up), volume keys return false, thumb-right toggles mapping, and all other
     * keys are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{TAG, "onKeyDown -----------: " + keyCode + ", " + event.getRepeatCount()});
        if (guideOverlay != null && guideOverlay.isShowing()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                dismissGameMenuGuide();
            }else if(keyCode == KeyEvent.KEYCODE_MENU) {
                dismissGameMenuGuide();
                gameMenu.show();
            }
            return true;
        }else {
            if(keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                if(isGuideShowing()) {
                    handleMenuAction(2);
                }else {
                    handleBackPress();
                }
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {    //默认去掉音量加的效果
                return false;
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {  //默认去掉音量减的效果
                return false;
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {   //默认去掉音量静音的效果
                return false;
            }else if(keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                // Passes true when the current mode is not 2, so each press toggles between
                // keyboard mode 2 and the gamepad mapping mode.
                updateButtonMapping(ijkVideoView.getButtonMappingMode() != 2);
                return true;
            }else {
                return true;
            }
        }
    }

    /**
     * Order: drop duplicate SELECT/START presses, let the mouse step executor reject the event,
     * handle back keys on their non-up actions, then open the menu when guideFirst is false. Enter
     * becomes DPAD_CENTER and everything else goes through the key code mapper.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(new Object[]{TAG, "dispatchKeyEvent onKeyDown -----------: "
                + event.getKeyCode() + ", " + event.getRepeatCount()});
        if (isDuplicateKeyPress(event))
            return true;
        if (!operationHelper.handleKeyEvent(event))
            return false;
        // Back closes the menu guide overlay first, then sends the guide dialog to action 1
        // (network info), and otherwise offers an activity push or the exit dialog. Up events of
        // back keys fall through to the mapper.
        if (isBackKey(event) && event.getAction() != KeyEvent.ACTION_UP) {
            if (guideOverlay != null && guideOverlay.isShowing()) {
                dismissGameMenuGuide();
            } else if (isGuideShowing()) {
                handleMenuAction(1);
            } else {
                showActivityOrExit();
            }
            return true;
        }

        if (event.getAction() == 82 && !guideFirst) {
            gameMenu.show();
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The rebuilt event carries only the action and the new key code; repeat count and
            // meta state of the original are not copied.
            return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER));
        }

        KeyEvent mappedEvent = keyMappingAdapter.mapKeyEvent(event);
        LogUtils.d(new Object[]{" " + event.getKeyCode() + " --> " + mappedEvent.getKeyCode()});
        return super.dispatchKeyEvent(mappedEvent);

    }

    /**
     * Back, pound and language-switch keys all count as back for the exit flow.
     */
    private boolean isBackKey(KeyEvent event) {
        int code = event.getKeyCode();
        return code == KeyEvent.KEYCODE_BACK
                || code == KeyEvent.KEYCODE_POUND || code == KeyEvent.KEYCODE_LANGUAGE_SWITCH;
    }


    /**
     * Only down events of SELECT and START are checked. A dropped press does not update
     * lastKeyTime: START at 1000 ms and 1060 ms drops the second, but 1120 ms passes because 120
     * ms have passed since 1000.
     */
    private boolean isDuplicateKeyPress(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                long time = System.currentTimeMillis();
                if (lastKeyCode == keyCode && time - lastKeyTime < keyRepeatInterval) {
                    return true;
                }
                lastKeyTime = time;
                lastKeyCode = keyCode;
            }
        }
        return false;
    }

    /**
     * Remembered gamepad mapping mode: 4 when the view has button mappings, otherwise 1. Keyboard
     * mode 2 is set directly and never stored here.
     */
    private int buttonMappingMode = 1;
    private void updateButtonMapping(boolean useKeyboard) {
        List buttons = ijkVideoView.getButtonMappings();
        if (buttons != null && buttons.size() != 0){
            buttonMappingMode = 4;
        }else {
            buttonMappingMode = 1;
        }
        if (useKeyboard) {
            ijkVideoView.setButtonMappingMode(2);
        } else {
            ijkVideoView.setButtonMappingMode(buttonMappingMode);
        }
    }

    /**
     * "0" unless the Home watcher set "1"; sent with the A0810 event in recordPlayEnd.
     */
    private String exitSource = "0";

    /**
     * Hiding a visible tip also marks the one-time tip as done. The menu then opens at the video
     * view, and toast reminders pause while the tip is still enabled.
     */
    private void handleBackPress() {
        if (isTipState())
            hideTip();
        if (gameMenu != null) {
            gameMenu.showAtFocus(ijkVideoView);
            if (isTipEnabled())
                cancelToastTimer();
        }
    }


    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(context) {
                @Override
                public void onConfirm() {
                    exitActivity();
                }
            };
        }
        exitDialog.show();
    }

    /**
     * Releases the stream before finishing, unlike the plain finish() calls used after the view
     * has already been released.
     */
    private void exitActivity() {
        if (ijkVideoView != null) {
            ijkVideoView.release();
        }
        finish();
    }


    /**
     * The first show wires the buttons and the message (VIP or normal); later calls while it is
     * showing only update the summary, so repeated queue updates refresh the position. Pay result
     * 1 toasts and exits, 2 opens a confirm-only dialog, and any other value opens a dialog that
     * can re-check the order.
     */
    private void showQueueDialog(Spannable summary) {
        keepAliveOnPause = true;
        boolean vip = QrCodeUtil.isVip();
        if (queueDialog == null) {
            queueDialog = new FeeConfirmDialog(context, Strategy.QUEUE);
        }
        if (!queueDialog.isShowing()){
            String message = vip ? getString(R.string.vip_queue_msg) : getString(R.string.game_queue_msg);
            queueDialog.setConfirmClickListener(view -> {
                exitActivity();
            })
            .setMessageText(message)
            .setResultCallback((payId,payResult, payMsg) -> {
                if (queueDialog != null && queueDialog.isShowing())
                    queueDialog.dismiss();
                if (gameMenu.isShowing()) {
                    gameMenu.dismiss();
                }
                if (payResult == 1) {
                    ToastUtils.showShort(payMsg);
                    exitActivity();
                }else if (payResult == 2) {
                    showRetryDialog(payId, 0, payMsg);
                }else {
                    showRetryDialog(payId, 1, payMsg);
                }
            });
            // An empty or null summary leaves the previous text in place.
            if (!TextUtils.isEmpty(summary))
                queueDialog.setSummaryText(summary);
            queueDialog.setCancelable(false);
            queueDialog.show();
            EventReporter.reportEvent("A0510","1","","5");
        }else {
            if (!TextUtils.isEmpty(summary)) {
                queueDialog.setCancelable(false);
                queueDialog.setSummaryText(summary);
            }
        }
    }

    private void dismissQueueDialog() {
        if (queueDialog != null && queueDialog.isShowing()){
            queueDialog.dismiss();
        }
    }

    private void clearQueueDialog() {
        queueDialog = null;
    }

    private void showExitQueueMore() {
        if (exitQueueDialog == null) {
            exitQueueDialog = new FeeConfirmDialog(context, Strategy.QUEUE_MORE);

        }
        // Both the confirm button and cancel close the dialog and menu and leave the game; there
        // is no way to stay in the queue from this dialog.
        exitQueueDialog.setDismissable(false)
                .setMessageText(getString(R.string.game_exit_queue_people_more))
                .setConfirmClickListener((v)-> {
                    if (exitQueueDialog != null) {
                        exitQueueDialog.dismiss();
                    }
                    if (gameMenu.isShowing()) {
                        gameMenu.dismiss();
                    }
                    exitActivity();
                }).setOnCancelListener((dialog)-> {
                    if (exitQueueDialog != null) {
                        exitQueueDialog.dismiss();
                    }
                    if (gameMenu.isShowing()) {
                        gameMenu.dismiss();
                    }
                    exitActivity();
                });
        exitQueueDialog.show();
    }

    private void dismissExitQueue() {
        if (exitQueueDialog != null && exitQueueDialog.isShowing()) {
            exitQueueDialog.dismiss();
        }
    }

    private void clearExitQueue() {
        exitQueueDialog = null;
    }

    /**
     * Clears allowPauseExit because this method records the end itself. The teardown runs only
     * when the dialog was not already showing, so a repeated status 15 does not release or record
     * twice. Confirm uses finish() because the view is already released.
     */
    private void showTimeOver() {
        keepAliveOnPause = true;
        allowPauseExit = false;
        if (timeOverDialog == null) {
            timeOverDialog = new FeeConfirmDialog(context, Strategy.TIME_OVER);
        }

        String message = QrCodeUtil.isVip() ?
                getString(R.string.game_buy_time_over) : getString(R.string.game_time_over);
        timeOverDialog.setDismissable(false)
                .setMessageText(message)
                .setPending(true)
                .setConfirmClickListener(view -> {
                    if (gameMenu.isShowing()) {
                        gameMenu.dismiss();
                    }
                    finish();
                })
                .setResultCallback((payId,payResult, payMsg) -> {
                    if (timeOverDialog != null) {
                        timeOverDialog.dismiss();
                    }
                    if (gameMenu.isShowing()) {
                        gameMenu.dismiss();
                    }

                    if (payResult == 1){
                        ToastUtils.showShort(payMsg);
                        exitActivity();
                    } else if(payResult == 2){
                        showRetryDialog(payId, 0, payMsg);
                    } else {
                        showRetryDialog(payId, 1, payMsg);
                    }
                });

        if (!timeOverDialog.isShowing()) {
            timeOverDialog.show();
            pauseTimers();
            ijkVideoView.release();
            // The end type passed to exitGame is the dialog's strategy value rather than 0.
            recordPlayEnd(timeOverDialog.getStrategyValue());
            dismissGuideDialog();
        }
    }
    private void dismissTimeOver() {
        if (timeOverDialog != null && timeOverDialog.isShowing()){
            timeOverDialog.dismiss();
        }
    }

    private void clearTimeOver() {
        timeOverDialog = null;
    }

    /**
     * Unlike the time-over dialog, the pause, release and record steps at the end run on every
     * call. Confirm resets keepAliveOnPause before finishing; pay results follow the same
     * three-way rule as the other fee dialogs.
     */
    private void showNoOperate() {
        keepAliveOnPause = true;
        allowPauseExit = false;
        if (noOperateDialog == null) {
            noOperateDialog = new FeeConfirmDialog(context, Strategy.NO_OPERATE);
        }
        noOperateDialog.setMessageText(getString(R.string.game_no_operate))
                .setPending(false)
                .setDismissable(false)
                .setConfirmClickListener(view -> {
                    keepAliveOnPause = false;
                    if (gameMenu.isShowing())
                        gameMenu.dismiss();
                    finish();
                })
                .setResultCallback((payId, payResult, payMsg) -> {
                    if (noOperateDialog != null)
                        noOperateDialog.dismiss();
                    if (gameMenu.isShowing())
                        gameMenu.dismiss();

                    if (payResult == 1){
                        ToastUtils.showShort(payMsg);
                        exitActivity();
                    }else if (payResult == 2){
                        showRetryDialog(payId, 0, payMsg);
                    }else {
                        showRetryDialog(payId, 1, payMsg);
                    }
                })
                .show();

        pauseTimers();
        ijkVideoView.release();
        recordPlayEnd(noOperateDialog.getStrategyValue());
    }

    private void dismissNoOperate() {
        if (noOperateDialog != null && noOperateDialog.isShowing()){
            noOperateDialog.dismiss();
        }
    }

    private void clearNoOperate() {
        noOperateDialog = null;
    }

    /**
     * Stores the chosen resolution's name, peak bit rate and frame rate in gameInfo before asking
     * the view to switch.
     */
    @Override
    public void onResolutionChanged(ResolutionInfo res) {
        LogUtils.d(new Object[]{"--resolution:" + res.toString()});

        gameInfo.setProcessName(res.name);
        gameInfo.setUploadSpeedText(res.peakBitRate);
        gameInfo.setUploadBytes(res.frameRate);

        if (ijkVideoView != null) {
            ijkVideoView.onSwitchResolution(1, res, 0);
        }
    }

    @Override
    public void onRemoteControlChanged(boolean useKeyboard) {
        LogUtils.d(new Object[]{"--onSwitchMouseMode--"+useKeyboard});
        updateButtonMapping(useKeyboard);
    }

    @Override
    public OnQRCodeRequest getQRCodeRequest() {
        return buildQRCodeRequest();
    }

    public void dismissGuideDialog() {
        if (operationGuideDialog != null && operationGuideDialog.isShowing())
            operationGuideDialog.dismiss();
    }

    private boolean isGuideShowing() {
        if (operationGuideDialog == null)
            return false;
        return operationGuideDialog.isShowing();

    }

    /**
     * The popup is due only when all four hold: popup switch 1, operationSwitch 1, total play of
     * at most one hour, and a last play on another day. For example, two hours of total play gives
     * false. Each false answer reports the four inputs as A1209, except when init data is missing.
     */
    private boolean shouldShowGamePopup() {
        InitBean init;
        if ((init = MyApp.getInstance().getInitBean()) == null)
            return false;

        boolean notSameDay = !QrCodeUtil.isSameDay(playRecord.getLastTime(), System.currentTimeMillis());
        boolean playLongEnough = playRecord.getPlayTime() > 60 * 60 * 1000L;
        if (init.getGamePopupSwitch() == 1
                && operationSwitch == 1
                && !playLongEnough
                && notSameDay) {
            return true;
        }

        EventReporter.reportEvent("A1209", "1", "",
                String.valueOf(init.getGamePopupSwitch()), String.valueOf(operationSwitch),
                playLongEnough ? "1" : "0", notSameDay ? "1" : "0");
        return false;
    }


    /**
     * Runs on the UI thread. When the popup is not due it goes straight to action 1 (network
     * info); otherwise it shows the guide dialog unless the menu guide came first.
     */
    private void showPopupOrRetry() {
        runOnUiThread(()-> {
            if (!shouldShowGamePopup()) {
                handleMenuAction(1);
            }
            else if (operationGuideDialog != null && !guideFirst) {
                operationGuideDialog.show();
            }
        });
    }

    /**
     * Every result first schedules the one-time tip and closes the guide. Code 1 shows network
     * info, code 2 opens the menu, and anything else only lifts the forced hide of the wifi
     * indicator.
     */
    private void handleMenuAction(int resultCode) {
        scheduleTip();
        dismissGuideDialog();
        switch (resultCode) {
            case 1:
                showNetworkInfo();
                break;
            case 2:
                gameMenu.show();
                break;
            default:
                wifiView.setForceHidden(false);
                break;
        }
    }


    /**
     * Defaults to true and becomes false once hideTip runs, so the tip keeps being scheduled until
     * it has been dismissed once.
     */
    private boolean isTipEnabled() {
        return com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("game_operator_tip_for_onece", true);
    }

    private boolean isTipState() { return tipState == 1;}

    private void setTipState(int state) {
        tipState = state;
    }

    /**
     * Shows the tip after 3 seconds; the disposable is not kept, so this delay is not cancelled by
     * pauseTimers.
     */
    private void scheduleTip() {
        if (!isTipEnabled())
            return;
        RxTimer.scheduleOnce(3000L, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {}

            @Override
            public void onTick(long tick) {
                showTip();
            }
        });
    }

    /**
     * 1 while the tip occupies the prompt area, 0 otherwise.
     */
    private int tipState = 0;

    /**
     * Uses the same prompt views as showPrompt, so reminders are skipped while the tip is visible;
     * unlike a prompt, the tip has no hide timer.
     */
    private void showTip() {
        setTipState(1);
        tvGameLastTime.setText(R.string.game_operator_tip_for_onece);
        rlGameMsgPrompt.setVisibility(View.VISIBLE);
        ViewAnimations.slideUpIn(context, tvGameLastTime);
    }

    /**
     * Stores the done flag and restarts the toast reminders that handleBackPress paused.
     */
    private void hideTip() {
        rlGameMsgPrompt.setVisibility(View.GONE);
        com.blankj.utilcode.util.SPUtils.getInstance().put("game_operator_tip_for_onece", false);
        setTipState(0);
        cancelToastTimer();
        startToastRemind();
    }

    /**
     * Shows the network panel, animated, for 3000 ms; its visibility callback lifts the wifi hide
     * when it closes.
     */
    private void showNetworkInfo() {
        vGameNetworkInfo.setVideoView(ijkVideoView);
        vGameNetworkInfo.setVisibleCallback(this);
        vGameNetworkInfo.setDuration(3000);
        vGameNetworkInfo.setAnimated(true);
        vGameNetworkInfo.show();
    }


    /**
     * At most one guide timer runs at a time. It dismisses the overlay after 3 seconds and clears
     * itself on completion, so a later show can start a new one.
     */
    private void startGuideTimer() {
        if (guideTimerDisposable != null)
            return;

        io.reactivex.Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        guideTimerDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        onGuideTick(tick);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        cancelGuideTimer();
                    }
                });
    }

    private void cancelGuideTimer() {
        if (guideTimerDisposable != null) {
            guideTimerDisposable.dispose();
            guideTimerDisposable = null;
        }
    }

    private void onGuideTick(Long tick) {
        dismissGameMenuGuide();
    }


    /**
     * Sends a heartbeat through the presenter at once and then every 30 seconds until onDestroy
     * disposes it.
     */
    public void startHeartbeat() {
        RxTimer.scheduleInterval(0L, 30000L, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                heartbeatDisposable = d;
            }

            @Override
            public void onTick(long tick) {
                LogUtils.d(new Object[]{"go - heart beat"});
                if (presenter != null) {
                    ((GamePresenter) presenter).sendHeartbeat();
                }
            }
        });
    }

    @Override
    protected void handleEvent(TaggedValue event) {
        int code = event.getCode();
        if (code != 26) {
            if (code == 30 && gameMenu != null) {
                gameMenu.refreshVirHandShankStatus();
            }
        } else {
            EventBusUtil.post(new TaggedValue(29, socketBean));
        }
    }

    /**
     * Type 0 shows the message with one confirm button that exits. Type 1 adds a retry that
     * re-queries the order, with confirm exiting; other types show nothing.
     */
    private void showRetryDialog(String payId, int dialogType, String payMsg) {
        LogUtils.d(new Object[]{"--isDouble--" + dialogType});
        if (dialogType == 0) {
            DialogHelper.showMessageDialog(payMsg, null, getString(R.string.confirm), false,
                    () -> exitActivity());
        } else if (dialogType == 1) {
            DialogHelper.showMessageDialog(payMsg, getString(R.string.tariff_if_payed_retry),
                    getString(R.string.retry), getString(R.string.confirm), false,
                    () -> checkOrderPaid(payId), () -> exitActivity());
        }
    }

    /**
     * Success stores the new VIP type as a sticky code 23 event and exits. Error status 1 means
     * already paid: the user is marked VIP and the session exits. Status -1 posts VIP 0 and offers
     * retry, -2 gives a confirm-only dialog, and every other status offers retry.
     */
    private void checkOrderPaid(String payId) {
        PayOrderManager.getInstance().queryOrderStatus(payId, new PayCallback() {
            @Override
            public void onPaySuccess(String orderId, int vipType, String msg, Object data) {
                ToastUtils.showShort(msg);
                EventReporter.reportEvent("A0522", "1", "", orderId);
                EventBusUtil.postSticky(new TaggedValue(23, Integer.valueOf(vipType)));
                exitActivity();
            }

            @Override
            public void onPayError(String orderId, int code, int status, String msg, Object data) {
                if (status == 0) {
                    EventReporter.reportEvent("A0521", "0", msg, orderId);
                } else {
                    if (status == 1) {
                        ToastUtils.showShort("订单已支付");
                        EventReporter.reportEvent("A0522", "1", "", orderId);
                        com.tv.market.operator.entity.UserInfo info = MyApp.getInstance().getUserInfo();
                        if (info != null) {
                            info.setIsVip(1);
                        }
                        EventBusUtil.postSticky(new TaggedValue(23, Integer.valueOf(1)));
                        exitActivity();
                        return;
                    }
                    if (status == -1) {
                        EventBusUtil.postSticky(new TaggedValue(23, Integer.valueOf(0)));
                    } else if (status == -2) {
                        showRetryDialog(orderId, 0, msg);
                        return;
                    }
                }
                showRetryDialog(orderId, 1, msg);
            }

            @Override
            public void onOrderCreated(String orderId) {}
        });
    }

    /**
     * Asks the base class whether a blocking view is present; if so, the loading dialog is hidden
     * so the blocker is visible.
     */
    private boolean checkBlockedByDialog() {
        boolean blocked = hasBlockingView((ViewGroup) null);
        if (blocked) {
            getLoadingDialog().dismiss();
        }

        return blocked;
    }

    /**
     * Both block callbacks show the loading dialog again and start playback directly, without
     * repeating the block check.
     */
    @Override
    public void onBlockDismissed() {
        getLoadingDialog().show();
        startPlayback();
    }

    @Override
    public void onBlockSkipped(String message) {
        getLoadingDialog().show();
        startPlayback();
    }

    /**
     * Reloads prices only on the fee dialog whose strategy value matches.
     */
    @Override
    public void onStrategyRefresh(int strategyValue) {
        if (Strategy.TIME_OVER.getValue() == strategyValue) {
            if (timeOverDialog != null) {
                timeOverDialog.reloadPrices();
            }
        } else if (Strategy.NO_OPERATE.getValue() == strategyValue && noOperateDialog != null) {
            noOperateDialog.reloadPrices();
        }
    }

    /**
     * The same config list goes to the mapper, the guide dialog and the menu, so all three show
     * and apply the same keys.
     */
    @Override
    public void showKeyCodes(List<KeyCodeConfig> list) {
        keyMappingAdapter.setKeyCodeConfigs(list);
        operationGuideDialog.setKeyCodeConfigs(list);
        gameMenu.setKeyCodeConfigs(list);
    }

    /**
     * 获取需要点击的步骤数据
     */
    private void setupMouseConfig() {
        LogUtils.dTag(TAG, new Object[]{"--showMouseConfig"});
        String mouseStr = com.blankj.utilcode.util.SPUtils.getInstance().getString("key_mouse_config");
        List<MouseConfig> hlepList = new ArrayList<>();
        try {
            hlepList = (List<MouseConfig>) JsonUtil.getGson().fromJson(mouseStr,
                    new TypeToken<List<MouseConfig>>() {
                    }.getType());
            if (hlepList != null && hlepList.size() > 0){
                LogUtils.d(new Object[]{"辅助步骤共有 " + hlepList.size() +" 个"});
                operationHelper.executeSteps(hlepList, null);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        guideFirst = showGameMenuGuide();
        if (!guideFirst) {
            showPopupOrRetry();
        } else {
            io.reactivex.Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(RxLife.as(this))
                    .subscribe(tick -> {
                        handleMenuAction(1);
                    });
        }
    }


    /**
     * The wifi indicator stays hidden while the guide dialog, the network panel or the menu is
     * visible.
     */
    @Override
    public boolean shouldHide() {
        if (operationGuideDialog != null && operationGuideDialog.isShowing()) {
            return true;
        }
        if (vGameNetworkInfo.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (gameMenu.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * The forced hide is lifted whenever the network panel is gone, whichever view reported the
     * change.
     */
    @Override
    public void onViewVisibilityChanged(int visibility, ICloudGameViewVisibleCallback.ViewEnum whichView) {
        if (vGameNetworkInfo.getVisibility() == View.GONE) {
            wifiView.setForceHidden(false);
        }
    }

    /**
     * Cleared by the time-over and no-operate dialogs after they record the end themselves, so
     * onPause does not record it again.
     */
    private boolean allowPauseExit = true;

    /**
     * Persists gameInfo every minute on the io scheduler; errors and completion are ignored, and
     * the subscription lives in compositeDisposable until onDestroy.
     */
    private void startMinuteTimer() {
        io.reactivex.Observable.interval(1L, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Long>() {
            @Override
            public void onNext(Long tick) {
                onMinute(tick);
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            private void onMinute(Long tick) {
                if (gameInfo == null)
                    return;
                gameInfo.persistUpdate();
            }
        });
    }

    void showActivityOrExit() {
        final ActivitiesPushBean bean = ActivityPushHelper.getRandomActivityPush(2);
        // Without an activity push, or when the NetworkUtils.isConnected() check is false, the plain exit dialog is
        // shown.
        if (bean == null || !com.blankj.utilcode.util.NetworkUtils.isConnected()) {
            showExitDialog();
            return;
        }
        final int actId = bean.getId();
        final int bombFrequency = bean.getBombFrequency();
        // A push with bomb frequency 1 and activity status 1 is shown without a server call.
        // Otherwise the server's show count decides: above 0 shows the push, and 0 or less shows
        // the exit dialog.
        if (bombFrequency == 1
                && bean.getActivityStatus().intValue() == 1) {
            showActivityGuide(bean);
            return;
        }
        OperatorService.getInstance().fetchActivityPushShowNum(actId, bombFrequency, 0, new RequestCallbacks.ShowNumCallback() {
            @Override
            public void onSuccess(int showNum) {
                if (showNum > 0) {
                    showActivityGuide(bean);
                } else {
                    showExitDialog();
                }
            }
        });
    }


    /**
     * The push dialog's secondary action leaves the game.
     */
    void showActivityGuide(ActivitiesPushBean bean) {
        new ActivitiesGuideDialog(getContext(), bean, 2) {
            @Override
            protected void onSecondaryAction() {
                exitActivity();
            }
        }.show();
    }

    /**
     * Parallel arrays: each message belongs to the code at the same index, and rangeStart and
     * rangeEnd are the first and last index of the six entries.
     */
    private int[] errorCodes = new int[] {100104001, 100104002, 100104003, 100104004, 100104005, 100104006};
    private String[] errorMessages = new String[] { "网络连接失败", "请求超时", "返回数据为空",  "返回数据格式错误", "返回 did 无效", "返回 countly 参数无效" };
    private final int rangeStart = 0;
    private final int rangeEnd = 5;

    /**
     * Takes errorCode and errorMessage from the error JSON, stores them in the error table and
     * sends the full A1700 report.
     */
    private void handleError(String errorJson) {
        String errorCode = JsonUtil.getString(errorJson, "errorCode");
        String msg = JsonUtil.getString(errorJson, "errorMessage");
        LogUtils.d(new Object[]{"--error code--", "erroeCode:"+errorCode+"; errorMessage:"+msg});

        saveErrorRecord(errorCode, msg);

        reportErrorLog(errorCode, msg);
    }

    /**
     * The row is linked to the current game record, and nothing is saved when gameInfo has no
     * record id (-1); the id is narrowed to int.
     */
    private void saveErrorRecord(String errorCode, String errorMsg) {
        LogUtils.d(new Object[]{"--error code--", "save to db"});
        ErrorCode error = new ErrorCode();
        error.setErrorCode(errorCode);
        error.setErrorCodeDes(errorMsg);
        error.setTime(System.currentTimeMillis());

        long recordId = gameInfo.getRecordId();
        if(recordId == -1L) {
            LogUtils.d(new Object[]{"--error code--", "无效的调试模式记录id"});
            return;
        }
        error.setDevGameId((int) recordId);
        LogUtils.d(new Object[]{"--error code--", "save db: " + recordManager.saveErrorCode(error)});
    }

    /**
     * Builds the A1700 event from gameInfo. The time frame is the first-frame timestamp and the
     * current time, both as "MM-dd HH:mm:ss", joined by "-". The other fields are the network,
     * resolution, stream and timing values collected during the session.
     */
    private void reportErrorLog(String errorCode, String errorMsg) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        Calendar instance = Calendar.getInstance();
        String name = gameInfo.getName();
        sdf.applyPattern("MM-dd HH:mm:ss");
        instance.setTimeInMillis(gameInfo.getTimestamp());
        String startTime = sdf.format(instance.getTime());
        instance.setTimeInMillis(System.currentTimeMillis());
        //timeFrame = start-end
        String timeFrame = startTime + "-" + sdf.format(instance.getTime());
        String downloadSpeed = gameInfo.formatDownloadSpeed();
        String uploadSpeed = gameInfo.formatUploadSpeed();
        String ping = gameInfo.formatPing();
        String downloadBytes = gameInfo.formatDownloadBytes();
        String processName = gameInfo.getProcessName();
        String uploadBytes = gameInfo.formatUploadBytes();
        String url = gameInfo.getUrl();
        String sampleRate = gameInfo.formatSampleRate();
        String latency = gameInfo.formatLatency();
        String feature = gameInfo.getFeature();
        String startTimeText = gameInfo.getStartTimeText();
        String endTimeText = gameInfo.getEndTimeText();
        String costText = gameInfo.getCostText();
        String remark = gameInfo.getRemark();
        sdf.applyPattern("MM-dd HH:mm:ss");
        instance.setTimeInMillis(System.currentTimeMillis());
        String reportTime = sdf.format(instance.getTime());
        String errorCodeFinal = errorCode;
        String errorMsgFinal = errorMsg;
        EventReporter.reportEvent("A1700", "1", "", name, timeFrame, downloadSpeed, uploadSpeed, ping, downloadBytes,
                processName, uploadBytes, url, sampleRate, latency, feature, startTimeText,
                endTimeText, costText, remark, reportTime, errorCodeFinal, errorMsgFinal);
    }

    /**
     * 获取无操作超时时间，默认 300
     */
    private int getNoInputLimitTime() {
        int result;
        com.tv.market.operator.entity.UserInfo user = MyApp.getInstance().getUserInfo();
        if (user == null){
            result = 300 * 1000;
        }else {
            InitBean init = MyApp.getInstance().getInitBean();
            if (init == null){
                result = 300 * 1000;
            }else {
                result = -1;
                switch (user.getUserType()){
                    case 1:
                        result = (int) init.getContinuousCutoutTimeWord();
                        break;
                    case 2:
                        result = (int) init.getSingletimeNocontinuousVipCutoutTimeWord();
                        break;
                    case 3:
                        result = (int) init.getOrdinaryHaveConsumptionCutoutTimeWord();
                        break;
                    case 4:
                        result = (int) init.getOrdinaryNoConsumptionCutoutTimeWord();
                        break;
                    default:
                        break;
                }
                // A missing user, missing init data, an unknown user type or a configured value of
                // 0 or below all give 300 seconds.
                if (result <= 0){
                    result = 300 * 1000;
                } else if (result > Integer.MAX_VALUE){
                    result = Integer.MAX_VALUE;
                }
            }
        }
        return result;
    }

    @Override
    public void showKeyCodeCount(int count) {
        onStrategyRefresh(count);
    }

}
