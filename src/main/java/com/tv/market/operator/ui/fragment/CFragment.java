/*
 * Plays one cloud-game stream in a TelevisionVideoView and reports its states to the hosting
 * screen. newInstance packs the game arguments into a Bundle, and initArguments reads them back
 * under the same keys. initView registers this fragment as the player listener, sets the player
 * user, then calls playGame, which builds a cToken and starts the stream. The player callbacks
 * hide the waiting overlay, release the player, show the finish hint or post TaggedValue events
 * over EventBus. The host activity drives keys and focus through the public handle and focus
 * methods, and each lifecycle call is forwarded to the player before super.
 */
package com.tv.market.operator.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.tv.market.operator.mvp.view.EmptyView;
import com.tv.market.operator.presenter.GameHistoryPresenter;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.dialog.ExitConfirmDialog;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

/**
 * 四分屏的第三屏（左下）：和B、D屏一样播放云游戏，二维码请求与结果的编号为3
 */
public class CFragment extends BaseSaasGameFragment implements EmptyView {

    @BindView(R.id.ijkVideoView)
    TelevisionVideoView ijkVideoView;
    @BindView(R.id.tv_finish_hint)
    TextView tvFinishHint;
    @BindView(R.id.ll_wait_game)
    RelativeLayout llWaitGame;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.rl_qr_code)
    RelativeLayout rlQrCode;
    @BindView(R.id.iv_qr_code_bg)
    ImageView ivQrCodeBg;

    private String gamePackageName;
    private String gameId;
    /**
     * Passed to the player as an int playTime, except for userType 1, which gets 0.
     */
    private long playTime;
    private String cToken;
    /**
     * deviceId and deviceSecret are filled from OperatorConfig on the first playGame only while
     * empty, then reused.
     */
    private String deviceId;
    private String deviceSecret;
    private boolean landscape;
    private boolean archived;
    private int userType;
    /**
     * Built on the first Back press and reused after that, so the same dialog is shown each time.
     */
    private ExitConfirmDialog exitDialog;

    /**
     * The keys written here must match those read in initArguments. No key_user_type is written,
     * so userType keeps its default of 0 for fragments made here.
     */
    public static CFragment newInstance(String gamePackageName, String gameId, long playTime, String cToken,
                                        boolean landscape, boolean archived) {
        CFragment fragment = new CFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_game_package_name", gamePackageName);
        bundle.putString("key_game_id", gameId);
        bundle.putLong("key_play_time", playTime);
        bundle.putString("key_ctoken", cToken);
        bundle.putBoolean("key_screen_orientation", landscape);
        bundle.putBoolean("key_is_archive", archived);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected GameHistoryPresenter createPresenter() {
        return new GameHistoryPresenter(this);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        gamePackageName = bundle.getString("key_game_package_name");
        gameId = bundle.getString("key_game_id");
        playTime = bundle.getLong("key_play_time");
        cToken = bundle.getString("key_ctoken");
        // A missing flag defaults to false, which playGame maps to portrait.
        landscape = bundle.getBoolean("key_screen_orientation", false);
        archived = bundle.getBoolean("key_is_archive", false);
        userType = bundle.getInt("key_user_type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_game;
    }

    @Override
    protected void initView() {
        // The listener is set before play so that no early callback is missed.
        ijkVideoView.setLycpPlayerListener(this);
        com.ly.lycp.beans.UserInfo userInfo = new com.ly.lycp.beans.UserInfo();
        // 与playGame里生成cToken的用户id一致
        userInfo.userId = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "c";
        userInfo.userToken = MyApp.getInstance().getUserInfo().getToken();
        ijkVideoView.setUserInfo(userInfo);
        // Runs from initView, so the bound views exist before any callback can touch them.
        playGame();
    }

    private void playGame() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OperatorConfig.getInstance().getDeviceId();
        }
        if (TextUtils.isEmpty(deviceSecret)) {
            deviceSecret = OperatorConfig.getInstance().getDeviceSecret();
        }
        String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
        // The user id string must stay identical to the one given to the player in initView, and
        // the token is rebuilt on every call.
        String cToken = CryptoUtils.generateCToken(gamePackageName, "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "c",
                MyApp.getInstance().getUserInfo().getToken(), deviceId, channel, deviceSecret);

        Bundle optionBundle = new Bundle();
        // true maps to LANDSCAPE and false to PORTRAIT.
        optionBundle.putSerializable("orientation", landscape ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
        optionBundle.putInt("appId", 1234567);
        optionBundle.putString("appName", gamePackageName);
        optionBundle.putString("appChannel", "");
        optionBundle.putString("cToken", cToken);
        optionBundle.putBoolean("archived", archived);
        optionBundle.putBoolean("enableAudioPlayer", false);
        optionBundle.putInt("internetSpeed", 400);
        // userType 1 gets priority 1 and playTime 0. Any other value sends playTime narrowed to
        // int, so 90000L goes through as 90000.
        if (userType == 1) {
            optionBundle.putInt("priority", 1);
            optionBundle.putInt("playTime", 0);
        } else {
            optionBundle.putInt("playTime", (int) playTime);
        }
        ijkVideoView.play(optionBundle);
    }

    @Override
    public void onError(ErrorType errorType, String s) {
        LogUtils.dTag("onError--", s);
    }

    @Override
    public void onSuccess() {
        LogUtils.d("onSuccess--> 游戏play成功");
        // The waiting overlay stays up until the player reports success.
        llWaitGame.setVisibility(View.GONE);
    }

    @Override
    public void onExitQueue() {
        LogUtils.d("onExitQueue--");
    }

    @Override
    public void onMessage(Message message) {
        LogUtils.dTag("onMessage--", message);
        // Only messages of type 4 that carry a payload are parsed, and only payload code 100
        // releases the player.
        if (message != null && message.type == 4 && !TextUtils.isEmpty(message.payload)) {
            MessagePayload messagePayload = JSONObject.parseObject(message.payload, MessagePayload.class);
            if (messagePayload.code == 100) {
                ijkVideoView.release();
            }
        }
    }

    @Override
    public void onSceneChanged(String scene) {
        LogUtils.dTag("--onSceneChanged--", scene);
        // The tests run in order, so a scene name containing "wait" as well as "play" takes the
        // empty first branch and does nothing.
        if (scene.contains("firstFrameArrival") || scene.contains("wait")) {
        } else if (scene.contains("play")) {
            // Each play scene hands the view to switchResolution.
            switchResolution(ijkVideoView);
        } else if (scene.contains("stop")) {
            // Same ending as status 15: the player is released and the finish hint shown.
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
     * 1 plays on muted; 7 and 13 ask the host to wait (8); 14 requests this screen's QR (3); 15 ends the
     * game; 29 shows the service's error.
     */
    @Override
    public void LycpPlayerStatusCallback(String s) {
        LogUtils.dTag("LycpPlayerStatusCallback--", s);
        // Strings without "status" are dropped before JsonUtil parses them.
        if (StringUtils.isEmpty(s) || !s.contains("status")) {
            return;
        }
        int code = JsonUtil.getInt(s, "status");
        if (code == 1) {
            ijkVideoView.play();
            ijkVideoView.turnOffSound();
        } else if (code == 7 || code == 13) {
            EventBusUtil.post(new TaggedValue(8));
        } else if (code == 14) {
            sendEvent(3, ijkVideoView.getInputUrl());
        } else if (code == 15) {
            ijkVideoView.release();
            showView(tvFinishHint);
        } else if (code == 29) {
            // The toast text is read from the errorMessage field nested inside data.
            ToastUtils.showShort(JsonUtil.getString(JsonUtil.getString(s, "data"), "errorMessage"));
        }
    }

    @Override
    public void onStart() {
        // ijkVideoView is null before binding and after unbind, so each lifecycle forward checks
        // it first.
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
            ijkVideoView.onDestroy();
        }
        // Cancels RxTimer's timer along with the player teardown.
        RxTimer.cancelTimer();
        super.onDestroy();
    }

    @OnClick({R.id.btn_close_qr_code})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_close_qr_code) {
            rlQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * Shown here, then reposted as 7 with index 3 for the host's QR popup.
     */
    @Override
    public void showQrCode(QRResult qrResult) {
        // With empty bytes the local image is left as it was, but the result is still reposted
        // below.
        if (qrResult.getBytes().length > 0) {
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then shows no image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(qrResult.getBytes(), 0, qrResult.getBytes().length);
            ivQrCode.setImageBitmap(bitmap);
            rlQrCode.setVisibility(View.VISIBLE);
        }
        // Sets the index on the passed object itself before posting it.
        qrResult.setIndex(3);
        EventBusUtil.post(new TaggedValue(7, qrResult));
    }

    @Override
    public void dismissQrCode() {
        rlQrCode.setVisibility(View.GONE);
    }

    public void requestVideoFocus() {
        // The view is made focusable first, because requestFocus does nothing on a view that
        // cannot take focus.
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
     * Every key is consumed: Back asks to exit, OK closes an open QR code.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && rlQrCode.getVisibility() == View.VISIBLE) {
            rlQrCode.setVisibility(View.GONE);
        }
        return true;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Menu and gamepad Start, on key up, open DialogHelper's exit dialog rather than the
        // ExitConfirmDialog used for Back.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            DialogHelper.showExitDialog(getActivity());
        }
        return true;
    }

    public void showQrCodeBg() {
        ivQrCodeBg.setVisibility(View.VISIBLE);
    }

    public void hideQrCodeBg() {
        // INVISIBLE keeps the background's layout space, unlike GONE.
        ivQrCodeBg.setVisibility(View.INVISIBLE);
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(context) {
                @Override
                public void onConfirm() {
                    // The player is released before the activity finishes.
                    ijkVideoView.release();
                    getActivity().finish();
                }
            };
        }
        exitDialog.show();
    }
}
