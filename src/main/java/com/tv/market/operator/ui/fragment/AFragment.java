/*
 * Hosts a cloud-game player view inside a fragment. Arguments stored by newInstance are read back
 * in initArguments; initView then registers the fragment as the player's listener, sets the user
 * identity and starts play with a launch bundle carrying a generated cToken. Player callbacks
 * drive the rest: a status-14 callback reports the start to the presenter and starts a rest timer,
 * whose ticks warn about remaining time and close the activity once playTime is used up. Key
 * events passed in by the host open exit dialogs and toggle button mapping. Lifecycle callbacks
 * reach the player before the superclass call; onStop reports the game end and onDestroy disposes
 * both timers.
 */
package com.tv.market.operator.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.MessagePayload;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.NetWorkState;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.utils.CryptoUtils;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.operator.api.operator.OperatorConfig;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.QRResult;
import com.tv.market.operator.presenter.GameHistoryPresenter;
import com.tv.market.operator.mvp.view.EmptyView;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.dialog.ExitConfirmDialog;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AFragment extends BaseSaasGameFragment implements EmptyView {


    private boolean landscape;        // 当前屏幕方向 (false:竖屏 ; true:横屏)
    /**
     * Passed unchanged into the launch bundle under "archived".
     */
    private boolean archived;


    private String gamePackageName;
    private String gameId;
    /**
     * Allowed play time in milliseconds; the rest timer subtracts elapsed intervals from it, and
     * startPlay casts it to int for the bundle.
     */
    private long playTime;
    private String cToken;
    /**
     * Operator credentials are filled lazily from OperatorConfig in startPlay, and only while
     * empty, so a value once set is reused on later calls.
     */
    private String operatorCode;
    private String operatorSecret;
    /**
     * A value of 1 removes the time limit handling: the bundle gets priority 1 and playTime 0, and
     * neither the rest timer nor the remaining-time banner runs.
     */
    private int userType;
    @BindView(R.id.ijkVideoView)
    TelevisionVideoView ijkVideoView;

    // button mapping modes of the player
    private int gamePadMode = 1;
    /**
     * Refreshed from the player on each THUMBR press; both modes start at 1.
     */
    private int currentInputMode = 1;


    @BindView(R.id.tv_wait_num)
    TextView tvWaitNum;
    @BindView(R.id.tv_finish_hint)
    TextView tvFinishHint;
    @BindView(R.id.ll_wait_game)
    RelativeLayout llWaitGame;
    @BindView(R.id.rl_qr_code)
    RelativeLayout rlQrCode;
    @BindView(R.id.tv_game_last_time)
    TextView tvGameLastTime;
    @BindView(R.id.rl_game_last_time)
    RelativeLayout llGameLastTime;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.iv_qr_code_bg)
    ImageView ivQrCodeBg;
    @BindView(R.id.btn_close_qr_code)
    Button btnCloseQrCode;

    private ExitConfirmDialog exitDialog;

    /**
     * Holds the one-shot timer that hides the remaining-time banner; each showGameLastTime call
     * overwrites it.
     */
    private Disposable countdownDisposable;
    /**
     * Holds the repeating rest timer; disposeTimers cancels both disposables.
     */
    private Disposable restTimerDisposable;
    /**
     * Interval between rest ticks in milliseconds, 300000 (five minutes) unless a nonzero stored
     * value overrides it.
     */
    private long restTimeSpace = 300000L;


    /**
     * Delegates to createPresenter, which builds a new GameHistoryPresenter on every call.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Keys written here must match those read in initArguments.
     */
    public static AFragment newInstance(String gamePackageName, String gameId, long playTime, String cToken, boolean screenOrientation,
                                        boolean archived) {
        AFragment cloudGameFragment = new AFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_game_package_name", gamePackageName);
        bundle.putString("key_game_id", gameId);
        bundle.putLong("key_play_time", playTime);
        bundle.putString("key_ctoken", cToken);
        bundle.putBoolean("key_screen_orientation", screenOrientation);
        bundle.putBoolean("key_is_archive", archived);
        bundle.getInt("key_user_type", 0);
        // Arguments are attached before returning so that initArguments can read the same keys
        // later.
        cloudGameFragment.setArguments(bundle);
        return cloudGameFragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        gamePackageName = arguments.getString("key_game_package_name");
        gameId = arguments.getString("key_game_id");
        playTime = arguments.getLong("key_play_time");
        cToken = arguments.getString("key_ctoken");
        landscape = arguments.getBoolean("key_screen_orientation", false);
        archived = arguments.getBoolean("key_is_archive", false);
        // Missing keys fall back to false and 0, so a fragment built by newInstance runs with
        // userType 0.
        userType = arguments.getInt("key_user_type", 0);
    }

    protected GameHistoryPresenter createPresenter() {
        return new GameHistoryPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_game;
    }

    @Override
    protected void initView() {
        // The listener is set before play starts so that the first callbacks from the player reach
        // this fragment.
        ijkVideoView.setLycpPlayerListener(this);
        initUserInfo();
        initPlayer();
    }

    @Override
    protected void initData() {
    }

    private void initUserInfo() {
        if (ijkVideoView != null) {
            UserInfo userInfo = new UserInfo();
            // The id is a fixed prefix, the account and a trailing "a"; startPlay builds the same
            // string for the token, so the two must change together.
            userInfo.userId = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "a";
            userInfo.userToken = MyApp.getInstance().getUserInfo().getToken();
            ijkVideoView.setUserInfo(userInfo);
        }
    }

    private void initPlayer() {
        startPlay();
    }

    private void startPlay() {
        if (ijkVideoView != null) {
            if (TextUtils.isEmpty(operatorCode)) {
                operatorCode = OperatorConfig.getInstance().getOperatorCode();
            }
            if (TextUtils.isEmpty(operatorSecret)) {
                operatorSecret = OperatorConfig.getInstance().getOperatorSecret();
            }

            // The manifest "CHANNEL" value feeds only the token; the bundle's appChannel entry is
            // sent as an empty string.
            String appChannel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            String userId = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "a";
            // The token combines package name, user id, user token, operator code, channel and
            // secret.
            String token = CryptoUtils.generateCToken(gamePackageName, userId, MyApp.getInstance().getUserInfo().getToken(), operatorCode, appChannel, operatorSecret);

            Bundle bundle = new Bundle();

            bundle.putSerializable("orientation", landscape ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
            bundle.putInt("appId", 1234567);
            bundle.putString("appName", gamePackageName);
            bundle.putString("appChannel", "");
            bundle.putString("cToken", token);
            bundle.putBoolean("archived", archived);
            bundle.putInt("internetSpeed", 400);

            // For userType 1 the bundle gets priority 1 and playTime 0. Otherwise playTime is
            // narrowed to int, which wraps for values above Integer.MAX_VALUE milliseconds (about
            // 24.8 days).
            if (userType == 1) {
                bundle.putInt("priority", 1);
                bundle.putInt("playTime", 0);
            } else {
                bundle.putInt("playTime", (int) playTime);
            }

            ijkVideoView.play(bundle);
        }
    }

    @Override
    public void onError(ErrorType errorType, String errorMessage) {
        // SDK 错误信息
        LogUtils.d(new Object[]{"onError--", errorMessage});
    }

    @Override
    public void onSuccess() {
        LogUtils.d(new Object[]{"onSuccess--> 游戏play成功"});
    }

    @Override
    public void onExitQueue() {
        // 退出排队
        LogUtils.d(new Object[]{"onExitQueue--"});
        ijkVideoView.release();
    }

    @Override
    public void onMessage(Message message) {
        LogUtils.d(new Object[]{"onMessage--", message});
        // Only type 4 messages with a non-empty payload are parsed. A payload code of 100 releases
        // the player and finishes the activity; every other message is only logged.
        if (message != null) {
            String payload = message.payload;
            if (message.type == 4 && !TextUtils.isEmpty(payload)) {
                MessagePayload messagePayload = JSONObject.parseObject(payload, MessagePayload.class);
                int code = messagePayload.code;
                if (code == 100) {
                    ijkVideoView.release();
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onSceneChanged(String info) {
        // 场景切换
        LogUtils.d(new Object[]{"--onSceneChanged--", info});
        // Keywords are matched by substring in this order, so the first match wins: a string
        // containing both "play" and "stop" takes the play branch. The first two branches do
        // nothing.
        if (info.contains("firstFrameArrival")) { // 首帧到达
        } else if (info.contains("wait")) { // 等待中
        } else if (info.contains("play")) {
            String extraInfo = JsonUtil.getString(info, "extraInfo");
            int curRate = JsonUtil.getInt(extraInfo, "cur_rate");
            LogUtils.d(new Object[]{"--cur_rate:" + curRate});
            // cur_rate is only logged; every "play" scene change calls switchResolution on the
            // player.
            switchResolution(ijkVideoView);
        } else if (info.contains("cred")) {
            String extraInfo = JsonUtil.getString(info, "extraInfo");
            int curRate = JsonUtil.getInt(extraInfo, "cur_rate");
            LogUtils.d(new Object[]{"--cur_rate--" + curRate});
        } else if (info.contains("stop")) {
            // A "stop" scene only reveals the finish hint; the player is not released here.
            showView(tvFinishHint);
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState netState) {
        LogUtils.d(new Object[]{"onNetworkChanged--", netState});
    }

    @Override
    public void onPlayStatus(int status, long progress, String message) {
        LogUtils.d(new Object[]{"onPlayStatus--", message});
    }

    @Override
    public void LycpPlayerStatusCallback(String eventCode) {
        // eventCode is a JSON string carrying a numeric "status" field
        LogUtils.d(new Object[]{"LycpPlayerStatusCallback--", eventCode});
        // Returns before parsing when the string is empty or lacks "status", so JsonUtil is never
        // asked for a missing key.
        if (StringUtils.isEmpty(eventCode) || !eventCode.contains("status")) {
            return;
        }

        int status = JsonUtil.getInt(eventCode, "status");
        // Status 1 resumes play without a bundle. Statuses 7 and 13 post TaggedValue(8), and 13
        // also sends a presenter message. Status 14 reports the start, starts the rest timer and
        // sends the input URL. Status 15 releases the player and shows the finish hint. Status 29
        // toasts the errorMessage nested under "data". Every other status is ignored.
        if (status == 1) {
            ijkVideoView.play();
        } else if (status == 7) {
            EventBusUtil.post(new TaggedValue(8));
        } else if (status == 13) {
            EventBusUtil.post(new TaggedValue(8));
            presenter.showMessage("A0830", "1", "", "", "");
        } else if (status == 14) {
            presenter.reportGameStart(gameId);
            startRestTimer();
            sendEvent(1, ijkVideoView.getInputUrl());
        } else if (status == 15) {
            ijkVideoView.release();
            showView(tvFinishHint);
        } else if (status == 29) {
            String data = JsonUtil.getString(eventCode, "data");
            String errorMessage = JsonUtil.getString(data, "errorMessage");
            ToastUtils.showShort(errorMessage);
        }
    }

    @Override
    public void onPlayerError(String message, String messageInfo) {
        LogUtils.d(new Object[]{"onPlayerError--", message, messageInfo});
    }

    @Override
    public void onStart() {
        // The player field is null before binding and after unbind, so each lifecycle forward
        // checks it first.
        if (ijkVideoView != null) {
            ijkVideoView.onStart();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (ijkVideoView != null) {
            ijkVideoView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (ijkVideoView != null) {
            ijkVideoView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (ijkVideoView != null) {
            ijkVideoView.onStop();
        }
        // The end is reported on every stop, whether or not the game started; showGameLastTime
        // also reports it.
        presenter.reportGameEnd();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (ijkVideoView != null) {
            LogUtils.d(new Object[]{TAG, "timeframe -----------onDestroy"});
            ijkVideoView.onDestroy();
        }
        // Disposing here keeps pending hide and rest ticks from touching views after the fragment
        // is destroyed.
        disposeTimers();
        super.onDestroy();
    }

    @Override
    public void onInputMessage(String message) {
    }

    private void showQrCode2(QRResult qrr) {
        byte[] bytes2 = qrr.getBytes();
        // An empty byte array leaves the panel unchanged. Bytes that BitmapFactory cannot decode
        // give a null bitmap, but the panel is still shown.
        if (bytes2.length > 0) {
            Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length);
            ivQrCode.setImageBitmap(bitmap2);
            rlQrCode.setVisibility(View.VISIBLE);
            ivQrCodeBg.setVisibility(View.VISIBLE);
        }
    }

    private void hideQrCode() {
        rlQrCode.setVisibility(View.GONE);
    }

    public void showGameLastTime(long time) {
        if (userType == 1) {
            return;
        }
        // Skipped when the fragment has no context, which also covers ticks arriving after it
        // detaches.
        if (context == null || getContext() == null) {
            return;
        }
        // String.format fills the resource string with the minute count, so the resource needs
        // exactly one %s placeholder.
        setFormattedText(tvGameLastTime, getString(R.string.game_last_time), "" + CommonUtils.minutesFromMillis(time));
        llGameLastTime.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.reportGameEnd();
        }
        // The banner hides itself 3000 ms later through a one-shot timer.
        RxTimer.scheduleOnce(3000L, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                countdownDisposable = disposable;
            }

            @Override
            public void onTick(long count) {
                hideGameLastTime();
            }
        });
    }

    public void hideGameLastTime() {
        if (llGameLastTime == null) {
            return;
        }
        llGameLastTime.setVisibility(View.GONE);
    }

    public void setFormattedText(TextView textView, String fullText, String formatText) {
        String format = "<font color='#ffffff'><big><big>" + formatText + "</big></big></font>";
        textView.setText(String.format(fullText, formatText));
    }

    private void startRestTimer() {
        if (userType == 1) {
            return;
        }
        // A stored value of 0 keeps the current restTimeSpace instead of replacing it.
        long timeSpace = SPUtils.getInstance().getLong("key_rest_time_space", 300000L);
        if (timeSpace != 0) {
            restTimeSpace = timeSpace;
        }
        long startDelayed = restTimeSpace;
        // The first tick comes after one interval, and count starts at 0, so tick n marks
        // restTimeSpace * (n + 1) elapsed.
        RxTimer.scheduleWithLifecycle(this, startDelayed, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                restTimerDisposable = disposable;
            }

            @Override
            public void onTick(long count) {
                if (context == null || getContext() == null) {
                    return;
                }
                // Example with playTime 900000 and an interval of 300000: tick 0 gives 600000 and
                // shows a warning, tick 1 gives 300000, and tick 2 gives 0, which disposes the
                // timers, releases the player and finishes the activity.
                int time = (int) (playTime - restTimeSpace * (count + 1));
                LogUtils.d(new Object[]{"--time--" + time});
                if (time <= 0) {
                    LogUtils.d(new Object[]{"--时间用完--"});
                    disposeTimers();
                    ijkVideoView.release();
                    getActivity().finish();
                    return;
                }
                if (presenter != null) {
                    presenter.showMessage("A0820", "1", "", "" + CommonUtils.minutesFromMillis(time), "");
                }
                showGameLastTime(time);
            }
        });
    }

    /**
     * Each disposable is checked for null and for being already disposed, so calling this
     * repeatedly is harmless.
     */
    private void disposeTimers() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            LogUtils.e("--Rx定时器1取消======");
        }
        if (restTimerDisposable != null && !restTimerDisposable.isDisposed()) {
            restTimerDisposable.dispose();
            LogUtils.e("--Rx定时器2取消======");
        }
    }

    @OnClick(R.id.btn_close_qr_code)
    public void onViewClicked(View view) {
        // Only the close button is bound here; after hiding the panel, focus goes back to the
        // player so key input reaches the game again.
        switch (view.getId()) {
            case R.id.btn_close_qr_code:
                hideQrCode();
                requestPlayerFocus();
                break;
        }
    }

    /**
     * The player is made focusable in both modes first, because requestFocus does nothing on an
     * unfocusable view.
     */
    public void requestPlayerFocus() {
        ijkVideoView.setFocusable(true);
        ijkVideoView.setFocusableInTouchMode(true);
        ijkVideoView.requestFocus();
        ijkVideoView.requestFocusFromTouch();
    }

    public void clearPlayerFocus() {
        ijkVideoView.clearFocus();
    }

    public boolean hasPlayerFocus() {
        return ijkVideoView.hasFocus();
    }

    /**
     * Every key down is reported as consumed, so the host never falls back to default handling.
     * Back opens the exit confirmation dialog.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{"aFragment", "onKeyDown -----------: " + keyCode + ", " + event.getRepeatCount()});
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { // 返回键
                showExitDialog();
                return true;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBR: // 自定义按键映射
                // gamePadMode becomes 4 when custom mappings exist and 1 otherwise. If the player
                // is already in that mode it switches to 2, otherwise to gamePadMode. Example with
                // no mappings: mode 1 goes to 2, and the next press goes from 2 back to 1.
                currentInputMode = ijkVideoView.getButtonMappingMode();
                List mappings = ijkVideoView.getButtonMappings();
                if (mappings != null && mappings.size() != 0) {
                    gamePadMode = 4;
                } else {
                    gamePadMode = 1;
                }

                LogUtils.d(new Object[]{"--mCurrentInputMode-" + currentInputMode});
                LogUtils.d(new Object[]{"--mGamePadMode-" + gamePadMode});

                if (currentInputMode == gamePadMode) {
                    ijkVideoView.setButtonMappingMode(2);
                } else {
                    ijkVideoView.setButtonMappingMode(gamePadMode);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Center hides a visible QR panel; either way the key is consumed.
                if (rlQrCode.getVisibility() == View.VISIBLE) {
                    rlQrCode.setVisibility(View.GONE);
                    return true;
                } else {
                    return true;
                }
            default:
                return true;
        }
    }

    /**
     * Menu and Start open DialogHelper's exit dialog instead of the fragment's own one; every key
     * up is consumed.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{"aFragment", "onKeyUp -----------: " + keyCode});
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_START:
                DialogHelper.showExitDialog(getActivity());
                return true;
        }
        return true;
    }

    public void showQrCodeBg() {
        ivQrCodeBg.setVisibility(View.VISIBLE);
    }

    public void hideQrCodeBg() {
        ivQrCodeBg.setVisibility(View.INVISIBLE);
    }

    public boolean isQrCodeShowing() {
        return rlQrCode.getVisibility() == View.VISIBLE;
    }

    private void showExitDialog() {
        // The dialog is built once and reused; confirming releases the player and finishes the
        // activity.
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(context) {
                @Override
                public void onConfirm() {
                    ijkVideoView.release();
                    getActivity().finish();
                }
            };
        }
        exitDialog.show();
    }

    @Override
    public void showQrCode(QRResult qrResult) {
        showQrCode2(qrResult);
        // The index is set before posting, so subscribers to TaggedValue(7) receive the object
        // with index 1.
        qrResult.setIndex(1);
        EventBusUtil.post(new TaggedValue(7, qrResult));
    }

    @Override
    public void dismissQrCode() {
        hideQrCode();
    }
}
