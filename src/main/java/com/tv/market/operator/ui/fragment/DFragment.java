/*
 * Hosts a cloud-game stream in a TelevisionVideoView. newInstance packs the arguments,
 * initArguments reads them into fields, and initView then registers this fragment as the player
 * listener, sets the user identity and starts play with a Bundle of session settings. Player
 * callbacks drive the UI after that: a success hides the waiting layout, while certain messages,
 * scenes or status codes release the player and show the finish hint. Fragment lifecycle events
 * are passed to the video view before the superclass runs. Key handling, focus helpers and the QR
 * code overlay are public methods for a host to call, and confirming the exit dialog finishes the
 * activity.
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
import com.tv.market.operator.mvp.view.EmptyView;
import com.tv.market.operator.presenter.GameHistoryPresenter;
import com.tv.market.operator.entity.QRResult;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.dialog.ExitConfirmDialog;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

public class DFragment extends BaseSaasGameFragment implements EmptyView {
    @BindView(R.id.ijkVideoView)
    TelevisionVideoView ijkVideoView;
    @BindView(R.id.tv_wait_num)
    TextView tvWaitNum;
    @BindView(R.id.tv_finish_hint)
    TextView tvFinishHint;
    @BindView(R.id.ll_wait_game)
    RelativeLayout llWaitGame;
    @BindView(R.id.tv_game_last_time)
    TextView tvGameLastTime;
    @BindView(R.id.rl_game_last_time)
    RelativeLayout llGameLastTime;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.rl_qr_code)
    RelativeLayout rlQrCode;
    @BindView(R.id.iv_qr_code_bg)
    ImageView ivQrCodeBg;
    @BindView(R.id.btn_close_qr_code)
    Button btnCloseQrCode;

    /**
     * Set from the fragment arguments in initArguments. gamePackageName is both an input to the
     * cToken and the appName sent to the player.
     */
    private String gamePackageName;
    private String gameId;
    private String cToken;
    private long playTime;
    /**
     * Read from OperatorConfig in playGame only while empty, then kept in the field for later
     * calls.
     */
    private String appKey;
    private String appSecret;
    /**
     * Chooses LANDSCAPE or PORTRAIT as the orientation in the play bundle.
     */
    private boolean landscape;
    private boolean archived;
    /**
     * A value of 1 takes the priority path in playGame (priority 1, playTime 0). Any other value
     * passes playTime on.
     */
    private int userType;
    /**
     * Created on the first Back press and reused on every later one.
     */
    private ExitConfirmDialog exitDialog;
    private int priority = 1;
    private int queuePosition = 1;

    protected BasePresenter createPresenter2() {
        return createPresenter();
    }

    /**
     * Keys written here must match those read in initArguments, or the field silently falls back
     * to its default.
     */
    public static DFragment newInstance(String gamePackageName, String gameId, long playTime, String cToken, boolean landscape, boolean archived) {
        DFragment dFragment = new DFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_game_package_name", gamePackageName);
        bundle.putString("key_game_id", gameId);
        bundle.putLong("key_play_time", playTime);
        bundle.putString("key_ctoken", cToken);
        bundle.putBoolean("key_screen_orientation", landscape);
        bundle.putBoolean("key_is_archive", archived);
        bundle.getInt("key_user_type", 0);
        dFragment.setArguments(bundle);
        return dFragment;
    }


    @Override
    protected void initArguments(Bundle arguments) {
        // A missing string key gives null and a missing play time gives 0. The two booleans and
        // userType default to false and 0.
        gamePackageName = arguments.getString("key_game_package_name");
        gameId = arguments.getString("key_game_id");
        playTime = arguments.getLong("key_play_time");
        cToken = arguments.getString("key_ctoken");
        landscape = arguments.getBoolean("key_screen_orientation", false);
        archived = arguments.getBoolean("key_is_archive", false);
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
        // The listener and the user info are both set on the view before initPlayer issues
        // play(bundle).
        ijkVideoView.setLycpPlayerListener(this);
        initUserInfo();
        initPlayer();
    }


    private void initUserInfo() {
        if (ijkVideoView != null) {
            UserInfo userInfo = new UserInfo();
            // Builds the player user id from the logged-in account with a fixed prefix and suffix.
            // playGame rebuilds the same string when it generates the cToken, so the two should
            // change together.
            String userName = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "d";
            userInfo.userId = userName;
            String userToken = MyApp.getInstance().getUserInfo().getToken();
            userInfo.userToken = userToken;
            ijkVideoView.setUserInfo(userInfo);
        }
    }


    private void initPlayer() {
        playGame();
    }

    private void playGame() {
        if (ijkVideoView != null) {
            // A null or empty key or secret is looked up from OperatorConfig. A non-empty value
            // already in the field is kept.
            if (TextUtils.isEmpty(appKey)) {
                appKey = OperatorConfig.getInstance().getAppKey();
            }

            if (TextUtils.isEmpty(appSecret)) {
                appSecret = OperatorConfig.getInstance().getAppSecret();
            }
            String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            String userId = "RK3288-ROM-" + MyApp.getInstance().getUserInfo().getAccount() + "d";
            String userToken = MyApp.getInstance().getUserInfo().getToken();
            // The play bundle carries this local token, not the cToken field. It is derived from
            // the package name, user id, user token, app key, CHANNEL metadata and app secret.
            String cToken = CryptoUtils.generateCToken(gamePackageName, userId, userToken, appKey, channel, appSecret);
            Bundle bundle = new Bundle();

            bundle.putSerializable("orientation", landscape ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
            int appId = 1234567;
            bundle.putInt("appId", appId);
            String appName = gamePackageName;
            bundle.putString("appName", appName);
            String appChannel = "";
            bundle.putString("appChannel", appChannel);
            bundle.putString("cToken", cToken);
            bundle.putBoolean("archived", archived);
            bundle.putBoolean("enableAudioPlayer", false);
            bundle.putInt("internetSpeed", 400);
            // For userType 1 the bundle gets priority 1 and a play time of 0. Otherwise only
            // playTime is set, cast from long to int: 1800 stays 1800, but values above 2147483647
            // wrap.
            if (this.userType == 1) {
                bundle.putInt("priority", 1);
                bundle.putInt("playTime", 0);
            } else {
                bundle.putInt("playTime", (int) this.playTime);
            }
            ijkVideoView.play(bundle);
        }
    }


    @Override
    public void onError(ErrorType errorType, String info) {
        LogUtils.d(new Object[]{"onError--", info});
    }

    /**
     * Hides the waiting layout once the player reports that play succeeded.
     */
    @Override
    public void onSuccess() {
        LogUtils.d(new Object[]{"onSuccess--> 游戏play成功"});
        hideWaitGame();
    }

    @Override
    public void onExitQueue() {
        LogUtils.d(new Object[]{"onExitQueue--"});
    }

    @Override
    public void onMessage(Message msg) {
        LogUtils.d(new Object[]{"onMessage--", msg});
        if (msg == null) {
            return;
        }
        String payload = msg.payload;
        // Only type 4 messages with a non-empty JSON payload are parsed. A payload code of 100
        // releases the player, and all other messages are only logged.
        if (msg.type == 4) {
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
        LogUtils.d(new Object[]{"--onSceneChanged--", scene});
        // The branches are tested in order with contains, so only a scene that contains "stop" and
        // none of the earlier words shows the finish hint and releases the player. For example, a
        // scene with both "play" and "stop" matches the play branch and does nothing.
        if (scene.contains("firstFrameArrival")) {
        } else if (scene.contains("wait")) {
        } else if (scene.contains("play")) {
        } else if (scene.contains("cred")) {
        } else if (scene.contains("stop")) {
            showView(tvFinishHint);
            ijkVideoView.release();
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState netWorkState) {
        LogUtils.d(new Object[]{"onNetworkChanged--", netWorkState});
    }

    @Override
    public void onPlayStatus(int statusCode, long netDelayTime, String message) {
        LogUtils.d(new Object[]{"onPlayStatus--", message});
    }

    @Override
    public void onInputMessage(String input) {
    }

    @Override
    public void LycpPlayerStatusCallback(String result) {
        LogUtils.d(new Object[]{"HmcpPlayerStatusCallback--", result});
        if (!StringUtils.isEmpty(result)) {
            // The result is a JSON string. status is read only when the text contains "status",
            // and a code not listed below is ignored.
            if (result.contains("status")) {
                int status = JsonUtil.getInt(result, "status");
                // Status 1 starts playback and turns off sound. Statuses 7 and 13 both post a
                // TaggedValue with tag 8 on the event bus.
                if (status == 1) {
                    ijkVideoView.play();
                    ijkVideoView.turnOffSound();
                } else if (status == 7) {
                    EventBusUtil.post(new TaggedValue(8));
                } else if (status == 13) {
                    EventBusUtil.post(new TaggedValue(8));
                } else if (status == 14) {
                    // Status 14 dismisses the loading dialog and sends the player's input URL as
                    // event 4. Status 15 releases the player and shows the finish hint.
                    getLoadingDialog().dismiss();
                    sendEvent(4, ijkVideoView.getInputUrl());
                } else if (status == 15) {
                    ijkVideoView.release();
                    showView(tvFinishHint);
                } else if (status == 29) { //错误通知
                    // The toast text is the errorMessage field of the nested "data" JSON object in
                    // the result.
                    getLoadingDialog().dismiss();
                    ToastUtils.showShort(JsonUtil.getString(JsonUtil.getString(result, "data"), "errorMessage"));
                }
            }
        }
    }

    @Override
    public void onPlayerError(String code, String msg) {
        LogUtils.d(new Object[]{"onPlayerError--", code, msg});
    }


    @Override
    public void onStart() {
        // Each lifecycle override passes the call to the video view before calling super, and
        // skips the view if it is not bound.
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
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (ijkVideoView != null) {
            LogUtils.d(new Object[]{TAG, "timeframe -----------onDestroy"});
            ijkVideoView.onDestroy();
        }
        // Runs after the video view is destroyed and before super.onDestroy.
        RxTimer.cancelTimer();
        super.onDestroy();
    }

    @Override
    protected void initEvents() {

    }


    @Override
    public void showQrCode(QRResult value) {
        // The image is shown locally first. The same QRResult is then given index 4 and posted
        // with tag 7, so listeners receive the changed object.
        showQrCode4(value);
        value.setIndex(4);
        EventBusUtil.post(new TaggedValue(7, value));
    }

    private void showQrCode4(QRResult value) {
        // An empty byte array leaves the overlay as it was. Bytes that BitmapFactory cannot decode
        // give a null bitmap, which clears the image view, but the overlay is still made visible.
        if (value.getBytes().length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(value.getBytes(), 0, value.getBytes().length);
            ivQrCode.setImageBitmap(bitmap);
            rlQrCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissQrCode() {
        hideQrCode();
    }

    private void hideQrCode() {
        rlQrCode.setVisibility(View.GONE);
    }

    public void hideWaitGame() {
        llWaitGame.setVisibility(View.GONE);
    }

    @OnClick({R.id.btn_close_qr_code})
    public void onViewClicked(View view) {
        // Only the close button is bound to this handler, through the debounced listener in the
        // generated binding.
        switch (view.getId()) {

            case R.id.btn_close_qr_code:
                //关闭绑定二维码
                hideQrCode();
                break;

        }
    }


    /**
     * Makes the player focusable in both touch and non-touch modes before requesting focus, so
     * that key focus lands on the video view.
     */
    public void requestVideoFocus() {
        LogUtils.d(new Object[]{"--dFragment--setFocusable"});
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
     * Every path returns true, so the host treats every key-down as consumed. Back opens the exit
     * dialog, the thumb buttons are swallowed, and DPAD center hides the QR overlay when it is
     * visible.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{"dFragment", "onKeyDown -----------: " + keyCode + ", " + event.getRepeatCount()});
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return true;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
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

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{"FFragment", "onKeyUp -----------: " + keyCode});
        // Menu and Start open DialogHelper's exit dialog on key-up. Every key-up returns true,
        // including keys with no action.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            DialogHelper.showExitDialog(getActivity());
        }
        return true;
    }

    public void showQrCodeBackground() {
        ivQrCodeBg.setVisibility(View.VISIBLE);
    }

    public void hideQrCodeBackground() {
        // Uses INVISIBLE rather than GONE, so the background keeps its space in the layout.
        ivQrCodeBg.setVisibility(View.INVISIBLE);
    }

    public boolean isQrCodeShowing() {
        return rlQrCode.getVisibility() == View.VISIBLE;
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            // The anonymous dialog holds a reference to this fragment. Confirming releases the
            // player before finishing the hosting activity.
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

}
