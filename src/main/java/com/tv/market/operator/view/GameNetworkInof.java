/*
 * In-game overlay panel that reports graphics-engine and account-protection status, network speed,
 * latency, VIP speed-up state and up to four connected input devices. show makes the panel
 * visible, refreshes every row and, when duration is not -1, arms a one-shot auto-hide timer,
 * either at once or after the show animation ends. hide cancels the timers through release, then
 * goes GONE either at once or after the hide animation. Latency is redrawn every second by a
 * repeating timer that reads the video view, while USB events and setNetSpeed push other updates
 * in between. Because release also clears videoView, setVideoView must be called again before a
 * later show, or the latency and device rows stay unfilled.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.R;
import com.tv.market.operator.ui.activity.api.ICloudGameViewVisibleCallback;
import com.tv.market.operator.util.QrCodeUtil;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.util.UsbDeviceMonitor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 游戏信息视图
 */
public class GameNetworkInof extends LinearLayout {

    @BindView(R.id.graphics_engine)
    TextView graphicsEngine;
    @BindView(R.id.account_protect)
    TextView accountProtect;
    @BindView(R.id.net_work_speed)
    TextView networkSpeed;
    @BindView(R.id.net_work_delay)
    TextView networkDelay;
    @BindView(R.id.tv_device_1)
    TextView tvDevice1;
    @BindView(R.id.tv_device_2)
    TextView tvDevice2;
    @BindView(R.id.tv_device_3)
    TextView tvDevice3;
    @BindView(R.id.tv_device_4)
    TextView tvDevice4;
    @BindView(R.id.ic_vip)
    ImageView vipIcon;
    @BindView(R.id.tv_vip_speed_up)
    TextView vipSpeedUp;

    /**
     * Filled from the four bound rows in init; refreshDevices writes its items into these rows in
     * array order.
     */
    private TextView[] deviceViews = new TextView[4]; // 用于显示当前输入设备列表
    private Context context;
    /**
     * Holds the one-shot auto-hide subscription; it is non-null only while that timer is pending.
     */
    private Disposable autoHideDisposable;
    /**
     * Holds the repeating latency subscription. Non-null means the timer is running, which
     * startDelayTimer checks so that it never starts a second one.
     */
    private Disposable delayDisposable;
    private ICloudGameViewVisibleCallback visibleCallback;
    private TelevisionVideoView videoView; // 云游戏的TvideoView
    /**
     * Stored even while the panel is hidden, so the next show displays the latest value.
     */
    private long netSpeed; // 云游戏的网络速度
    /**
     * Read on every show and hide call, so it can be changed between calls.
     */
    private boolean animated = false;
    /**
     * In milliseconds. Any value of 0 or more arms the auto-hide timer; for example, 5000 hides
     * the panel five seconds after it appears, or five seconds after the show animation ends when
     * animated.
     */
    private int duration = -1; // 界面存在的时间，如果-1则不会消失
    private UsbDeviceMonitor monitor;

    // 外部信息
    private boolean virHandStatus = false; // 虚拟手柄模式
    /**
     * These device flags persist across show and hide and are changed only by the USB listener.
     */
    private boolean gamepadAttached = false; // 真实手柄
    private boolean mouseAttached = false; // 真实的鼠标

    public GameNetworkInof(Context context) {
        super(context);
        init(context);
    }

    public GameNetworkInof(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameNetworkInof(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns this for chaining. It must be called before each show, because release() clears the
     * video view on every hide.
     */
    public GameNetworkInof setVideoView(TelevisionVideoView videoView) {
        this.videoView = videoView;
        return this;
    }

    /**
     * Each disposable is nulled after disposal, so repeated calls do nothing more. Clearing
     * videoView makes refreshDelay and refreshDevices return without drawing until setVideoView is
     * called again.
     */
    public void release() {
        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
            autoHideDisposable = null;
            LogUtils.e("--Rx定时器Latency取消======");
        }
        if (delayDisposable != null) {
            delayDisposable.dispose();
            delayDisposable = null;
            LogUtils.e("--Rx定时器Delay取消======");
        }
        videoView = null;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVirHandStatus(boolean virHandStatus) {
        this.virHandStatus = virHandStatus;
    }

    public void show() {
        // Visibility is set before refreshAll because refreshDevices does nothing unless the view
        // is VISIBLE.
        setVisibility(VISIBLE);

        refreshAll();

        if (animated) {
            playShowAnimation();
        } else {
            if (duration > -1) {
                scheduleAutoHide();
            }
        }

        if (visibleCallback != null) {
            visibleCallback.onViewVisibilityChanged(VISIBLE, ICloudGameViewVisibleCallback.ViewEnum.NET_INFO_PANEL);
        }
    }

    /**
     * Because release clears videoView, device and latency updates stop during the hide animation,
     * even though the view stays VISIBLE until the animation ends.
     */
    public void hide() {
        release(); // 在动画关闭之前就关闭了定时器

        if (animated) {
            // The view goes GONE and the GONE callback is sent only when the hide animation ends.
            // A non-animated hide sends none.
            playHideAnimation();
        } else {
            setVisibility(GONE);
        }
    }

    public void setVisibleCallback(ICloudGameViewVisibleCallback visibleCallback) {
        this.visibleCallback = visibleCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d("--" + getClass().getName() + "--onAttachedToWindow-");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d("--" + getClass().getName() + "--onDetachedFromWindow-");
    }

    /**
     * Returns this for chaining. Any attach event sets its flag whatever the entityId, but a
     * removal clears the flag only when entityId is 1. Every event then tries to redraw the device
     * rows.
     */
    public GameNetworkInof setupUsbMonitor(Context context) {
        monitor = UsbDeviceMonitor.getInstance();
        monitor.setOnUsbListener(new UsbDeviceMonitor.UsbListener() {
            @Override
            public void onGamepadRemoved(int entityId) {
                if (entityId == 1) {
                    gamepadAttached = false;
                }
                refreshDevices();
            }

            @Override
            public void onGamepadAttached(int entityId) {
                gamepadAttached = true;
                refreshDevices();
            }

            @Override
            public void onMouseRemoved(int entityId) {
                if (entityId == 1) {
                    mouseAttached = false;
                }
                refreshDevices();
            }

            @Override
            public void onMouseAttached(int entityId) {
                mouseAttached = true;
                refreshDevices();
            }
        });
        monitor.checkDevices();
        return this;
    }

    /**
     * 网络速度是一直保持数据更新的，动画展示的时候，数据是实时更新的
     */
    public void setNetSpeed(long netSpeed) {
        this.netSpeed = netSpeed;

        // The row is redrawn only while the panel is VISIBLE; otherwise refreshAll in show picks
        // up the stored value.
        if (getVisibility() == VISIBLE) {
            refreshNetSpeed(); // 动画展示的时候对网速数据进行数据刷新
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    private void scheduleAutoHide() {
        // One-shot timer. Its disposable goes in autoHideDisposable, so release() cancels it.
        Observable.timer(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so that release, called from hide or elsewhere, can cancel the
                        // timer before it fires.
                        autoHideDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The timer emits once, and observeOn delivers it on the main thread, so
                        // hide can touch the views.
                        onTimerTick(aLong);
                    }

                    public void onTimerTick(Long aLong) {
                        hide(); // 倒计时完成之后隐藏面板
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (autoHideDisposable != null) {
                            autoHideDisposable.dispose();
                            autoHideDisposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // By the time onComplete arrives, hide has normally cleared this field
                        // through release already, so this branch runs only if it is still set.
                        if (autoHideDisposable != null) {
                            autoHideDisposable.dispose();
                            autoHideDisposable = null;
                        }
                    }
                });
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_game_net_work_info, this);
        ButterKnife.bind(this);

        // The binding must have run before this point, or these four slots would hold nulls.
        deviceViews[0] = tvDevice1;
        deviceViews[1] = tvDevice2;
        deviceViews[2] = tvDevice3;
        deviceViews[3] = tvDevice4;
    }

    private void refreshAll() {
        // refreshVip also starts the once-per-second latency timer, so each show restarts the
        // latency updates that the last hide stopped.
        refreshAccountProtect();
        refreshGraphics();
        refreshNetSpeed();
        refreshVip();
        refreshDevices();
    }

    // 刷新外设信息
    private void refreshDevices() {
        // While hidden or hiding, USB events only update the flags; rows are rebuilt on the next show.
        if (getVisibility() != VISIBLE || videoView == null) {
            return;
        }
        // All four rows are hidden first so that rows from an earlier state do not linger when
        // fewer devices remain.
        for (TextView deviceView : deviceViews) {
            deviceView.setVisibility(GONE);
        }
        int mode = videoView.getButtonMappingMode();
        // A button mapping mode of 2 counts as the virtual mouse being on. Items are collected in
        // a fixed order: virtual mouse, virtual gamepad, real gamepad, real mouse.
        boolean virMouse = mode == 2;
        ArrayList<PanelItem> items = new ArrayList<>();
        if (virMouse) {
            PanelItem panelItem = new PanelItem();
            panelItem.titleRes = R.string.game_panel_info_virtual_mouse;
            panelItem.valueRes = R.string.game_open;
            items.add(panelItem);
        }
        if (virHandStatus) {
            PanelItem panelItem = new PanelItem();
            panelItem.titleRes = R.string.game_panel_info_virtual_hand_shank;
            panelItem.valueRes = R.string.linked;
            items.add(panelItem);
        }
        if (gamepadAttached) {
            PanelItem panelItem = new PanelItem();
            panelItem.titleRes = R.string.game_panel_info_rel_hand_shank;
            panelItem.valueRes = R.string.linked;
            items.add(panelItem);
        }
        if (mouseAttached) {
            PanelItem panelItem = new PanelItem();
            panelItem.titleRes = R.string.game_panel_info_rel_mouse;
            panelItem.valueRes = R.string.linked;
            items.add(panelItem);
        }
        // With nothing connected, all four rows stay hidden.
        if (items.size() == 0) {
            return;
        }
        // At most four items can be built, one per row, so none are dropped. For example, with
        // only a real gamepad and mouse attached, row 1 shows the gamepad, row 2 the mouse, and
        // rows 3 and 4 stay GONE.
        for (TextView deviceView : deviceViews) {
            if (items.size() == 0) {
                break;
            }
            PanelItem remove = items.remove(0);
            String strLinked = getString(remove.valueRes);
            // Each row is the title resource formatted with the value string, and the first
            // occurrence of that value is colored.
            String strMouse = formatString(remove.titleRes, strLinked);
            deviceView.setText(highlight(strMouse, strLinked, "#48C63B"));
            deviceView.setVisibility(VISIBLE);
        }
    }

    /**
     * The title and value string resource ids for one device row.
     */
    class PanelItem {
        int titleRes;
        int valueRes;
    }

    /**
     * 账号防护是否开启
     */
    private void refreshAccountProtect() {
        String strVip;
        // The VIP state sets both the text and its highlight color, and the VIP icon is shown only
        // for VIP users.
        boolean isVip = isVip();
        if (isVip) {
            // 已开启VIP帐号防护
            strVip = getString(R.string.opened);
        } else {
            // 未开启VIP帐号防护
            strVip = getString(R.string.vip_account_Protect_close);
        }
        String strAccount = formatString(R.string.game_panel_info_account, strVip);
        accountProtect.setText(highlight(strAccount, strVip, isVip ? "#48C63B" : "#66FFFFFF"));
        vipIcon.setVisibility(isVip ? VISIBLE : GONE);
    }

    /**
     * 锐化引擎工作状态
     */
    private void refreshGraphics() {
        // The engine row always reads as opened; no state is checked.
        String strOpened = getString(R.string.opened);
        String strGraphicsEngine = formatString(R.string.game_panel_info_graphics_engine, strOpened);
        graphicsEngine.setText(highlight(strGraphicsEngine, strOpened, "#48C63B"));
    }

    /**
     * 刷新网络速度
     */
    private void refreshNetSpeed() {
        // Shows the raw number with "k/s" appended, so 512 becomes "512k/s"; no unit scaling is
        // done.
        final String strSpeed = netSpeed + "k/s";
        final String strNetworkSpeed = formatString(R.string.game_panel_info_network_speed, strSpeed);
        networkSpeed.setText(highlight(strNetworkSpeed, strSpeed, "#48C63B"));
    }

    /**
     * 加速级别
     */
    private void refreshVip() {
        boolean isVip = isVip();
        vipSpeedUp.setText(isVip ? R.string.vip_speed_up_open : R.string.vip_speed_up_close);
        vipSpeedUp.setTextColor(Color.parseColor(isVip ? "#E8D09E" : "#66FFFFFF"));

        // Because this runs from refreshAll, the timer starts on every show. The guard in
        // startDelayTimer prevents a second timer while one is still running.
        startDelayTimer();
    }

    /**
     * 启动定时器
     */
    private void startDelayTimer() {
        // A timer that is already running is left as it is.
        if (delayDisposable != null) {
            return;
        }
        // Draws the row at once so that it is not blank until the first tick.
        refreshDelay();
        RxTimer.scheduleWithLifecycle(null, 1 * 1000, new RxTimer.TimerCallback() {

            @Override
            public void onSubscribe(Disposable disposable) {
                delayDisposable = disposable;
            }

            @Override
            public void onTick(long aLong) {
                // 实现1秒钟执行一次
                refreshDelay();
            }
        });
    }

    /**
     * 刷新延迟显示
     */
    private void refreshDelay() {
        // Without a video view (before setVideoView, or after release) the delay row keeps its
        // last text.
        if (videoView == null) {
            return;
        }

        boolean isVip = isVip();
        int latency = videoView.getVideoLatency();
        // 分级模式
        /**
         * 延迟小于240，为绿色。有vip时（延迟*0.8）
         * 延迟在240到999之间计算折扣。有vip时（延迟*0.9） 无vip时（延迟*1）。文字显示为黄色
         * 延迟不小于999的时候，显示为红色，有vip时显示999+ms
         */
        int oldLatency = latency;
        String strColor = "#48C63B";
        // The band and color come from the raw latency, and VIP scaling changes only the number
        // shown. The int cast truncates the result. For example, a VIP reading of 199 shows 159ms
        // in green, and a VIP reading of 250 shows 225ms in yellow. A VIP reading of 1500 shows
        // 999+ms in red, while a non-VIP reading of 1500 shows 1500ms in red.
        if (latency < 240) {
            if (isVip) {
                latency = (int) (oldLatency * 0.8);
            }
            strColor = "#48C63B";
        } else if (latency < 999) {
            if (isVip) {
                latency = (int) (oldLatency * 0.9);
            }
            strColor = "#FFD13D";
        } else {
            if (isVip) {
                latency = 999;
            }
            strColor = "#E11B33";
        }
        // The "+ms" suffix appears whenever the final value is exactly 999, which includes a
        // non-VIP reading of exactly 999.
        final String strLatencyV = latency + (latency == 999 ? "+ms" : "ms");

        String strLatency = formatString(R.string.game_panel_info_network_delay, strLatencyV);
        networkDelay.setText(highlight(strLatency, strLatencyV, strColor));
    }

    /**
     * 高亮关键词
     */
    private Spannable highlight(String rawString, String keywords, String color) {
        // Only the first occurrence of keywords is colored. keywords must occur in rawString,
        // because an indexOf result of -1 gives setSpan a range it rejects. Every caller builds
        // rawString by formatting keywords into it.
        Spannable spannable = new SpannableString(rawString);
        int adminStart = rawString.indexOf(keywords);
        int adminEnd = adminStart + keywords.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                adminStart, adminEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private String formatString(int stringRes, Object... formatArgs) {
        // formatArgs is passed on to Resources.getString, which substitutes the arguments in
        // String.format style.
        return getResources().getString(stringRes, formatArgs);
    }

    private String getString(int stringRes) {
        return getResources().getString(stringRes);
    }

    private boolean isVip() {
        // Read again on each refresh, so a change in VIP status shows up on the next show or
        // latency tick.
        return QrCodeUtil.isVip();
    }

    /**
     * 播放展示动画
     */
    private void playShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_in);
        if (animation != null) {
            // The duration is forced to 2000 ms whatever the animation resource says. The
            // auto-hide countdown starts only in onAnimationEnd, so with a duration of 3000 the
            // panel hides about five seconds after show is called.
            animation.setDuration(2000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (visibleCallback != null) {
                        visibleCallback.onViewVisibilityChanged(VISIBLE, ICloudGameViewVisibleCallback.ViewEnum.NET_INFO_PANEL);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (duration > -1) {
                        scheduleAutoHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // setAnimation followed by start makes the animation run when the view is next drawn.
            setAnimation(animation);
            animation.start();
        }
    }

    /**
     * 播放隐藏动画
     */
    private void playHideAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_out);
        if (animation != null) {
            // Forced to 1000 ms. GONE and the GONE callback wait for onAnimationEnd.
            animation.setDuration(1000);
            setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                    if (visibleCallback != null) {
                        visibleCallback.onViewVisibilityChanged(GONE, ICloudGameViewVisibleCallback.ViewEnum.NET_INFO_PANEL);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.start();
        }
    }

}
