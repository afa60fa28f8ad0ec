/*
 * A full-screen dialog that lists a game's control options in a vertical list and swaps the panel
 * beside it as list items gain or lose focus. The three tagged options are a QR-code virtual
 * handle, a physical USB controller and an on-screen remote-control key map. Items are built in
 * onCreated from the values given to the chained setters, so those setters must run before the
 * dialog is created. In mode 0 the dialog registers with the shared QrCodeManager between onStart
 * and onStop and turns its onReady and onExpired callbacks into loading, shown, failed or
 * terminated QR states. Key handlers move focus between the list and the key panel and record an
 * exit code, which is reported with the focused option type and the stay duration when the dialog
 * is dismissed; subclasses receive result codes through onResultCode.
 */
package com.tv.market.operator.view.gameoperation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.KeyMarkModel;
import com.tv.market.operator.entity.MenuItemEntry;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.qrcode.QrCodeCallback;
import com.tv.market.operator.util.qrcode.QrCodeManager;
import com.tv.market.operator.util.qrcode.QrCodeView;
import com.tv.market.operator.util.qrcode.ScanListener;
import com.tv.market.operator.view.SpacesItemDecoration;
import com.tv.market.operator.view.dialog.BaseDialog;
import com.tv.market.operator.view.gamemenu.QRCodeRequestSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 手柄配置
 */
public abstract class GameOperationGuideDialog extends BaseDialog implements QrCodeCallback, KeyFocusListener {

    @BindView(R.id.key_grid_select)
    KeyCodeLayout mKeyCodeLayout;
    @BindView(R.id.game_operation_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_qr_code)
    View qrCodeLayout;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.im_code_failed)
    ImageView ivQrCodeFailed;
    @BindView(R.id.layout_qr_code_failed)
    View qrCodeFailedLayout;
    @BindView(R.id.qr_code_retry_loading)
    ProgressBar qrCodeRetryLoading;
    @BindView(R.id.failed_msg)
    TextView tvQrCodeRetryMsg;
    @BindView(R.id.retry_qr_code)
    TextView tvQrCodeRetryBtn;
    @BindView(R.id.tv_not_config)
    TextView tvNotConfig;
    @BindView(R.id.iv_usb_device)
    ImageView ivUseDevice; // 实体手柄图
    @BindView(R.id.iv_remote_control_bg) // 遥控器图片
            ImageView ivRemoteControlBg;
    @BindView(R.id.virtual_handle_view)
    View virtualHandleView;
    @BindView(R.id.frame_key_parent)
    FrameLayout mFrameKeyParent;
    @BindView(R.id.layout_remote_control)
    View remoteControlLayout;
    @BindView(R.id.tv_remote_control_tip)
    TextView tvRemoteControlTip;
    @BindView(R.id.reality_handle_view)
    View realityHandleView;
    @BindView(R.id.reality_handle_toast_tip)
    TextView realityHandleToast;
    @BindView(R.id.reality_handle_connect_tip)
    TextView realityHandleConnectTip;
    @BindView(R.id.virtual_handle_toast_tip)
    TextView virtualHandleToast;
    /**
     * A one-pixel button that is made visible only while focusControlFromList takes focus away
     * from the list, then hidden again.
     */
    @BindView(R.id.focus_1px)
    Button focus1px;
    @BindView(R.id.btn_start)
    Button btRemoteControlStart;
    @BindView(R.id.btn_reset)
    Button btRemoteControlReset;

    /**
     * Cast from the constructor's context, so constructing this dialog with a context that is not
     * an Activity throws ClassCastException.
     */
    private final Activity activity;
    private int gameType;
    private ArrayList<Integer> keyCodes;
    private String usbDeviceImageUrl;
    private String remoteControlBgUrl;
    /**
     * Filled from the app's InitBean in onCreated; it stays null when no InitBean exists, and then
     * tvNotConfig keeps the text from its layout.
     */
    String gamePopupNotSetWord;
    private String gameId;

    /**
     * Set only by onReady, so it is null until the QR manager first reports; isQrCodeReady then
     * returns false and isQrCodeRetryable returns true.
     */
    private QrCodeView qrCodeHelper;
    private QRCodeRequestSource gameMenu;
    private RemoteKeyMapper.ResultCallback onKeySetSuccessListener;
    /**
     * Passed to RemoteKeyMapper.setRadius when the key mapper is first created; later changes have
     * no effect on an existing mapper.
     */
    private int keyLayoutStyle;

    /**
     * Starts as an empty list, but the setter can replace it with null; the reads in
     * updateRemoteControl and bindKeyLayout check for null and for an empty list.
     */
    private List<KeyCodeConfig> keyCodeConfigs = new ArrayList<>();

    /**
     * The setters return this so calls can be chained, and their values are read in onCreated or
     * later focus handling, so they must be set before the dialog is shown.
     */
    public GameOperationGuideDialog setGameMenu(QRCodeRequestSource gameMenu) {
        this.gameMenu = gameMenu;
        return this;
    }

    public GameOperationGuideDialog setImageUrl(String imageUrl) {
        this.usbDeviceImageUrl = imageUrl;
        return this;
    }

    public GameOperationGuideDialog setKeyLayoutStyle(int keyLayoutStyle) {
        this.keyLayoutStyle = keyLayoutStyle;
        return this;
    }

    public GameOperationGuideDialog setKeyCodeConfigs(List<KeyCodeConfig> keyCodeConfigs) {
        this.keyCodeConfigs = keyCodeConfigs;
        return this;
    }

    /**
     * This id is stamped on each KeyMarkModel built in bindKeyLayout and handed to the key mapper
     * through setGameId2.
     */
    public GameOperationGuideDialog setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * 设置游戏类型，按键列表，替换按键背景图
     * gameType 游戏类型
     * keyCodes 游戏按键列表
     * bgUrl 遥控的背景图地址
     */
    public GameOperationGuideDialog setGameParams(int gameType, ArrayList<Integer> keyCodes, String bgUrl) {
        this.gameType = gameType;
        this.keyCodes = keyCodes;
        this.remoteControlBgUrl = bgUrl;
        return this;
    }

    /**
     * Any value other than 0 turns off the QR flow, and the A1208 report then sends "2" instead of
     * "0".
     */
    private int mode = 0;// 0: QR code flow enabled

    public GameOperationGuideDialog(Context context, int mode) {
        super(context);
        this.activity = (Activity) context;
        this.mode = mode;
        // The QR manager is fetched only in mode 0, so it stays null in other modes and the code
        // that touches it sits behind mode checks.
        if (this.mode == 0) {
            qrCodeManager = QrCodeManager.getInstance();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_game_operation_guide, null);
    }

    @Override
    protected void bindViews(View proxyView) {
        // The passed proxyView is not used; the bound fields come from the dialog itself.
        ButterKnife.bind(this);
    }

    /**
     * Stamped in onShown and subtracted in reportStayDuration.
     */
    long startTime;

    @Override
    protected void onShown() {
        super.onShown();
        startTime = System.currentTimeMillis();
        // A1208 上报 包含的功能类型
        if (menuItems != null && menuItems.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < menuItems.size(); i++) {
                String tag = menuItems.get(i).tag;
                switch (tag) {
                    case "vir_hand_shank":
                        stringBuffer.append("-虚拟手柄");
                        break;
                    case "vir_usb_device":
                        stringBuffer.append("-实体外设");
                        break;
                    case "vir_remote_control":
                        stringBuffer.append("-遥控器");
                        break;
                }
            }
            // The fourth field is "0" when the QR flow is on and "2" otherwise.
            EventReporter.reportEvent("A1208", "1", "", mode == 0 ? "0" : "2", stringBuffer.toString());
        }
    }

    private QrCodeManager qrCodeManager;

    @Override
    protected void onStart() {
        super.onStart();
        if (mode == 0) {
            // This registration is paired with the removal in onStop, so the shared manager calls
            // back only while the dialog is started.
            qrCodeManager.addCallback(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mode == 0) {
            qrCodeManager.removeCallback(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // In mode 0, any dismissal not started by the menu keys reports result 1 to the subclass.
        // A menu-key exit has already reported 2 and set userDismissed, so it is not reported
        // twice.
        if (mode == 0 && !userDismissed) onResultCode(1);
        reportStayDuration();
        dismiss();
    }

    /**
     * Set to true only by the menu-key branch of onKeyDown, and reset to false in onCreated.
     */
    boolean userDismissed;
    ArrayList<MenuItemEntry> menuItems;
    GameOperationAdapter adapter;

    @Override
    protected void onCreated() {
        userDismissed = false;
        // The option list depends on gameType, keyCodes and keyCodeConfigs, which setGameParams
        // and setKeyCodeConfigs must have supplied.
        menuItems = GameOperationManager
                .buildMenuItems(gameType, keyCodes, keyCodeConfigs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        adapter = new GameOperationAdapter(getContext(), menuItems);
        // The dialog itself is given to the adapter as its listener; onFocusChanged below is the
        // KeyFocusListener method it implements.
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        InitBean initBean = MyApp.getInstance().getInitBean();
        if (initBean != null) {
            gamePopupNotSetWord = initBean.getGamePopupNotSetWord();
        }
    }

    /**
     * Hold the tag and position of the last item that gained focus. They are not cleared on focus
     * loss, so key handling and getReportType see the most recent item.
     */
    String focusedTag;
    int focusedPosition;

    @Override
    public void onFocusChanged(View v, boolean hasFocus, int position) {
        Object tagObj = v.getTag();
        // Views without a tag are ignored, so only the tagged option rows drive the panels.
        if (tagObj == null) return;
        String tag = tagObj.toString();
        if (hasFocus) {
            focusedTag = tag;
            focusedPosition = position;
            // focusControlFromList can leave the remote-control panel visible after the list loses
            // focus, so moving onto another option hides that panel directly.
            if (tag.equals("vir_hand_shank")
                    || tag.equals("vir_usb_device")) {
                remoteControlLayout.setVisibility(View.GONE);
            }
        }
        // Each updater receives both focus gain and focus loss, showing its panel on gain and
        // hiding it on loss.
        switch (tag) {
            case "vir_hand_shank":
                updateVirtualHandle(hasFocus);
                break;
            case "vir_usb_device":
                updateUsbDevice(hasFocus);
                break;
            case "vir_remote_control":
                updateRemoteControl(hasFocus);
                break;
        }
        LogUtils.d(hasFocus + "--onItemFocusChange tag: --" + tag);
    }

    /**
     * Set to "0" for Back, "1" for confirming the handle or USB option, and "2" for the menu keys.
     * It stays null if the dialog closes another way and is reported as it is.
     */
    String exitCode;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("--GameOperationGuideDialog dispatchKeyEvent -----------: "
                + event.getKeyCode() + ", " + event.getRepeatCount());
        // The action is not checked, so whichever confirm event arrives first while a handle or
        // USB option is focused closes the dialog. On the remote-control option, confirm falls
        // through to the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if ("vir_hand_shank".equals(focusedTag)) {
                    exitCode = "1";
                    dismiss();
                    return true;
                } else if ("vir_usb_device".equals(focusedTag)) {
                    exitCode = "1";
                    dismiss();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                exitCode = "0";
                // Back only records the exit code; the super call still performs the normal back
                // handling.
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("--GameOperationGuideDialog onKeyDown -----------: " + keyCode + ", " + event.getRepeatCount());
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // In mode 0 these keys do not dismiss the dialog here. They hand result 2 to the
                // subclass and mark the exit as user-driven so that onDismiss does not also report
                // 1.
                if (mode == 0) {
                    userDismissed = true;
                    exitCode = "2";
                    onResultCode(2);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusListFromControl()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusControlFromList()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the first item and down on the last item are consumed while the list has
                // focus, so focus cannot leave the list vertically. For example, with 3 items,
                // Down at position 2 is swallowed.
                if (focusedPosition == 0 && mRecyclerView.hasFocus())
                    return true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusedPosition == adapter.getItemCount() - 1 && mRecyclerView.hasFocus())
                    return true;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The list position saved when focus moves into the key panel, used to return to the same row.
     */
    private int lastFocusPosition;

    /**
     * Acts only when focus is outside the list and sits on the start button or the leftmost key,
     * so Left on inner keys keeps moving within the panel. It restores the focusability that
     * focusControlFromList removed and focuses the saved row, or the list itself if that row is
     * not laid out. It returns true when it moved focus.
     */
    private boolean focusListFromControl() {
        if (!mRecyclerView.hasFocus()) {
            View viewLeftMost = KeyMarkUtils.findLeftmostView(keyLayoutView);
            if (btRemoteControlStart.hasFocus()
                    || (viewLeftMost != null && viewLeftMost.hasFocus())) {
                mRecyclerView.setFocusable(true);
                mRecyclerView.setFocusableInTouchMode(true);
                View child = mRecyclerView.getLayoutManager().findViewByPosition(lastFocusPosition);
                if (child != null) {
                    child.requestFocus();
                } else {
                    mRecyclerView.requestFocus();
                }
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves focus only from the remote-control row while the list has focus. It saves the row,
     * makes the list unfocusable so focus cannot jump back, and keeps the panel visible.
     */
    private boolean focusControlFromList() {
        if (focusedTag != null && focusedTag.equals("vir_remote_control")
                && mRecyclerView.hasFocus()) {
            lastFocusPosition = focusedPosition;
            focus1px.setVisibility(View.VISIBLE);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setFocusableInTouchMode(false);
            mRecyclerView.clearFocus();
            remoteControlLayout.setVisibility(View.VISIBLE);
            // When every key is mapped, the keys are made unfocusable and the start button takes
            // focus; otherwise the keys become focusable and focus goes to an unset key.
            // keyLayoutView already exists here because updateRemoteControl ran when the remote
            // row gained focus.
            if (KeyMarkUtils.isAllKeysSet(keyMarks)) {
                KeyMarkUtils.setKeysFocusable(keyLayoutView, false);
                btRemoteControlStart.setFocusable(true);
                btRemoteControlStart.setFocusableInTouchMode(true);
                btRemoteControlStart.requestFocus();
            } else {
                KeyMarkUtils.setKeysFocusable(keyLayoutView, true);
                KeyMarkUtils.focusUnsetKeys(keyLayoutView);
            }
            focus1px.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReady(QrCodeView viewHelper) {
        // The helper is stored even when the handle row is not focused, so its status is picked up
        // the next time that row gains focus.
        qrCodeHelper = viewHelper;
        View itemView = mRecyclerView.getFocusedChild();
        if (itemView == null) return;
        if ("vir_hand_shank".equals(itemView.getTag().toString())) {
            // status 1: loaded, 2: failed, otherwise terminated
            if (viewHelper.getStatus() == 1) {
                showQrCode();
            } else if (viewHelper.getStatus() == 2) {
                showQrCodeFailed();
            } else {
                showQrCodeTerminated();
            }
        }
    }

    @Override
    public void onExpired() {
        // A new code is requested only while the handle row is focused; otherwise the request
        // waits for updateVirtualHandle to run on focus gain.
        View itemView = mRecyclerView.getFocusedChild();
        if (itemView == null) return;
        if ("vir_hand_shank".equals(itemView.getTag().toString())) {
            loadQrCode();
        }
    }

    /**
     * In mode 0 the loading state is shown first. It is then replaced by the terminated state when
     * status 3 blocks retries, left in place while a new code is requested if no bitmap is ready,
     * or replaced by the code itself. Other modes show an empty QR frame with the tip. On focus
     * loss, polling stops and the panel is hidden.
     */
    private void updateVirtualHandle(boolean hasFocus) {
        if (hasFocus) {
            if (mode == 0) {
                showQrCodeLoading();
                if (!isQrCodeRetryable()) {
                    showQrCodeTerminated();
                } else if (!isQrCodeReady()) {
                    // The loading toast is shown only when no request is already in flight.
                    if (!qrCodeManager.isRequesting()) {
                        virtualHandleToast.setText("二维码正在加载中...");
                        virtualHandleToast.setVisibility(View.VISIBLE);
                    }
                    loadQrCode();
                } else {
                    showQrCode();
                }
            } else {
                String tip = StringUtils.getString(R.string.handle_toast_tip);
                virtualHandleToast.setText(tip);
                virtualHandleToast.setVisibility(View.VISIBLE);
                qrCodeLayout.setBackgroundResource(R.mipmap.qr_code_empty);
                ivQrCode.setVisibility(View.GONE);
                qrCodeFailedLayout.setVisibility(View.GONE);
                virtualHandleView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mode == 0) cancelQrPolling();
            if (virtualHandleView.getVisibility() == View.VISIBLE) {
                virtualHandleView.setVisibility(View.GONE);
            }
        }
    }

    private void loadQrCode() {
        // Returns without a request in mode 1, without a gameMenu, or when gameMenu gives no
        // request.
        if (mode == 1) return;
        if (gameMenu == null) return;
        OnQRCodeRequest url = gameMenu.getQRCodeRequest();
        if (url == null) return;
        LogUtils.d("--qr code 加载二维码");
        qrCodeManager.requestQrCode(1, url);
    }

    private void cancelQrPolling() {
        LogUtils.d("--qr code polling 取消二维码结果轮询");
        if (mode == 0) {
            qrCodeManager.cancelPolling();
        }
    }

    /**
     * Callers reach this only after qrCodeHelper is set, either right after onReady assigns it or
     * after isQrCodeReady has confirmed it is non-null. A0841 is reported every time the code is
     * shown.
     */
    private void showQrCode() {
        LogUtils.d("--qr code 显示二维码");
        EventReporter.reportEvent("A0841", "1", "", "0");
        String tip = StringUtils.getString(R.string.handle_toast_tip);
        virtualHandleToast.setText(tip);
        virtualHandleToast.setVisibility(View.VISIBLE);
        qrCodeLayout.setBackgroundResource(R.mipmap.qr_code_bg);
        qrCodeFailedLayout.setVisibility(View.GONE);
        ivQrCode.setVisibility(View.VISIBLE);
        qrCodeHelper.showOn(ivQrCode);
        qrCodeHelper.setScanListener(new ScanListener() {
            @Override
            public void onScanned() {
                EventReporter.reportEvent("A0842", "1", "", "0");
                GameOperationManager.prefs.put("key_virtual_handle_connected", 1);
                GameOperationGuideDialog.this.dismiss();
            }
        });
        if (virtualHandleView.getVisibility() == View.GONE)
            virtualHandleView.setVisibility(View.VISIBLE);
    }

    /**
     * The failed state puts a white retry button on a selected background, while the loading state
     * greys the button on an unselected background. Both show the failure area over a half-dark
     * panel instead of the code.
     */
    private void showQrCodeFailed() {
        qrCodeRetryLoading.setVisibility(View.GONE);
        ivQrCodeFailed.setVisibility(View.VISIBLE);
        tvQrCodeRetryMsg.setText(R.string.game_qr_code_failed_msg);
        tvQrCodeRetryBtn.setTextColor(Color.WHITE);
        tvQrCodeRetryBtn.setBackgroundResource(R.drawable.shape_status_bar_bg_select);
        qrCodeFailedLayout.setVisibility(View.VISIBLE);
        ivQrCode.setVisibility(View.GONE);
        virtualHandleView.setBackgroundResource(R.color.block_50);
        virtualHandleView.setVisibility(View.VISIBLE);
    }

    private void showQrCodeLoading() {
        qrCodeRetryLoading.setVisibility(View.VISIBLE);
        ivQrCodeFailed.setVisibility(View.GONE);
        tvQrCodeRetryMsg.setText(R.string.game_qr_code_retry);
        tvQrCodeRetryBtn.setTextColor(Color.parseColor("#90ffffff"));
        tvQrCodeRetryBtn.setBackgroundResource(R.drawable.shape_status_bar_bg_unselect);
        qrCodeFailedLayout.setVisibility(View.VISIBLE);
        ivQrCode.setVisibility(View.GONE);
        virtualHandleView.setBackgroundResource(R.color.block_50);
        virtualHandleView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the failed and loading states, this state hides the retry button with INVISIBLE and
     * shows the termination tip.
     */
    private void showQrCodeTerminated() {
        qrCodeRetryLoading.setVisibility(View.GONE);
        ivQrCodeFailed.setVisibility(View.VISIBLE);
        tvQrCodeRetryMsg.setText(R.string.game_qr_code_terminate_tip);
        tvQrCodeRetryBtn.setVisibility(View.INVISIBLE);
        qrCodeFailedLayout.setVisibility(View.VISIBLE);
        ivQrCode.setVisibility(View.GONE);
        virtualHandleView.setBackgroundResource(R.color.block_50);
        virtualHandleView.setVisibility(View.VISIBLE);
    }

    private boolean isQrCodeReady() {
        if (qrCodeHelper == null) return false;
        return qrCodeHelper.isBitmapReady();
    }

    private boolean isQrCodeRetryable() {
        // A missing helper counts as retryable, so the first focus on the handle row requests a
        // code. Status 3 blocks retries.
        if (qrCodeHelper == null) return true;
        // status 3: terminated
        return qrCodeHelper.getStatus() != 3;
    }

    private void updateUsbDevice(boolean hasFocus) {
        if (hasFocus) {
            // The device image is loaded only when a URL was given; otherwise the view keeps its
            // layout image.
            if (!StringUtils.isEmpty(usbDeviceImageUrl)) {
                ivUseDevice.setBackgroundResource(R.color.translate);
                ImageLoader.loadImageWithPlaceholder(getContext(), usbDeviceImageUrl, ivUseDevice, 0);
            }
            realityHandleToast.setVisibility(View.VISIBLE);
            realityHandleView.setVisibility(View.VISIBLE);
            // The connect tip is hidden only when the stored flag equals 1.
            int realityHandleConnect = GameOperationManager.prefs.getInt("key_reality_handle_connected");
            if (realityHandleConnect == 1) {
                realityHandleConnectTip.setVisibility(View.GONE);
            } else {
                realityHandleConnectTip.setVisibility(View.VISIBLE);
            }
        } else {
            realityHandleView.setVisibility(View.GONE);
        }
    }

    private void updateRemoteControl(boolean hasFocus) {
        if (hasFocus) {
            remoteControlLayout.setVisibility(View.VISIBLE);
            boolean hasBgImg = !TextUtils.isEmpty(remoteControlBgUrl);
            // The key layout is bound before branching, so keyLayoutView exists for both the
            // configured and unconfigured cases.
            bindKeyLayout();
            // Without key configs the panel shows the not-configured state. The built-in no-key
            // background and message appear only when there is no background URL; with a URL, only
            // the image is loaded and tvNotConfig's visibility is left unchanged.
            if (keyCodeConfigs == null || keyCodeConfigs.size() <= 0) {
                if (!TextUtils.isEmpty(gamePopupNotSetWord)) {
                    tvNotConfig.setText(gamePopupNotSetWord);
                }
                if (!hasBgImg) {
                    tvNotConfig.setVisibility(View.VISIBLE);
                    ivRemoteControlBg.setImageResource(R.mipmap.bg_remote_control_no_key);
                } else {
                    ImageLoader.loadImage(activity, remoteControlBgUrl, ivRemoteControlBg);
                }
                tvRemoteControlTip.setVisibility(View.GONE);
                mKeyCodeLayout.setVisibility(View.GONE);
                btRemoteControlReset.setVisibility(View.GONE);
            } else {
                tvNotConfig.setVisibility(View.GONE);
                tvRemoteControlTip.setVisibility(View.VISIBLE);
                mKeyCodeLayout.setVisibility(View.VISIBLE);
                btRemoteControlReset.setVisibility(View.VISIBLE);
                // The tip text switches to the done message once every KeyMarkModel built by
                // bindKeyLayout is set.
                if (KeyMarkUtils.isAllKeysSet(keyMarks)) {
                    tvRemoteControlTip.setText(R.string.remote_key_set_done_tip);
                } else {
                    tvRemoteControlTip.setText(R.string.remote_control_tip);
                }
                if (hasBgImg) {
                    ImageLoader.loadImage(activity, remoteControlBgUrl, ivRemoteControlBg);
                }
            }
        } else {
            remoteControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily on the first bindKeyLayout call and reused afterwards, so its builder
     * settings are fixed at that first creation.
     */
    private RemoteKeyMapper keyLayoutView;

    private void bindKeyLayout() {
        int type;
        // Mode 0 gives the mapper type 0, and every other mode gives type 2.
        if (mode == 0) {
            type = 0;
        } else {
            type = 2;
        }
        if (keyCodeConfigs != null && keyCodeConfigs.size() > 0) {
            // keyMarks is rebuilt from the configs on each focus gain, so repeated focus does not
            // duplicate marks.
            keyMarks.clear();
            for (KeyCodeConfig keyCodeConfig : keyCodeConfigs) {
                KeyMarkModel keyMarkModel = new KeyMarkModel();
                keyMarkModel.setGameId(gameId);
                keyMarkModel.setX((float) keyCodeConfig.getX());
                keyMarkModel.setY((float) keyCodeConfig.getY());
                // nextInt(40) returns 0 to 39, so each mark gets a random radius from 30 to 69 on
                // every rebuild.
                keyMarkModel.setRadiu(new Random().nextInt(40) + 30);
                keyMarkModel.setKeyCode(keyCodeConfig.getMappingKeyCode());
                keyMarkModel.setKeyName(keyCodeConfig.getButtonName());
                keyMarks.add(keyMarkModel);
            }
            if (keyLayoutView == null) {
                keyLayoutView = RemoteKeyMapper.create(activity)
                        .setGameId2(gameId)
                        .setRadius(keyLayoutStyle)
                        .setKeyCodeLayout(mKeyCodeLayout)
                        .setContainer(mFrameKeyParent)
                        .setType(type);
                // The callback is attached only at creation, so addOnKeySetSuccessListener must be
                // called before the remote row first gains focus.
                if (onKeySetSuccessListener != null) {
                    keyLayoutView.setCallback(onKeySetSuccessListener);
                }
            }
            keyLayoutView
                    .bindModels(keyMarks)
                    .render();
        } else {
            // Without configs the mapper is still created but nothing is bound or rendered.
            if (keyLayoutView == null) {
                keyLayoutView = RemoteKeyMapper.create(activity)
                        .setGameId2(gameId)
                        .setRadius(keyLayoutStyle)
                        .setKeyCodeLayout(mKeyCodeLayout)
                        .setContainer(mFrameKeyParent)
                        .setType(type);
                if (onKeySetSuccessListener != null) {
                    keyLayoutView.setCallback(onKeySetSuccessListener);
                }
            }
        }
    }

    /**
     * Shared by bindKeyLayout, which fills it, and the isAllKeysSet checks; it stays empty until
     * configs exist.
     */
    private ArrayList<KeyMarkModel> keyMarks = new ArrayList<>();

    /**
     * Keeps a single listener, and each call replaces the previous one.
     */
    public void addOnKeySetSuccessListener(RemoteKeyMapper.ResultCallback listener) {
        this.onKeySetSuccessListener = listener;
    }

    void reportStayDuration() {
        // Math.abs keeps the value positive if the clock moved backwards. Integer division
        // truncates to whole seconds, so 12,500 ms is reported as "12".
        long duration = Math.abs(System.currentTimeMillis() - startTime);
        EventReporter.reportEvent("A1210", "1", "", getReportType(),
                exitCode, String.valueOf(duration / 1000));
    }

    String getReportType() {
        // Maps the last-focused option to a report code: the handle is "0", USB is "1", and the
        // remote, no focus, or any other tag is "2".
        if (focusedTag == null) return "2";
        switch (focusedTag) {
            case "vir_remote_control":
                return "2";
            case "vir_usb_device":
                return "1";
            case "vir_hand_shank":
                return "0";
            default:
                return "2";
        }
    }

    @Override
    protected float getDimAmount() {
        // Returning 0 leaves the content behind the dialog undimmed.
        return 0;
    }

    /**
     * Called with 1 when a mode-0 dialog is dismissed other than by the menu keys, and with 2 when
     * those keys are pressed in mode 0.
     */
    protected abstract void onResultCode(int resultCode);

    @Override
    protected boolean isWidthMatchParent() {
        // Together with isHeightMatchParent, this makes the dialog fill the screen.
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }
}
