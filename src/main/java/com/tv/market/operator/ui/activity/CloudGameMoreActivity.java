/*
 * Runs a cloud-game screen with four game panels, A, B, C and D, each created with the same game
 * arguments from the launching bundle. On start it opens a socket.io connection identified by
 * user, device, game and a new scene id. QR events from the socket are reposted on the event bus,
 * and incoming tagged events 1–4 become QR requests sent back over the socket. After four such
 * requests the loading dialog and waiting overlay are removed, unless a tag-8 event has already
 * switched to the waiting panel. Key presses move focus across the panels as a 2×2 grid (A, B on
 * top; C, D below) and are then forwarded to the focused panel.
 */
package com.tv.market.operator.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.entity.QRResult;
import com.tv.market.operator.presenter.SimplePresenter;
import com.tv.market.operator.ui.fragment.AFragment;
import com.tv.market.operator.ui.fragment.BFragment;
import com.tv.market.operator.ui.fragment.CFragment;
import com.tv.market.operator.ui.fragment.DFragment;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.DeviceIdUtil;
import com.tv.market.operator.util.SocketManager;
import com.tv.market.operator.util.UniqueIdGenerator;
import com.tv.market.operator.view.QrCodePopup;
import com.tv.market.operator.view.scaleview.ScaleTextView;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class CloudGameMoreActivity extends MyBaseActivity {

    /**
     * Filled from the bundle in initArguments and passed unchanged to all four fragments'
     * newInstance calls.
     */
    public String cToken;
    public String gamePackageName, gameId;
    public long playTime;
    public boolean screenOrientation, isArchive;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;

    private QrCodePopup qrCodeView;
    private DFragment fragmentD;

    private AFragment fragmentA;
    private BFragment fragmentB;
    private CFragment fragmentC;

    /**
     * Created in initSocket, used by onEventCome to emit requests, and disconnected in onDestroy.
     */
    private Socket socketClient;
    /**
     * A fresh id per initSocket call, sent in the connection query so the server can tell this
     * screen's connection apart.
     */
    private String sceneId;

    /**
     * Starts true and only ever becomes false, on the first tag-8 event; once false it blocks the
     * four-request reveal and limits keys to the two waiting-panel buttons.
     */
    private boolean canPlay = true;
    @BindView(R.id.rl_wait)
    RelativeLayout rlWait;
    @BindView(R.id.rl_wait_root)
    RelativeLayout rlWaitRoot;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game_more;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // Missing keys leave these strings null and playTime 0; orientation and archive default to
        // false.
        gamePackageName = bundle.getString("key_game_package_name");
        gameId = bundle.getString("key_game_id");
        playTime = bundle.getLong("key_play_time");
        cToken = bundle.getString("key_ctoken");
        screenOrientation = bundle.getBoolean("key_screen_orientation", false);
        isArchive = bundle.getBoolean("key_is_archive", false);

    }

    protected SimplePresenter buildPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    protected void initView() {
        // Keeps the display awake during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentA = AFragment.newInstance(gamePackageName, gameId, playTime, cToken, screenOrientation, isArchive);
        fragmentB = BFragment.newInstance(gamePackageName, gameId, playTime, cToken, screenOrientation, isArchive);
        fragmentC = CFragment.newInstance(gamePackageName, gameId, playTime, cToken, screenOrientation, isArchive);
        fragmentD = DFragment.newInstance(gamePackageName, gameId, playTime, cToken, screenOrientation, isArchive);

        // Each panel is added in its own transaction; commit schedules it, so the fragments may
        // not be attached yet when initSocket runs below.
        addFragment(R.id.container_a, fragmentA);
        addFragment(R.id.container_b, fragmentB);
        addFragment(R.id.container_c, fragmentC);
        addFragment(R.id.container_d, fragmentD);
        // The loading dialog shown next stays up until onEventCome sees the fourth request or a
        // tag-8 wait event.
        initSocket();
        qrCodeView = new QrCodePopup(this);
        getLoadingDialog().show();
    }

    private void initSocket() {
        sceneId = UniqueIdGenerator.generateId();
        //--Socket--
        io.socket.client.IO.Options opts = new io.socket.client.IO.Options();
        // forceNew makes the socket.io client open a new connection rather than reuse a cached
        // manager.
        opts.forceNew = true;
        // Reads the account straight from MyApp's user info, so that info must already be set when
        // this screen opens.
        opts.query = "userId=" + MyApp.getInstance().getUserInfo().getAccount()
                + "&deviceId=" + DeviceIdUtil.getAndroidId(this)
                + "&gameId=" + gameId
                + "&sceneId=" + sceneId;
        SocketManager.setOptions(opts);
        socketClient = SocketManager.createSocket();
        socketClient.connect();
        // Expects a JSON string in args[0]; null or empty payloads are dropped, others are parsed
        // into a QRResult and reposted as tag 5.
        socketClient.on("onQRCodeReady", new Emitter.Listener() {//接收
            @Override
            public void call(Object... args) {
                String data = (String) args[0];
                if (!TextUtils.isEmpty(data)) {
                    QRResult qrResult = JsonUtil.fromJson(data, QRResult.class);
                    EventBusUtil.post(new TaggedValue(5, qrResult));
                }
            }
        });
        // A non-empty payload is reposted as tag 6 with the raw string; the log line runs either
        // way.
        socketClient.on("onQRCodeClose", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = (String) args[0];
                if (!TextUtils.isEmpty(data)) {
                    EventBusUtil.post(new TaggedValue(6, data));
                }
                LogUtils.dTag(TAG, "socket close: ");
            }
        });
    }

    /**
     * Adds a fragment into the given container and commits straight away.
     */
    private void addFragment(int id, Fragment f) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(id, f);
        transaction.commit();
    }

    //试玩成功的切片
    private int playSuccessCount = 0;

    /**
     * Handles tags 1–4 (QR requests), 7 (QR result for the popup) and 8 (queue wait); other tags
     * are ignored. playSuccessCount counts every tag 1–4 event, duplicates included.
     */
    @Override
    public void onEventCome(TaggedValue value) {
        int code = value.getCode();
        if (code > 0 && code < 5) {
            // The tag itself becomes the request index and orientation is 1 or 2; e.g. tag 3 with
            // screenOrientation false sends index 3, orientation 2.
            OnQRCodeRequest onQRCodeRequest = (OnQRCodeRequest) value.getValue();
            onQRCodeRequest.setUserId(MyApp.getInstance().getUserInfo().getAccount());
            onQRCodeRequest.setDeviceId(CommonUtils.getDeviceId());
            onQRCodeRequest.setGameId(gameId);
            onQRCodeRequest.setIndex(value.getCode());
            onQRCodeRequest.setOrientaion(screenOrientation ? 1 : 2);
            socketClient.emit("onRequestQRCode", JsonUtil.toJson(onQRCodeRequest));
            ++playSuccessCount;
            LogUtils.d("--playSuccessNum--" + playSuccessCount);
            // Checked with ==, so only the fourth event reveals the game; a fifth or later does
            // nothing, and four repeats of one index also count as four.
            if (playSuccessCount == 4 && canPlay) {
                getLoadingDialog().dismiss();
                rlWaitRoot.setVisibility(View.GONE);
                fragmentA.requestPlayerFocus();
            }
        }
        // The popup gets the result together with the index carried inside that result.
        if (code == 7 && qrCodeView != null) {
            QRResult qrResult = (QRResult) value.getValue();
            qrCodeView.setQrResult(qrResult, qrResult.getIndex());
        } else if (code == 8) {//排队提示
            // The message is shown on every tag-8 event, but the switch into waiting mode happens
            // only once.
            LogUtils.d("--need  wait--");
            ((SimplePresenter) presenter).showMessage("A0830", "1", "", "", "");
            if (canPlay) {
                canPlay = false;
                rlWait.setVisibility(View.VISIBLE);
                getLoadingDialog().dismiss();
                tvOpenVip.requestFocus();
            }
        }
    }

    /**
     * Open-VIP posts tag 10 before finishing; exit just finishes.
     */
    @OnClick({R.id.tv_open_vip, R.id.tv_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_open_vip:
                EventBusUtil.post(new TaggedValue(10));
                finish();
                break;
            case R.id.tv_exit:
                finish();
                break;
        }
    }
    @BindView(R.id.tv_open_vip)
    ScaleTextView tvOpenVip;
    @BindView(R.id.tv_exit)
    ScaleTextView tvExit;

    /**
     * Handles focus moves first, then forwards the same key to whichever panel holds focus after
     * the move.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("--activity--" + keyCode);
        View v = getFocusedView();
        LogUtils.d("--focusView:" + (v == null ? null : v.getId()));
        // In waiting mode only left/right between the two buttons is acted on, and every key is
        // consumed.
        if (!canPlay) {
            if (tvOpenVip.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    tvExit.requestFocus();
                }
            } else if (tvExit.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    tvOpenVip.requestFocus();
                }
            }
            return true;
        }
        // With no panel focused, focus goes to A and the key falls through to A's handler below.
        if (!fragmentA.hasPlayerFocus() && !fragmentB.hasVideoFocus() && !fragmentC.hasVideoFocus() && !fragmentD.hasVideoFocus()) {
            fragmentA.requestPlayerFocus();
        } else {
            //region A
            if (fragmentA.hasPlayerFocus()) {
                // Each move clears the current panel's focus flag and the focused view, hides its
                // QR background, then focuses the target panel and shows its QR background.
                switch (keyCode) {
                    default:
                        break;
                    // Right from A goes to B; down from A goes to C.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        //移除A的焦点，并把焦点给B
                        fragmentA.clearPlayerFocus();
                        v.clearFocus();
                        fragmentA.hideQrCodeBg();
                        fragmentB.requestVideoFocus();
                        fragmentB.showQrCodeBg();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        //移除A的焦点，并把焦点给C
                        fragmentA.clearPlayerFocus();
                        v.clearFocus();
                        fragmentA.hideQrCodeBg();
                        fragmentC.requestVideoFocus();
                        fragmentC.showQrCodeBg();
                        break;
                }
                //endregion
            } else if (fragmentB.hasVideoFocus()) {
                //region B
                switch (keyCode) {
                    default:
                        break;
                    // Left from B returns to A; down from B goes to D.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        //移除B的焦点，并把焦点给A
                        fragmentB.clearVideoFocus();
                        v.clearFocus();
                        fragmentB.hideQrCodeBg();
                        fragmentA.requestPlayerFocus();
                        fragmentA.showQrCodeBg();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        //移除B的焦点，并把焦点给D
                        fragmentB.clearVideoFocus();
                        v.clearFocus();
                        fragmentB.hideQrCodeBg();
                        fragmentD.requestVideoFocus();
                        fragmentD.showQrCodeBackground();
                        break;
                }
                //endregion
            } else if (fragmentC.hasVideoFocus()) {
                //region C
                switch (keyCode) {
                    default:
                        break;
                    // Up from C returns to A; right from C goes to D.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        //移除C的焦点，并把焦点给A
                        fragmentC.clearVideoFocus();
                        v.clearFocus();
                        fragmentC.hideQrCodeBg();
                        fragmentA.requestPlayerFocus();
                        fragmentA.showQrCodeBg();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        //移除C的焦点，并把焦点给D
                        fragmentC.clearVideoFocus();
                        v.clearFocus();
                        fragmentC.hideQrCodeBg();
                        fragmentD.requestVideoFocus();
                        fragmentD.showQrCodeBackground();
                        break;
                }
                //endregion
            } else if (fragmentD.hasVideoFocus()) {
                //region D
                switch (keyCode) {
                    default:
                        break;
                    // Up from D goes to B; left from D goes to C.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        //移除D的焦点，并把焦点给B
                        fragmentD.clearVideoFocus();
                        v.clearFocus();
                        fragmentD.hideQrCodeBackground();
                        fragmentB.requestVideoFocus();
                        fragmentB.showQrCodeBg();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        //移除D的焦点，并把焦点给C
                        fragmentD.clearVideoFocus();
                        v.clearFocus();
                        fragmentD.hideQrCodeBackground();
                        fragmentC.requestVideoFocus();
                        fragmentC.showQrCodeBg();
                        break;
                }
            }
            //endregion
        }
        // Because this runs after the move, the D-pad press that moved focus also reaches the new
        // panel; B's handler is onKeyDown, the others use handleKeyDown. If no panel has focus the
        // key is consumed.
        if (fragmentA.hasPlayerFocus()) {
            return fragmentA.handleKeyDown(keyCode, event);
        } else if (fragmentB.hasVideoFocus()) {
            return fragmentB.onKeyDown(keyCode, event);
        } else if (fragmentC.hasVideoFocus()) {
            return fragmentC.handleKeyDown(keyCode, event);
        } else if (fragmentD.hasVideoFocus()) {
            return fragmentD.handleKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long mute press with A focused is passed to A's key-up handler.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE && fragmentA.hasPlayerFocus()) {
            return fragmentA.handleKeyUp(keyCode, event);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu and start open the QR popup over the root layout in every state, waiting mode
        // included, and are consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            if (qrCodeView != null) {
                qrCodeView.showPopup(mRlRoot);
            }
            return true;
        } else if (!canPlay) {
            // In waiting mode other key-ups get the default Activity handling instead of a panel.
            return super.onKeyUp(keyCode, event);
        } else if (fragmentA.hasPlayerFocus()) {
            return fragmentA.handleKeyUp(keyCode, event);
        } else if (fragmentB.hasVideoFocus()) {
            return fragmentB.onKeyUp(keyCode, event);
        } else if (fragmentC.hasVideoFocus()) {
            return fragmentC.handleKeyUp(keyCode, event);
        } else if (fragmentD.hasVideoFocus()) {
            return fragmentD.handleKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the screen, so leaving it always leads to onDestroy and the socket
        // teardown.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socketClient != null) {
            // Disconnects first, then removes both listeners registered in initSocket.
            socketClient.disconnect();
            socketClient.off("onQRCodeReady");
            socketClient.off("onQRCodeClose");
        }
    }

    /**
     * Returns the view holding focus in this window, or null when none does.
     */
    private View getFocusedView() {
        View v = getWindow().getDecorView().findFocus();
        LogUtils.d("--focus-aaa:" + v);
        return v;
    }
}
