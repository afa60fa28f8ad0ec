/*
 * Shows the in-game menu as a full-screen dialog and routes remote-control keys through it. In
 * onStart the main list is rebuilt from configured entries plus mouse, screen-setting,
 * network-check and help items. Focus changes on those items open side panels: the virtual-handle
 * QR code, the USB device picture, the remote-control key layout, help and network info.
 * onItemFocusChange records focusedTag, focusedPosition and the mouse and screen-setting flags,
 * and onKeyDown reads them to decide what LEFT and RIGHT do. The builder setters, above all
 * setVideoView, must run before the dialog is shown, because buildMenuEntries reads the video view
 * during onStart.
 */
package com.tv.market.operator.view.gamemenu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.KeyMarkModel;
import com.tv.market.operator.entity.MenuItemEntry;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.qrcode.QrCodeManager;
import com.tv.market.operator.util.qrcode.QrCodeView;
import com.tv.market.operator.util.qrcode.QrCodeCallback;
import com.tv.market.operator.util.qrcode.ScanListener;
import com.tv.market.operator.util.UsbDeviceMonitor;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.view.debuginfo.GameNetworkInofPlus;
import com.tv.market.operator.view.gameoperation.GameOperationManager;
import com.tv.market.operator.view.gameoperation.KeyCodeLayout;
import com.tv.market.operator.view.gameoperation.KeyMarkUtils;
import com.tv.market.operator.view.gameoperation.RemoteKeyMapper;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** 游戏运行菜单面板，提供手柄、鼠标、画面、网络检测、帮助等功能。 */
public class GameMenuPanel extends Dialog implements QrCodeCallback, MenuItemListener {
    /**
     * Used for adapters and image loading; release() sets it to null, so nothing that needs it may
     * run afterwards.
     */
    private Context context;
    @BindView(R.id.main_menu)
    MenuView mainMenuView;
    @BindView(R.id.sub_menu)
    MenuView subMenuView;
    @BindView(R.id.menu_des)
    TextView tvMenuTitle;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.im_code_failed)
    ImageView ivQrCodeFailed;
    @BindView(R.id.tv_not_config)
    TextView tvNotConfig;
    @BindView(R.id.failed_msg)
    TextView tvQrCodeRetryMsg;
    @BindView(R.id.qr_code_retry_loading)
    ProgressBar qrCodeRetryLoading;
    @BindView(R.id.retry_qr_code)
    TextView tvQrCodeRetryBtn;
    // 二维码相关UI
    @BindView(R.id.layout_qr_code)
    View qrCodeLayout;
    @BindView(R.id.layout_qr_code_failed)
    View qrCodeFailedLayout;
    @BindView(R.id.virtual_handle_view)
    View virtualHandleView;
    @BindView(R.id.reality_handle_view)
    View realityHandleView;
    @BindView(R.id.reality_handle_connect_tip)
    TextView realityHandleConnectTip;
    @BindView(R.id.img_help)
    ImageView ivHelp;
    @BindView(R.id.game_net_info_plus)
    GameNetworkInofPlus gameNetworkInofPlus;
    // 连接状态图标
    @BindView(R.id.icon_vir_hand_shank_status)
    ImageView icVirHandShankStatus;
    @BindView(R.id.icon_rel_hand_shank)
    ImageView icRelHandShank;
    @BindView(R.id.icon_rel_mouse)
    ImageView icRelMouse;
    // USB设备图片
    @BindView(R.id.iv_usb_device)
    ImageView ivUseDevice;
    // 键位布局
    @BindView(R.id.frame_key_parent)
    FrameLayout mFrameKeyParent;
    @BindView(R.id.key_grid_select)
    KeyCodeLayout mKeyCodeLayout;
    // 虚拟鼠标提示
    @BindView(R.id.vir_mouse_set_stauts)
    View virMouseLayout;
    @BindView(R.id.vir_mouse_set_stauts_icon)
    ImageView virMouseSetIcon;
    @BindView(R.id.vir_mouse_set_stauts_text)
    TextView virMouseSetText;
    @BindView(R.id.layout_remote_control)
    View remoteControlLayout;
    @BindView(R.id.iv_remote_control_bg)
    ImageView ivRemoteControlBg;
    // 设置键位按钮
    @BindView(R.id.tv_remote_control_tip)
    TextView tvRemoteControlTip;
    @BindView(R.id.btn_start)
    Button btRemoteControlStart;
    @BindView(R.id.btn_reset)
    Button btRemoteControlReset;
    /**
     * Main-menu position of the mouse item when it last got focus; D-pad LEFT and RIGHT pass it to
     * toggleMouse.
     */
    private int mouseFocusPosition;
    @BindView(R.id.focus_1px)
    Button focus1px;
    // 键位相关
    private RemoteKeyMapper keyLayout;
    /**
     * Rebuilt from keyCodeConfigs each time the remote-control item gains focus; isAllKeysSet
     * reads it to choose where focus goes and which tip is shown.
     */
    private ArrayList<KeyMarkModel> keyMarks = new ArrayList<>();
    private RemoteKeyMapper.ResultCallback keySetSuccessListener;
    private String gameId;
    /* 手柄辅助 */
    private boolean virtualHandleConnected = false;
    /**
     * Kept up to date by the USB listener and pushed to the status icons by
     * refreshVirtualHandleState in onStart.
     */
    private boolean relHandShankConnected;
    private boolean relMouseConnected;
    private UsbDeviceMonitor usbMonitor;
    private boolean mouseMode;
    private int keyLayoutType;
    private int keyLayoutStyle;
    private ArrayList<Integer> keyIds;
    private String remoteControlBgUrl;
    /**
     * Every focus change clears this, and it is set again only while the mouse item is the focused
     * row; onKeyDown reads it.
     */
    private boolean mouseMenuFocused;
    /**
     * Works like mouseMenuFocused, but for the screen-setting item; RIGHT opens the resolution
     * sub-menu while it is true.
     */
    private boolean screenSettingFocused;
    /**
     * Name of the active resolution, shown as the screen-setting summary; buildMenuEntries turns
     * null into an empty string.
     */
    private String currentResolution;
    private ArrayList<MenuItemEntry> mainMenuEntries = new ArrayList<>();
    private ArrayList<MenuItemEntry> subMenuEntries = new ArrayList<>();
    private MenuAdapter mainMenuAdapter;
    private MenuAdapter subMenuAdapter;
    private ArrayList<ResolutionInfo> resolutions = new ArrayList<>();
    private ResolutionListener menuListener;
    private QRCodeRequestSource dataProvider;
    /**
     * Non-null only after a long click installs the network panel's listener; cleared whenever a
     * focus change lands on anything other than the network-check item.
     */
    private PositionCallback keyEventListener;
    private int savedFocusPosition; // 进入键位设置前主菜单的焦点位置
    int focusedPosition; // 记录之前焦点位置
    /**
     * Tag of the last main-menu row to gain focus; losing focus does not clear it.
     */
    String focusedTag;
    String notConfiguredTip;
    private ArrayList<MenuItemEntry> configEntries;
    private boolean networkCheckFocused;
    private boolean firstConnect = true; // 首次连接标识
    /**
     * Position of the row given the fake background by a long click, or -1 when no row is marked.
     */
    private int fakeBgPosition = -1;
    private List<KeyCodeConfig> keyCodeConfigs;
    /**
     * Null until the QR manager first calls onReady; the QR helpers treat null as "not ready yet"
     * but "still active".
     */
    private QrCodeView qrCodeController;
    private String usbDeviceImageUrl;
    private TelevisionVideoView videoView;

    private QrCodeManager qrCodeManager;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Handle of the two-second mouse-hint timer; it is not in compositeDisposable, so onStop's
     * clear() leaves it running.
     */
    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * keyCodeConfigs starts as an empty list, so the size checks in updateRemoteControl work even
     * if setKeyCodeConfigs is never called.
     */
    public GameMenuPanel(Context context) {
        super(context, R.style.GameMenu);
        this.keyCodeConfigs = new ArrayList<>();
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        qrCodeManager = QrCodeManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views stay null until this runs, which is why the public methods that can be
        // called earlier check the icons for null.
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        LogUtils.d(new Object[]{"--keyCode::" + keyCode});
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the debug network panel is open, BACK only returns it to the normal view
                // and restores the long-pressed row; the dialog stays open.
                if (gameNetworkInofPlus.isDebugVisible()) {
                    gameNetworkInofPlus.switchToNormal();
                    restoreFakeBackground();
                    return true;
                }
                break;
            // These keys, and a BACK that the debug check did not consume, break out of the switch
            // into the close logic below.
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // After toggleMouse or hideSubMenu the key still goes to dispatchNetworkKey, which
                // does nothing unless the network-check row has focus.
                if (mouseMenuFocused) {
                    toggleMouse(mouseFocusPosition);
                } else if (subMenuView.getVisibility() == View.VISIBLE) {
                    hideSubMenu();
                } else if (!mainMenuView.hasFocus()) {
                    // 键位设置界面最左侧向左时回到主菜单
                    View leftmost = KeyMarkUtils.findLeftmostView(keyLayout);
                    if (btRemoteControlStart.hasFocus() || (leftmost != null && leftmost.hasFocus())) {
                        restoreFocus();
                        return true;
                    } else {
                        return false;
                    }
                }
                dispatchNetworkKey(KeyEvent.KEYCODE_DPAD_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mouseMenuFocused) {
                    toggleMouse(mouseFocusPosition);
                } else if (screenSettingFocused) {
                    showScreenSetting();
                } else if (focusedTag != null && focusedTag.equals("vir_remote_control")) {
                    if (mainMenuView.hasFocus()) {
                        showRemoteControl();
                    } else {
                        return false;
                    }
                }
                dispatchNetworkKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (gameNetworkInofPlus.isDebugVisible()) {
                    dispatchNetworkKey(KeyEvent.KEYCODE_DPAD_DOWN);
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP on the first row is consumed when that row is the remote-control item, so
                // focus cannot leave the top of the list.
                if (mainMenuView.getVisibility() == View.VISIBLE && mainMenuView.hasFocus()) {
                    View focusedChild = mainMenuView.getLayoutManager().getFocusedChild();
                    if (focusedChild != null && focusedChild.getTag() != null) {
                        if (mainMenuView.getLayoutManager().getPosition(focusedChild) == 0
                                && "vir_remote_control".equals(focusedChild.getTag().toString())) {
                            return true;
                        }
                    }
                }
                if (gameNetworkInofPlus.isDebugVisible()) {
                    dispatchNetworkKey(KeyEvent.KEYCODE_DPAD_UP);
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }

        // 返回、菜单等按键：先退出子菜单，否则关闭面板
        if (subMenuView.getVisibility() == View.VISIBLE) {
            hideSubMenu();
        } else if (mainMenuView.getVisibility() == View.VISIBLE) {
            if (gameNetworkInofPlus.isDebugVisible()) {
                gameNetworkInofPlus.showNormalPanel();
                restoreFakeBackground();
            }
            onBackPressed();
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with removeCallback in onStop, so the QR callbacks run only while the dialog is
        // started.
        qrCodeManager.addCallback(this);
        refreshVirtualHandleState();
        // Builds a new adapter every time the dialog starts, so the mouse state is read again from
        // videoView.
        initMainMenu();
    }

    /**
     * Removing the callback here pairs with addCallback in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // clear() cancels the subscriptions but keeps the container usable for the next start;
        // dispose() in release() ends it for good.
        compositeDisposable.clear();
        qrCodeManager.removeCallback(this);
    }

    /**
     * Call only after the dialog has stopped for the last time: onStop calls clear() on
     * compositeDisposable, and that field is null after this.
     */
    public void release() {
        compositeDisposable.dispose();
        compositeDisposable = null;
        context = null;
    }

    @Override
    public void show() {
        super.show();
        // super.show() has already run onCreate and onStart, so configEntries is set by the time
        // the report below is built.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.MenuAnimation);
            ViewAnimations.slideInLeft(mainMenuView, 300);
        }
        // 上报游戏菜单打开
        if (configEntries != null && configEntries.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < configEntries.size(); i++) {
                String configTag = configEntries.get(i).tag;
                switch (configTag) {
                    case "vir_usb_device":
                        sb.append("-实体外设");
                        break;
                    case "vir_hand_shank":
                        sb.append("-虚拟手柄");
                        break;
                    case "vir_remote_control":
                        sb.append("-遥控器");
                        break;
                }
            }
            EventReporter.reportEvent("A1208", "1", "", "1", sb.toString());
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        boolean dealEventKey = false;
        if (v.getTag() != null) {
            if ("vir_mouse".equals(v.getTag().toString())) {
                toggleMouse(position);
            } else if ("vir_screen_setting".equals(v.getTag().toString())) { // 显示分辨率设置
                showScreenSetting();
            } else if ("vir_hand_shank".equals(v.getTag().toString())) {
                retryQrCode();
            }
            dealEventKey = false;
        } else {
            selectResolution(position);
            dealEventKey = true;
        }
        if (dealEventKey) {
            EventParams params = buildEventParams("A1205", new String[]{"", String.valueOf(position + 1)});
            EventBusUtil.post(new TaggedValue(31, params));
        }
    }

    @Override
    public void onItemFocusChange(View v, boolean hasFocus, int position) {
        mouseMenuFocused = false;
        screenSettingFocused = false;
        networkCheckFocused = false;
        Object tagObj = v.getTag();
        if (tagObj == null) {
            return;
        }
        String tag = tagObj.toString();
        LogUtils.d(new Object[]{"dev", "GameMenu Focus: " + hasFocus + "----" + tag});
        if (hasFocus) {
            focusedTag = tag;
            focusedPosition = position;
            // The key layout stays open only for the remote-control row; focusing any other row
            // hides it.
            if (!tag.equals("vir_remote_control")) {
                remoteControlLayout.setVisibility(View.GONE);
            }
        }
        if ("vir_help".equals(tag)) {
            onHelpFocus(position, hasFocus);
        } else if ("vir_network_check".equals(tag)) {
            networkCheckFocused = true;
            onNetworkCheckFocus(position, hasFocus);
        } else if ("vir_usb_device".equals(tag)) {
            onRealityHandleFocus(position, hasFocus);
        } else if ("vir_hand_shank".equals(tag)) {
            onHandShankFocus(position, hasFocus);
        } else if ("vir_remote_control".equals(tag)) {
            updateRemoteControl(hasFocus);
        } else if ("vir_mouse".equals(tag)) {
            mouseMenuFocused = true;
            mouseFocusPosition = position;
            if (!hasFocus) {
                hideMouseHint();
            } else {
                EventParams params = buildEventParams("A1203", new String[]{"3", ""});
                EventBusUtil.post(new TaggedValue(31, params));
            }
        } else if ("vir_screen_setting".equals(tag)) {
            if (hasFocus) {
                EventParams params = buildEventParams("A1203", new String[]{"4", ""});
                EventBusUtil.post(new TaggedValue(31, params));
            }
            screenSettingFocused = true;
        }
        // Clearing the listener here means network-panel key forwarding lasts only while focus
        // stays on the network-check row.
        if (!networkCheckFocused) {
            keyEventListener = null;
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        markFakeBackground(v, position);
        keyEventListener = gameNetworkInofPlus.getMenuKeyEventListener();
        gameNetworkInofPlus.showDebugPanel();
    }

    @Override
    public void onReady(QrCodeView qrCodeView) {
        qrCodeController = qrCodeView;
        View focusedChild = mainMenuView.getFocusedChild();
        if (focusedChild == null) {
            return;
        }
        Object tagObj = focusedChild.getTag();
        if ("vir_hand_shank".equals(tagObj.toString())) {
            if (qrCodeView.getStatus() == 1) {
                showQrCode();
            } else if (qrCodeView.getStatus() == 2) {
                showQrCodeFailed();
            } else {
                showQrCodeTerminated();
            }
        }
    }

    @Override
    public void onExpired() {
        View focusedChild = mainMenuView.getFocusedChild();
        if (focusedChild == null) {
            return;
        }
        Object tagObj = focusedChild.getTag();
        if ("vir_hand_shank".equals(tagObj.toString())) {
            requestQrCode();
        }
    }

    public void setKeyCodeConfigs(List<KeyCodeConfig> keyCodeConfigs) {
        this.keyCodeConfigs = keyCodeConfigs;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /** 更新鼠标模式 */
    public void setMouseMode(boolean mouseMode) {
        updateMouseMenuState(mouseMode);
    }

    @SuppressLint("NewApi")
    public void setResolutions(List<ResolutionInfo> resolutions, String resolutionId) {
        if (resolutions == null || resolutions.size() == 0) {
            return;
        }
        subMenuEntries.clear();
        int index = 0;
        for (ResolutionInfo r : resolutions) {
            if (r.id.equals(resolutionId)) {
                currentResolution = r.name;
                // Before the main menu is built there is no row to update; buildMenuEntries later
                // uses currentResolution as the summary.
                if (mainMenuEntries.size() > 0) {
                    MenuItemEntry entry = findMenuEntry("vir_screen_setting");
                    if (entry != null) {
                        // 更新主菜单分辨率描述
                        entry.summary = r.name;
                        MenuAdapter.RecyclerViewHolder holder = getMainHolder(entry.position);
                        if (holder != null) {
                            holder.subMenuView.setText(r.name);
                        }
                    }
                }
            }
            MenuItemEntry entry = new MenuItemEntry();
            entry.type = 2;
            entry.summary = r.name;
            entry.checked = r.id.equals(resolutionId);
            entry.position = index;
            subMenuEntries.add(entry);
            ++index;
        }
        this.resolutions.clear();
        this.resolutions.addAll(resolutions);
    }

    public void showAtFocus(View anchor) {
        // Asks the first laid-out child for focus before showing, so the first row is focused on
        // entry.
        if (mainMenuView != null) {
            View view = mainMenuView.getChildAt(0);
            if (view != null) {
                view.requestFocus();
            }
        }
        show();
    }

    private void initView() {
        setContentView(R.layout.layout_game_menu_panle);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for both width and height, so the panel covers the whole window.
            window.setLayout(-1, -1);
        }
        setCancelable(true);
        gameNetworkInofPlus = (GameNetworkInofPlus) findViewById(R.id.game_net_info_plus);
        // 配置相关
        InitBean initBean = MyApp.getInstance().getInitBean();
        if (initBean != null) {
            // Stays null when the app has no init data; updateRemoteControl then keeps the
            // layout's default text.
            notConfiguredTip = initBean.getGamePopupNotSetWord();
        }
    }

    public GameMenuPanel setVideoView(TelevisionVideoView videoView) {
        this.videoView = videoView;
        return this;
    }

    public GameMenuPanel setUsbDeviceImageUrl(String imageUrl) {
        this.usbDeviceImageUrl = imageUrl;
        return this;
    }

    public GameMenuPanel setKeyLayoutStyle(int level) {
        // Used as the radius only when the key mapper is first created in buildKeyMarks; changing
        // it afterwards has no effect.
        keyLayoutStyle = level;
        return this;
    }

    public GameMenuPanel setMenuListener(ResolutionListener listener) {
        menuListener = listener;
        return this;
    }

    /** 设置获取二维码数据的实现类 */
    public GameMenuPanel setDataProvider(QRCodeRequestSource dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    /** 关于虚拟按键 */
    public GameMenuPanel setKeyLayoutConfig(int type, ArrayList<Integer> keys, String url) {
        keyLayoutType = type;
        keyIds = keys;
        remoteControlBgUrl = url;
        return this;
    }

    // 更新虚拟手柄连接状态
    public void refreshVirHandShankStatus() {
        // May be called before onCreate binds the views, so it does nothing until the icon exists.
        if (icVirHandShankStatus == null) {
            return;
        }
        // A virtual-handle state of 0 shows the disabled icon; any other value shows the enabled
        // one.
        icVirHandShankStatus.setImageResource(MyApp.getInstance().getVirtualHandleState() == 0
                ? R.mipmap.ic_vir_hand_shank_unable : R.mipmap.ic_vir_hand_shank_enable);
    }

    /** 监听实体外设的连接与断开 */
    public GameMenuPanel bindUsbMonitor(Context context) {
        // The listener only sets the connection flags and the icons; onStart pushes the flags to
        // all icons through refreshVirtualHandleState.
        usbMonitor = UsbDeviceMonitor.getInstance();
        usbMonitor.setOnUsbListener(new UsbDeviceMonitor.UsbListener() {
            @Override
            public void onGamepadRemoved(int param) {
                // A removal shows a toast only when param is 1; the flag and icon are updated in
                // every case.
                if (param == 1) {
                    ToastUtils.showShort(StringUtils.getString(R.string.game_handle_disconnect));
                }
                relHandShankConnected = false;
                if (icRelHandShank != null) {
                    icRelHandShank.setImageResource(R.mipmap.ic_rel_hand_shank_unable);
                }
            }

            @Override
            public void onGamepadAttached(int param) {
                // firstConnect is shared by gamepad and mouse, so only the first attach of either
                // kind shows a toast without param 1.
                if (param == 1 || firstConnect) {
                    firstConnect = false;
                    ToastUtils.showShort(StringUtils.getString(R.string.game_handle_connect));
                }
                relHandShankConnected = true;
                if (icRelHandShank != null) {
                    icRelHandShank.setImageResource(R.mipmap.ic_rel_hand_shank_enable);
                }
            }

            @Override
            public void onMouseRemoved(int param) {
                if (param == 1) {
                    ToastUtils.showShort("实体鼠标已断开");
                }
                relMouseConnected = false;
                if (icRelMouse != null) {
                    icRelMouse.setImageResource(R.mipmap.ic_mouse_unable);
                }
            }

            @Override
            public void onMouseAttached(int param) {
                if (param == 1 || firstConnect) {
                    firstConnect = false;
                    ToastUtils.showShort("实体鼠标连接");
                }
                relMouseConnected = true;
                if (icRelMouse != null) {
                    icRelMouse.setImageResource(R.mipmap.ic_mouse_enable);
                }
            }
        });
        // Reports the devices already connected through the listener, which is why firstConnect
        // lets the first report show a toast.
        usbMonitor.checkDevices();
        return this;
    }

    /**
     * Makes bindUsbMonitor needed again before connection changes update the icons.
     */
    public void unbindUsbMonitor() {
        if (usbMonitor != null) {
            usbMonitor.unregister();
            usbMonitor = null;
        }
    }

    //    ---------------------------------------------------------------主菜单
    private void initMainMenu() {
        buildMenuEntries();
        mainMenuAdapter = new MenuAdapter(context, mainMenuEntries);
        mainMenuAdapter.setOnItemClickListener(this);
        mainMenuView.setAdapter(mainMenuAdapter);
        mainMenuView.getLayoutManager().findViewByPosition(0);
    }

    private void buildMenuEntries() {
        // The order is: configured entries from GameOperationManager, then mouse, screen setting,
        // network check and help.
        mainMenuEntries.clear();
        configEntries = GameOperationManager.buildMenuItems(keyLayoutType, keyIds, keyCodeConfigs);
        mainMenuEntries.addAll(configEntries);
        // 虚拟鼠标
        MenuItemEntry menuItemEntry = new MenuItemEntry();
        menuItemEntry.type = 1;
        menuItemEntry.tag = "vir_mouse";
        menuItemEntry.iconRes = MenuItemResources.getIconRes(menuItemEntry.tag);
        menuItemEntry.titleRes = MenuItemResources.getTitleRes(menuItemEntry.tag);
        // Mouse mode is read again from the video view each time: button mapping mode 2 means on,
        // and any other value means off.
        mouseMode = (videoView.getButtonMappingMode() == 2);
        menuItemEntry.mouseMode = mouseMode;
        menuItemEntry.summary = mouseMode ? "开启" : "关闭";
        mainMenuEntries.add(menuItemEntry);
        // 分辨率
        MenuItemEntry menuItemEntry1 = new MenuItemEntry();
        menuItemEntry1.type = 1;
        menuItemEntry1.tag = "vir_screen_setting";
        menuItemEntry1.iconRes = MenuItemResources.getIconRes(menuItemEntry1.tag);
        menuItemEntry1.titleRes = MenuItemResources.getTitleRes(menuItemEntry1.tag);
        if (TextUtils.isEmpty(currentResolution)) {
            currentResolution = "";
        }
        menuItemEntry1.summary = currentResolution;
        mainMenuEntries.add(menuItemEntry1);
        // 网络检测
        MenuItemEntry menuItemEntry2 = new MenuItemEntry();
        menuItemEntry2.type = 1;
        menuItemEntry2.tag = "vir_network_check";
        menuItemEntry2.iconRes = MenuItemResources.getIconRes(menuItemEntry2.tag);
        menuItemEntry2.titleRes = MenuItemResources.getTitleRes(menuItemEntry2.tag);
        // 帮助按钮
        MenuItemEntry menuItemEntry3 = new MenuItemEntry();
        menuItemEntry3.type = 1;
        menuItemEntry3.tag = "vir_help";
        menuItemEntry3.iconRes = MenuItemResources.getIconRes(menuItemEntry3.tag);
        menuItemEntry3.titleRes = MenuItemResources.getTitleRes(menuItemEntry3.tag);

        mainMenuEntries.add(menuItemEntry2);
        mainMenuEntries.add(menuItemEntry3);
    }

    /**
     * Sets all three status icons in one call; it needs the views bound, and onStart ensures that.
     */
    private void refreshHandleStatus(boolean virtualHandle, boolean realityHandShank, boolean realityMouse) {
        icVirHandShankStatus.setImageResource(virtualHandle
                ? R.mipmap.ic_vir_hand_shank_enable : R.mipmap.ic_vir_hand_shank_unable);
        icRelHandShank.setImageResource(realityHandShank
                ? R.mipmap.ic_rel_hand_shank_enable : R.mipmap.ic_rel_hand_shank_unable);
        icRelMouse.setImageResource(realityMouse
                ? R.mipmap.ic_mouse_enable : R.mipmap.ic_mouse_unable);
    }

    /** 同步虚拟鼠标的状态为 true 或者 false */
    private void updateMouseMenuState(boolean on) {
        // 更新主菜单状态
        if (mainMenuEntries.size() > 0) {
            for (MenuItemEntry entry : mainMenuEntries) {
                if ("vir_mouse".equals(entry.tag)) {
                    entry.mouseMode = on;
                    mouseMode = on;
                    View menuItem = mainMenuView.getChildAt(entry.position);
                    if (menuItem == null) {
                        mainMenuAdapter.notifyItemChanged(entry.position);
                    } else {
                        MenuAdapter.RecyclerViewHolder holder =
                                (MenuAdapter.RecyclerViewHolder) mainMenuView.getChildViewHolder(menuItem);
                        holder.onOffView.setText(on ? "开启" : "关闭");
                    }
                }
            }
        } else {
            mouseMode = on;
        }
    }

    /**
     * The show argument is the new mouse state: true picks the enabled icon and the "on" text.
     */
    private void showMouseHint(boolean show) {
        virMouseLayout.setVisibility(View.VISIBLE);
        virMouseSetIcon.setBackgroundResource(show ? R.mipmap.img_game_mouse : R.mipmap.img_game_mouse_unable);
        virMouseSetText.setText(show ? R.string.vir_mouse_open : R.string.vir_mouse_close);
        // A running timer is disposed first, so quick repeated toggles restart the two-second
        // window and do not hide the new hint early.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // 两秒后隐藏虚拟鼠标提示
        timerDisposable = null;
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        Long aLong = (Long) o;
                        onTick(aLong);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The handle is kept so hideMouseHint and stopTimers can cancel the
                        // pending hide.
                        timerDisposable = d;
                    }

                    public void onTick(Long aLong) {
                        hideMouseHint();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void hideMouseHint() {
        // Does nothing when the hint is already hidden, so a focus loss without an open hint
        // leaves any timer alone.
        if (virMouseLayout.getVisibility() == View.VISIBLE) {
            virMouseLayout.setVisibility(View.GONE);
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            timerDisposable = null;
        }
    }

    private void restoreFocus() {
        // Undoes the focus block set by showRemoteControl before asking for focus; if the saved
        // row is not laid out, the list itself takes focus.
        mainMenuView.setFocusable(true);
        mainMenuView.setFocusableInTouchMode(true);
        View view = mainMenuView.getLayoutManager().findViewByPosition(savedFocusPosition);
        if (view != null) {
            view.requestFocus();
        } else {
            mainMenuView.requestFocus();
        }
    }

    /**
     * Returns the first entry with that tag, or null when none matches.
     */
    private MenuItemEntry findMenuEntry(String tag) {
        for (MenuItemEntry itemEntry : mainMenuEntries) {
            if (itemEntry.tag.equals(tag)) {
                return itemEntry;
            }
        }
        return null;
    }

    //    ---------------------------------------------------------------子菜单
    private void showSubMenu() {
        tvMenuTitle.setText("画面调整");
        // A new adapter is made on each opening, so it reflects the checked state left by
        // setResolutions and selectResolution.
        subMenuAdapter = new MenuAdapter(context, subMenuEntries);
        subMenuAdapter.setOnItemClickListener(this);
        subMenuView.setAdapter(subMenuAdapter);
        subMenuView.setVisibility(View.VISIBLE);
        ViewAnimations.slideInLeft(subMenuView, 300);
    }

    private void hideSubMenu() {
        tvMenuTitle.setText("菜单");
        // Without a screen-setting entry it only swaps visibility; otherwise it first sends focus
        // back to that row so closing the sub-menu does not lose focus.
        MenuItemEntry entry = findMenuEntry("vir_screen_setting");
        if (entry == null) {
            subMenuView.setVisibility(View.GONE);
            mainMenuView.setVisibility(View.VISIBLE);
        } else {
            View view = mainMenuView.getChildAt(entry.position);
            view.requestFocus();
            subMenuView.setVisibility(View.GONE);
            ViewAnimations.slideOutLeft(subMenuView, 300);
            mainMenuView.setVisibility(View.VISIBLE);
            ViewAnimations.slideInLeft(mainMenuView, 300);
        }
    }

    private void showRemoteControl() {
        // Remembers the row to go back to when LEFT leaves the key layout.
        savedFocusPosition = focusedPosition;
        // focus1px is visible only while the main menu drops its focus, so focus has a focusable
        // view to move to.
        focus1px.setVisibility(View.VISIBLE);
        mainMenuView.setFocusable(false);
        mainMenuView.setFocusableInTouchMode(false);
        mainMenuView.clearFocus();
        remoteControlLayout.setVisibility(View.VISIBLE);
        // With every key set, focus goes to Start and the keys cannot take focus; otherwise the
        // keys can take focus and focus goes to the unset ones.
        if (KeyMarkUtils.isAllKeysSet(keyMarks)) {
            KeyMarkUtils.setKeysFocusable(keyLayout, false);
            btRemoteControlStart.setFocusable(true);
            btRemoteControlStart.setFocusableInTouchMode(true);
            btRemoteControlStart.requestFocus();
        } else {
            KeyMarkUtils.setKeysFocusable(keyLayout, true);
            KeyMarkUtils.focusUnsetKeys(keyLayout);
        }
        focus1px.setVisibility(View.GONE);
    }

    private void toggleMouse(int position) {
        // The new state is the opposite of the entry's current flag; the A1204 report sends "1"
        // for on and "0" for off.
        boolean show = !mainMenuEntries.get(position).mouseMode;
        showMouseHint(show);
        updateMouseMenuState(show);
        if (menuListener != null) {
            menuListener.onRemoteControlChanged(show);
        }
        // 添加数据上报
        EventParams params = buildEventParams("A1204", new String[]{"", show ? "1" : "0"});
        EventBusUtil.post(new TaggedValue(31, params));
    }

    /** 虚拟手柄二维码 */
    private void onHandShankFocus(int position, boolean hasFocus) {
        // Status 3 shows the terminated view. With no bitmap yet, a code is requested, with a
        // loading toast if the manager is not ready. With a bitmap, the code is shown. A null
        // controller counts as active, so the first focus always requests a code.
        if (hasFocus) {
            if (!isQrCodeActive()) {
                showQrCodeTerminated();
            } else if (!isQrCodeReady()) {
                if (!qrCodeManager.isReady()) {
                    ToastUtils.showShort("二维码正在加载中");
                }
                requestQrCode();
            } else {
                showQrCode();
            }
            EventParams params = buildEventParams("A1203", new String[]{"0", ""});
            EventBusUtil.post(new TaggedValue(31, params));
        } else {
            // Losing focus stops polling for the scan result and hides the QR panel.
            cancelQrPolling();
            if (virtualHandleView.getVisibility() == View.VISIBLE) {
                virtualHandleView.setVisibility(View.GONE);
            }
        }
    }

    private void retryQrCode() {
        if (qrCodeController == null) {
            return;
        }
        // Only status 2 can be retried; other states ignore the click on the virtual-handle row.
        if (qrCodeController.getStatus() == 2) {
            showQrCodeRetrying();
            requestQrCode();
        }
    }

    private void showScreenSetting() {
        // Opens only from the main menu, so a second RIGHT while the sub-menu is open does
        // nothing.
        if (mainMenuView.getVisibility() == View.VISIBLE) {
            mainMenuView.setVisibility(View.GONE);
            ViewAnimations.slideOutLeft(mainMenuView, 300);
            showSubMenu();
        }
    }

    /** 实体外设 */
    private void onRealityHandleFocus(int position, boolean hasFocus) {
        if (hasFocus) {
            if (!StringUtils.isEmpty(usbDeviceImageUrl)) {
                ivUseDevice.setBackgroundResource(R.color.translate);
                ImageLoader.loadImageWithPlaceholder(context, usbDeviceImageUrl, ivUseDevice, 0);
            }
            realityHandleView.setVisibility(View.VISIBLE);
            // The connect tip is hidden only when the stored flag is exactly 1; a missing or other
            // value keeps it visible.
            if (GameOperationManager.prefs.getInt("key_reality_handle_connected") == 1) {
                realityHandleConnectTip.setVisibility(View.GONE);
            } else {
                realityHandleConnectTip.setVisibility(View.VISIBLE);
            }
            EventParams params = buildEventParams("A1203", new String[]{"1", ""});
            EventBusUtil.post(new TaggedValue(31, params));
        } else {
            realityHandleView.setVisibility(View.GONE);
        }
    }

    /** 帮助图标 */
    private void onHelpFocus(int position, boolean hasFocus) {
        if (hasFocus) { // 显示帮助图标
            if (ivHelp.getVisibility() == View.GONE) {
                ivHelp.setVisibility(View.VISIBLE);
            }
            EventParams params = buildEventParams("A1203", new String[]{"6", ""});
            EventBusUtil.post(new TaggedValue(31, params));
        } else {
            if (ivHelp.getVisibility() == View.VISIBLE) {
                ivHelp.setVisibility(View.GONE);
            }
        }
    }

    /** 网络检测 */
    private void onNetworkCheckFocus(int position, boolean hasFocus) {
        if (hasFocus) {
            gameNetworkInofPlus.show();
            EventParams params = buildEventParams("A1203", new String[]{"5", ""});
            EventBusUtil.post(new TaggedValue(31, params));
        } else {
            gameNetworkInofPlus.hide();
        }
    }

    /** 选择游戏使用的分辨率 */
    private void selectResolution(int position) {
        // The previously checked entry is found and unchecked; with none checked, previous
        // defaults to 0. For example, checked row 1 and clicked row 0: row 1's tick fades out over
        // 300 ms, row 0's fades in, and the main summary and currentResolution take row 0's name.
        ArrayList<MenuItemEntry> entries = subMenuAdapter.getItems();
        int previous = 0;
        for (MenuItemEntry itemEntry : entries) {
            if (itemEntry.checked) {
                previous = itemEntry.position;
                itemEntry.checked = false;
                break;
            }
        }
        MenuItemEntry entry = entries.get(position);
        entry.checked = true;
        // 关闭之前选中
        MenuAdapter.RecyclerViewHolder holder = getSubHolder(previous);
        if (holder != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            holder.subItemIcon.setAnimation(animation);
            holder.subItemIcon.setVisibility(View.INVISIBLE);
            animation.start();
        }
        // 当前选中
        MenuAdapter.RecyclerViewHolder currentHolder = getSubHolder(position);
        if (currentHolder != null) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            currentHolder.subItemIcon.setAnimation(animation);
            currentHolder.subItemIcon.setVisibility(View.VISIBLE);
            animation.start();
        }
        MenuItemEntry result = findMenuEntry("vir_screen_setting");
        result.summary = entry.summary;
        currentResolution = entry.summary;
        MenuAdapter.RecyclerViewHolder resultHolder = getMainHolder(result.position);
        if (resultHolder != null) {
            resultHolder.subMenuView.setText(currentResolution);
        }
        // resolutions keeps the same order as the sub-menu entries, so the clicked position picks
        // the matching resolution.
        if (menuListener != null && resolutions.size() > 0) {
            menuListener.onResolutionChanged(resolutions.get(position));
        }
    }

    // ---------------------------------------------------------------内部方法--------------------
    private MenuAdapter.RecyclerViewHolder getMainHolder(int position) {
        // Uses the position as a child index among laid-out views and returns null when there is
        // no such child.
        View view = mainMenuView.getChildAt(position);
        return view == null ? null : (MenuAdapter.RecyclerViewHolder) mainMenuView.getChildViewHolder(view);
    }

    private MenuAdapter.RecyclerViewHolder getSubHolder(int position) {
        View view = subMenuView.getChildAt(position);
        return view == null ? null : (MenuAdapter.RecyclerViewHolder) subMenuView.getChildViewHolder(view);
    }

    /**
     * Payload posted on the event bus under tag 31: an event id plus two string parameters, which
     * default to empty.
     */
    public static class EventParams {
        public String eventId;
        public String param1 = "";
        public String param2 = "";
    }

    /**
     * Reads exactly the first two values, so every caller must pass at least two; each call here
     * passes an array of two.
     */
    private EventParams buildEventParams(String eventId, String... params) {
        EventParams eventParams = new EventParams();
        eventParams.eventId = eventId;
        eventParams.param1 = params[0];
        eventParams.param2 = params[1];
        return eventParams;
    }

    private void requestQrCode() {
        // Returns without doing anything when there is no provider or it gives no request; the
        // result arrives later through onReady.
        if (dataProvider == null) {
            return;
        }
        OnQRCodeRequest request = dataProvider.getQRCodeRequest();
        if (request == null) {
            return;
        }
        LogUtils.d(new Object[]{"--qr code 加载二维码"});
        qrCodeManager.requestQrCode(2, request);
    }

    private void cancelQrPolling() {
        LogUtils.d(new Object[]{"--qr code polling 取消二维码结果轮询"});
        qrCodeManager.cancelPolling();
    }

    private void showQrCode() {
        LogUtils.d(new Object[]{"--qr code 显示二维码"});
        // 上报
        EventReporter.reportEvent("A0841", "1", "", "1");
        qrCodeLayout.setBackgroundResource(R.mipmap.qr_code_bg);
        qrCodeFailedLayout.setVisibility(View.GONE);
        ivQrCode.setVisibility(View.VISIBLE);
        // Draws the controller's code into the image view. A scan stores the virtual-handle flag
        // as 1, which refreshVirtualHandleState reads in the next onStart, and then closes the
        // dialog.
        qrCodeController.showOn(ivQrCode);
        qrCodeController.setScanListener(new ScanListener() {
            @Override
            public void onScanned() {
                // 上报
                EventReporter.reportEvent("A0842", "1", "", "1");
                GameOperationManager.prefs.put("key_virtual_handle_connected", 1);
                dismiss();
            }
        });
        if (virtualHandleView.getVisibility() == View.GONE) {
            virtualHandleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failure view: the retry button is bright and the spinner hidden, so a click on the row can
     * call retryQrCode.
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

    /**
     * Same layout as the failure view, but with the spinner shown and the retry button dimmed
     * while a new code is requested.
     */
    private void showQrCodeRetrying() {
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
     * Shown for status 3 or any other non-ready status from onReady; the retry button is made
     * invisible.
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
        if (qrCodeController == null) {
            return false;
        }
        return qrCodeController.isBitmapReady();
    }

    /**
     * Only status 3 counts as inactive; before the first onReady the code is treated as active so
     * that a request is made.
     */
    private boolean isQrCodeActive() {
        if (qrCodeController == null) {
            return true;
        }
        return qrCodeController.getStatus() != 3;
    }

    /** 焦点在网络检测项时，把方向键转交给网络信息面板 */
    private void dispatchNetworkKey(int keyCode) {
        // Forwards the key only when the main menu is visible, the focused row is network check,
        // and a long click has installed a listener.
        if (mainMenuView.getVisibility() != View.VISIBLE) {
            return;
        }
        View focusedChild = mainMenuView.getFocusedChild();
        if (focusedChild == null) {
            return;
        }
        Object tagObj = focusedChild.getTag();
        if (tagObj == null) {
            return;
        }
        if (!"vir_network_check".equals(tagObj.toString())) {
            return;
        }
        if (keyEventListener == null) {
            return;
        }
        keyEventListener.onPositionChanged(keyCode);
    }

    /**
     * 更新遥控器键位布局
     *
     * @param visible 显示或者隐藏
     */
    private void updateRemoteControl(boolean visible) {
        // Reports A1203 with "2" and rebuilds the key marks. With configs, the key grid, tip and
        // reset button are shown, and the tip depends on whether every key is set. Without
        // configs, the not-configured text or the default background is shown instead.
        if (visible) {
            EventParams params = buildEventParams("A1203", new String[]{"2", ""});
            EventBusUtil.post(new TaggedValue(31, params));
            remoteControlLayout.setVisibility(View.VISIBLE);
            boolean hasBackground = !TextUtils.isEmpty(remoteControlBgUrl);
            buildKeyMarks();
            if (keyCodeConfigs.size() > 0) {
                tvNotConfig.setVisibility(View.GONE);
                tvRemoteControlTip.setVisibility(View.VISIBLE);
                mKeyCodeLayout.setVisibility(View.VISIBLE);
                btRemoteControlReset.setVisibility(View.VISIBLE);
                if (KeyMarkUtils.isAllKeysSet(keyMarks)) {
                    tvRemoteControlTip.setText(R.string.remote_key_set_done_tip);
                } else {
                    tvRemoteControlTip.setText(R.string.remote_control_tip);
                }
                if (hasBackground) {
                    ImageLoader.loadImage(context, remoteControlBgUrl, ivRemoteControlBg);
                }
            } else {
                if (!TextUtils.isEmpty(notConfiguredTip)) {
                    tvNotConfig.setText(notConfiguredTip);
                }
                if (!hasBackground) {
                    tvNotConfig.setVisibility(View.VISIBLE);
                    ivRemoteControlBg.setImageResource(R.mipmap.bg_remote_control_no_key);
                } else {
                    ImageLoader.loadImage(context, remoteControlBgUrl, ivRemoteControlBg);
                }
                tvRemoteControlTip.setVisibility(View.GONE);
                mKeyCodeLayout.setVisibility(View.GONE);
                btRemoteControlReset.setVisibility(View.GONE);
                ivRemoteControlBg.setImageResource(R.mipmap.bg_remote_control_no_key);
            }
        } else {
            remoteControlLayout.setVisibility(View.GONE);
        }
    }

    private void buildKeyMarks() {
        // Each config becomes a mark at its x and y with a random radius from 30 to 69, since
        // nextInt(40) gives 0 to 39.
        if (keyCodeConfigs != null && keyCodeConfigs.size() > 0) {
            keyMarks.clear();
            for (KeyCodeConfig keyCodeConfig : keyCodeConfigs) {
                KeyMarkModel model = new KeyMarkModel();
                model.setGameId(gameId);
                model.setX((float) keyCodeConfig.getX());
                model.setY((float) keyCodeConfig.getY());
                model.setRadiu(30 + new Random().nextInt(40));
                model.setKeyCode(keyCodeConfig.getMappingKeyCode());
                model.setKeyName(keyCodeConfig.getButtonName());
                keyMarks.add(model);
            }
            // The mapper is created once and reused; the result callback is attached only at
            // creation, so addOnKeySetSuccessListener must be called before the remote-control row
            // first gains focus.
            if (keyLayout == null) {
                keyLayout = RemoteKeyMapper.create(context)
                        .setGameId2(gameId)
                        .setRadius(keyLayoutStyle)
                        .setKeyCodeLayout(mKeyCodeLayout)
                        .setContainer(mFrameKeyParent)
                        .setType(1);
                if (keySetSuccessListener != null) {
                    keyLayout.setCallback(keySetSuccessListener);
                }
            }
            keyLayout.bindModels(keyMarks).render();
        } else {
            // With no configs, the mapper is still created but nothing is rendered, and keyMarks
            // keeps its earlier contents.
            if (keyLayout == null) {
                keyLayout = RemoteKeyMapper.create(context)
                        .setGameId2(gameId)
                        .setRadius(keyLayoutStyle)
                        .setKeyCodeLayout(mKeyCodeLayout)
                        .setContainer(mFrameKeyParent)
                        .setType(1);
                if (keySetSuccessListener != null) {
                    keyLayout.setCallback(keySetSuccessListener);
                }
            }
        }
    }

    public void addOnKeySetSuccessListener(RemoteKeyMapper.ResultCallback resultCallback) {
        keySetSuccessListener = resultCallback;
    }

    private void markFakeBackground(View view, int position) {
        // Marks the long-pressed row while the debug panel has focus; restoreFakeBackground undoes
        // it.
        view.setBackgroundResource(R.drawable.shape_menu_item_fake_bg);
        fakeBgPosition = position;
    }

    private void restoreFakeBackground() {
        // Finds the marked row again by position, restores its selector background and focus, then
        // resets the marker to -1.
        if (fakeBgPosition != -1) {
            View view = mainMenuView.getLayoutManager().findViewByPosition(fakeBgPosition);
            view.setBackgroundResource(R.drawable.selector_menu_item);
            view.requestFocus();
            fakeBgPosition = -1;
        }
    }

    private void refreshVirtualHandleState() {
        // A stored value of 1 means connected; a missing value defaults to 0, which means not
        // connected.
        int result = GameOperationManager.prefs.getInt("key_virtual_handle_connected", 0);
        virtualHandleConnected = (result == 1) ? true : false;
        refreshHandleStatus(virtualHandleConnected, relHandShankConnected, relMouseConnected);
    }

    /** Stops the panel's timers: the mouse hint's and the network summary's refresh. */
    public void stopTimers() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        // Hiding the network panel stops its summary refresh; the null check covers calls made
        // before the views are bound.
        if (gameNetworkInofPlus != null) {
            gameNetworkInofPlus.hide();
        }
    }

    /**
     * Does nothing; the mouse-hint timer uses its own observer and does not call this.
     */
    public void onTick(long tick) {
    }

    /**
     * Does nothing and is not called anywhere in this class.
     */
    public void onCleared() {
    }
}
