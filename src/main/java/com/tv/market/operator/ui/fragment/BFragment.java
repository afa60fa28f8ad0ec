/*
 * Hosts a streamed game session in a TelevisionVideoView. Bundle arguments and user and device
 * credentials are packed into an option bundle for play(), and the player's listener callbacks
 * then drive the screen: they hide the waiting panel on success, switch resolution when the scene
 * turns to play, release the stream on stop, and post events over EventBusUtil. QR code results
 * reach showQrCode through the base class's session matching, which shows the image and forwards
 * the result. Key handling consumes every key and routes back, center, menu and start to exit
 * dialogs or the QR overlay, while the lifecycle methods forward to the video view before calling
 * super.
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
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.MessagePayload;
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
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.dialog.ExitConfirmDialog;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

/**
 * The fragment is the player listener once initView registers it, and newPresenter passes it to
 * the GameHistoryPresenter constructor.
 */
public class BFragment extends BaseSaasGameFragment implements EmptyView {

    private String gamePackageName;//游戏包名
    @BindView(R.id.ijkVideoView)
    TelevisionVideoView ijkVideoView;
    @BindView(R.id.tv_wait_num)
    TextView tvWaitNum;//排队等待人数
    @BindView(R.id.tv_finish_hint)
    TextView tvFinishHint;//游戏请求退出成功或游戏退出
    @BindView(R.id.ll_wait_game)
    RelativeLayout llWaitGame;//等待游戏，排队中
    @BindView(R.id.tv_game_last_time)
    TextView tvGameLastTime;
    @BindView(R.id.rl_game_last_time)
    RelativeLayout llGameLastTime;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.rl_qr_code)
    RelativeLayout rlQrCode;
    @BindView(R.id.iv_qr_code_bg)
    ImageView ivQrCodeBg;//二维码背景
    @BindView(R.id.btn_close_qr_code)
    Button btnCloseQrCode;

    private String gameId;//游戏Id
    /**
     * Read from arguments as a long and narrowed to int when sent as the "playTime" option; for
     * userType 1 it is ignored and 0 is sent instead.
     */
    private long playTime;
    private String cToken;
    /**
     * Empty until the first playGame call fills it from OperatorConfig, after which the stored
     * value is reused; deviceSecret below follows the same rule.
     */
    private String deviceId;
    private String deviceSecret;
    /**
     * Chooses LANDSCAPE or PORTRAIT for the "orientation" option, and defaults to false (portrait)
     * when the argument is missing.
     */
    private boolean landscape;
    private boolean archived;
    private int stage = 1;
    private int mode = 1;
    /**
     * Only the value 1 changes behaviour: it adds priority 1 and forces playTime to 0.
     */
    private int userType;
    /**
     * Created lazily by showExitDialog and reused for every later back press.
     */
    private ExitConfirmDialog exitDialog;

    @Override
    public void onError(ErrorType errorType, String s) {
        LogUtils.dTag("onError--", s);
    }

    @Override
    public void onSuccess() {
        LogUtils.d("onSuccess--> 游戏play成功");
        // Hides the queue panel once play succeeds; the base class's onSuccess is not called from
        // here.
        hideWaitView();
    }

    @Override
    public void onExitQueue() {
        LogUtils.d("onExitQueue--");

    }

    @Override
    public void onMessage(Message message) {
        LogUtils.dTag("onMessage--", message);
        if (message == null) {
            return;
        }
        String payload = message.payload;
        // Only type 4 messages with a non-empty payload are parsed, and only payload code 100
        // releases the stream; other codes are ignored.
        if (message.type == 4) {
            if (!TextUtils.isEmpty(payload)) {
                MessagePayload messagePayload = JSONObject.parseObject(payload, MessagePayload.class);
                if (messagePayload.code == 100) {
                    ijkVideoView.release();
                }
            }
        }
    }

    @Override
    public void onSceneChanged(String scene) {
        LogUtils.dTag("--onSceneChanged--", scene);

        // Matching is by substring and in this order, so a scene containing both "wait" and "play"
        // does nothing; only the "play" and "stop" branches act.
        if (scene.contains("firstFrameArrival") || scene.contains("wait")) {
        } else if (scene.contains("play")) {
            // switchResolution picks a 540 or 720 entry from the SDK's list, or shows a toast if
            // none is found.
            switchResolution(ijkVideoView);
        } else if (scene.contains("cred")) {

        } else if (scene.contains("stop")) {
            // On stop the stream is released and the finish hint is shown; status 15 runs the same
            // pair.
            ijkVideoView.release();
            showView(tvFinishHint);
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState netWorkState) {
        LogUtils.dTag("onNetworkChanged--", netWorkState);

    }

    @Override
    public void onPlayStatus(int i, long l, String s) {
        LogUtils.dTag("onPlayStatus--", s);

    }

    /**
     * Status arrives as a JSON string. Nothing happens when it is empty (StringUtils.isEmpty) or has no "status"
     * key.
     */
    @Override
    public void LycpPlayerStatusCallback(String s) {
        LogUtils.dTag("HmcpPlayerStatusCallback--", s);
        if (StringUtils.isEmpty(s)) {
            return;
        }
        // The raw string is checked for "status" before parsing, so a JSON without that text is
        // skipped without calling JsonUtil.
        if (s.contains("status")) {
            int code = JsonUtil.getInt(s, "status");
            // Status 1 starts playback with sound off; 7 and 13 both post TaggedValue code 8; 14
            // requests a QR code through sendEvent with code 2 and the view's input URL bundle; 15
            // ends the session; 29 shows a toast.
            if (code == 1) {
                ijkVideoView.play();
                ijkVideoView.turnOffSound();

            } else if (code == 7) {
                EventBusUtil.post(new TaggedValue(8));
            } else if (code == 13) {
                EventBusUtil.post(new TaggedValue(8));

            } else if (code == 14) {
                sendEvent(2, ijkVideoView.getInputUrl());
            } else if (code == 15) {
                ijkVideoView.release();
                showView(tvFinishHint);
            } else if (code == 29) {
                // The "data" field is itself read as a JSON string, and "errorMessage" is taken
                // from inside it.
                String data = JsonUtil.getString(s, "data");
                String errorMessage = JsonUtil.getString(data, "errorMessage");
                ToastUtils.showShort(errorMessage);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 初始化必要数据
     */
    @Override
    protected void initArguments(Bundle bundle) {
        // Missing string keys give null and a missing play time gives 0; orientation and archive
        // default to false, and user type defaults to 0.
        gamePackageName = bundle.getString("key_game_package_name");
        gameId = bundle.getString("key_game_id");
        playTime = bundle.getLong("key_play_time");
        cToken = bundle.getString("key_ctoken");
        landscape = bundle.getBoolean("key_screen_orientation", false);
        archived = bundle.getBoolean("key_is_archive", false);
        userType = bundle.getInt("key_user_type", 0);
    }

    protected GameHistoryPresenter newPresenter() {
        return new GameHistoryPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_game;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The listener is registered and the user info set before initPlayer, so both are in place
        // when play(optionBundle) is issued.
        ijkVideoView.setLycpPlayerListener(this);
        configUserInfo();
        initPlayer();
    }

    private void configUserInfo() {
        if (ijkVideoView != null) {
            com.ly.lycp.beans.UserInfo userInfo = new com.ly.lycp.beans.UserInfo();
            // playGame rebuilds the same user id string for the cToken, so the two must change
            // together.
            userInfo.userId = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "b";
            userInfo.userToken = MyApp.getInstance().getUserInfo().getToken();
            ijkVideoView.setUserInfo(userInfo);
        }
    }

    private void initPlayer() {
        playGame();
    }

    private void playGame() {
        if (ijkVideoView != null) {
            // The device id and secret are fetched once and then reused from the fields on later
            // calls.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = OperatorConfig.getInstance().getDeviceId();
            }
            if (TextUtils.isEmpty(deviceSecret)) {
                deviceSecret = OperatorConfig.getInstance().getDeviceSecret();
            }

            String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            // The token is built from the package name, user id, user token, device id, the
            // CHANNEL manifest meta-data and the device secret; this local value, not the cToken
            // argument, is what goes into the option bundle.
            String cToken = CryptoUtils.generateCToken(gamePackageName, "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "b",
                    MyApp.getInstance().getUserInfo().getToken(), deviceId, channel, deviceSecret);

            Bundle optionBundle = new Bundle();
            optionBundle.putSerializable("orientation", landscape ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
            optionBundle.putInt("appId", 1234567);
            optionBundle.putString("appName", gamePackageName);
            optionBundle.putString("appChannel", "");
            optionBundle.putString("cToken", cToken);
            optionBundle.putBoolean("archived", archived);
            optionBundle.putBoolean("enableAudioPlayer", false);//是否使用SDK内部自带的音频播放器播放音频
            optionBundle.putInt("internetSpeed", 400);
            // userType 1 gets priority 1 and playTime 0. Other types send playTime narrowed to
            // int, so values above Integer.MAX_VALUE wrap.
            if (userType == 1) {
                optionBundle.putInt("priority", 1);
                optionBundle.putInt("playTime", 0);
            } else {
                optionBundle.putInt("playTime", (int) playTime);
            }
            ijkVideoView.play(optionBundle);
        }
    }

    /**
     * 展示二维码图片
     */
    private void showQrImage(QRResult qrResult) {
        // An empty byte array leaves the overlay unchanged. If decoding fails, the bitmap is null
        // and the image is cleared, but the overlay is still shown.
        if (qrResult.getBytes().length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(qrResult.getBytes(), 0, qrResult.getBytes().length);
            ivQrCode.setImageBitmap(bitmap);
            rlQrCode.setVisibility(View.VISIBLE);
        }
    }

    private void hideQrCode() {
        rlQrCode.setVisibility(View.GONE);
    }

    /**
     * 隐藏等待视图
     */
    public void hideWaitView() {
        llWaitGame.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        // Each lifecycle call goes to the video view before super, and the null check skips this
        // when the view is not bound.
        if (ijkVideoView != null)
            ijkVideoView.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        if (ijkVideoView != null)
            ijkVideoView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (ijkVideoView != null)
            ijkVideoView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (ijkVideoView != null)
            ijkVideoView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (ijkVideoView != null) {
            LogUtils.dTag(TAG, "timeframe -----------onDestroy");
            ijkVideoView.onDestroy();
        }
        RxTimer.cancelTimer();

        super.onDestroy();
    }

    @OnClick({R.id.btn_close_qr_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close_qr_code:
                hideQrCode();
                break;
        }
    }

    @Override
    public void showQrCode(QRResult qrResult) {
        // The image is shown here first, and then the same result is tagged with index 2 and
        // posted as code 7 for other subscribers.
        showQrImage(qrResult);
        qrResult.setIndex(2);
        EventBusUtil.post(new TaggedValue(7, qrResult));
    }

    @Override
    public void dismissQrCode() {
        hideQrCode();
    }

    @Override
    public void onInputMessage(String inputMessage) {
    }

    public void requestVideoFocus() {
        LogUtils.d("--bFragment--setFocusable");
        // Both focusable flags are set first, because requestFocus has no effect on a view that is
        // not focusable.
        ijkVideoView.setFocusable(true);
        ijkVideoView.setFocusableInTouchMode(true);
        ijkVideoView.requestFocus();
        ijkVideoView.requestFocusFromTouch();
    }

    public void clearVideoFocus() {
        ijkVideoView.clearFocus();
    }

    public boolean hasVideoFocus() {
        return ijkVideoView.hasFocus();
    }

    /**
     * attachId is stored under key_game_id and becomes gameId in initArguments.
     */
    public static BFragment newInstance(String gamePackageName, String attachId, long playTime, String cToken,
                                        boolean landscape, boolean archived) {
        BFragment instance = new BFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_game_package_name", gamePackageName);
        bundle.putString("key_game_id", attachId);
        bundle.putLong("key_play_time", playTime);
        bundle.putString("key_ctoken", cToken);
        bundle.putBoolean("key_screen_orientation", landscape);
        bundle.putBoolean("key_is_archive", archived);
        bundle.getInt("key_user_type", 0);
        instance.setArguments(bundle);
        return instance;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.dTag("bFragment", "onKeyDown -----------: " + keyCode + ", " + event.getRepeatCount());
        // Every path returns true, so the fragment consumes all key-down events passed to it,
        // including keys it does not list.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                showExitDialog();
                return true;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return true;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER://确认键
                // Center closes the QR overlay if it is showing; the key is consumed either way.
                if (rlQrCode.getVisibility() == View.VISIBLE) {
                    rlQrCode.setVisibility(View.GONE);
                    return true;
                }
                return true;
            default:
                break;
        }
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.dTag("bFragment", "onKeyUp -----------: " + keyCode);
        // Menu and start are handled on key-up and open DialogHelper's exit dialog, not the
        // fragment's own ExitConfirmDialog.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            DialogHelper.showExitDialog(getActivity());
        }
        return true;
    }


    public void showQrCodeBg() {
        ivQrCodeBg.setVisibility(View.VISIBLE);
    }

    public void hideQrCodeBg() {
        // INVISIBLE keeps the background's layout space, whereas hideQrCode uses GONE for the
        // overlay.
        ivQrCodeBg.setVisibility(View.INVISIBLE);
    }

    public boolean isQrCodeShowing() {
        return rlQrCode.getVisibility() == View.VISIBLE;
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(context) {
                @Override
                public void onConfirm() {
                    // Confirming releases the stream before finishing the host activity.
                    ijkVideoView.release();
                    getActivity().finish();
                }
            };
        }
        exitDialog.show();
    }
}
