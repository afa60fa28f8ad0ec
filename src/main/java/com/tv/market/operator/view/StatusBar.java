/*
 * Home-screen status bar built by inflating layout_home_status_bar into itself. It shows a login
 * button or account state, an open-VIP button, a VIP description strip, a clock, a network icon
 * and a small ad image. User and init data are read from the MyApp singleton. Construction binds
 * the views, wires click and focus listeners, applies the initial user state, and starts a clock
 * whose subscription is kept for cancelTimer. setVipInfo stores the VIP type and remaining time,
 * then waits for a layout pass to measure the open-VIP button before it posts hideRunnable after
 * animDelay. Clicks are turned into EventBusUtil events or dialogs.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.ui.activity.MainActivity;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.view.dialog.AdDialog;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

public class StatusBar extends RelativeLayout implements View.OnClickListener {

    /**
     * When false, the description strip appears without the slide-in animation.
     */
    private boolean animateEnabled = true;
    /**
     * Delay in ms before the description strip is filled after a layout pass; updateUserState sets
     * it to 1000 during construction, and setAnimateEnabled(false) sets it to 0.
     */
    private int animDelay = 0;
    /**
     * 30 seconds in ms; remaining free time at or above this shows the remaining-time text, and
     * anything below shows the free-time hint.
     */
    private long freeTimeThreshold = 30 * 1000;

    private Context context;
    private TextView loginText;
    private TextView openVipText;
    private LinearLayout vipDescLayout;
    private TextView vipDescText;
    private ImageView vipDescIcon;
    private TextView timeText;
    private ImageView networkIcon;
    private ImageView smallAdView;

    /**
     * Set by setActivityInfo; onAdClick does nothing while this is null.
     */
    private InitBean.ActivityInfoBean activityInfo;

    /**
     * Clock subscription handle captured in onSubscribe; cancelTimer disposes it and then clears
     * it.
     */
    private Disposable disposable;
    private DateFormat timeFormat;
    /**
     * Created on the first ad click and reused for later clicks.
     */
    private AdDialog activityDialog;

    /**
     * Open-VIP button width captured on the first layout pass after setVipInfo.
     */
    private int openVipWidth;
    /**
     * Subtracted from openVipWidth to give the strip's left margin; for example, a 300 px button
     * with a 64 px base gives a margin of 236.
     */
    int iconMarginBase = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.pt_64);
    /**
     * Both values are written by setVipInfo and read later by updateVipDesc when the posted
     * runnable runs.
     */
    private int vipType;
    private long residueTime;

    public StatusBar(Context context) {
        super(context);
        initView(context);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with this view as parent, so the found views are children of the bar;
     * the views must be bound before updateUserState runs at the end.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View statusView = layoutInflater.inflate(R.layout.layout_home_status_bar, this);
        loginText = statusView.findViewById(R.id.tv_login);
        openVipText = statusView.findViewById(R.id.tv_open_vip);
        vipDescLayout = statusView.findViewById(R.id.ll_vip_desc_view);
        vipDescIcon = statusView.findViewById(R.id.iv_vip_desc);
        vipDescText = statusView.findViewById(R.id.tv_vip_desc);
        timeText = statusView.findViewById(R.id.tv_time);
        networkIcon = statusView.findViewById(R.id.iv_network);
        smallAdView = statusView.findViewById(R.id.iv_ad_small);

        loginText.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        smallAdView.setOnClickListener(this);

        // Focus swaps the button's left icon between the selected and normal avatar images; the
        // VIP button below does the same with its own icons.
        loginText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                loginText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_avatar_select), null, null, null);
            } else {
                loginText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_avatar), null, null, null);
            }
        });

        openVipText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                openVipText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_vip_select), null, null, null);
            } else {
                openVipText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_vip), null, null, null);
            }
        });
        updateUserState(context);
    }

    private void updateUserState(Context context) {
        // A user counts as logged in only with a non-empty account. isVip values other than 0 or 1
        // leave the VIP button unchanged, and setVipInfo is not called here, so the description
        // strip stays empty.
        if (MyApp.getInstance().getUserInfo() != null && !StringUtils.isEmpty(MyApp.getInstance().getUserInfo().getAccount())) {
            loginText.setText(MyApp.getInstance().getUserInfo().getAccount());
            loginText.setVisibility(GONE);
            if (MyApp.getInstance().getUserInfo().getIsVip() == 0) {
                updateVipState(0);
            } else if (MyApp.getInstance().getUserInfo().getIsVip() == 1) {
                updateVipState(1);
            }
        } else {
            loginText.setVisibility(VISIBLE);
        }
        // Gives the first description update a one-second delay.
        animDelay = 1000;
        setNetworkState(context);
        initClock();
    }

    private void initClock() {
        // 24-hour hours and minutes.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Shows the time at once instead of waiting for the first timer tick.
        updateTime();
        startTimer();
    }

    private void setNetworkState(Context context) {
        // Only a Wi-Fi connection gets the Wi-Fi icon; every other state, including no network,
        // gets icon_network_line.
        boolean isWifi = NetworkUtils.isWifiConnected();
        int networkIconRes;
        if (isWifi) {
            networkIconRes = R.mipmap.icon_network_wifi;
        } else {
            networkIconRes = R.mipmap.icon_network_line;
        }
        ImageLoader.loadResourceImage(context, networkIconRes, networkIcon, 0);
    }

    private void startTimer() {
        RxTimer.scheduleWithLifecycle(null, 60000, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that cancelTimer can stop the clock.
                disposable = d;
            }

            @Override
            public void onTick(long number) {
                updateTime();
            }
        });
    }

    private void updateTime() {
        String dateString = TimeUtils.getNowString(timeFormat);
        timeText.setText(dateString);
    }

    public StatusBar refreshUserInfo() {
        // Re-reads the user from MyApp each call, so it reflects the current login.
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        LogUtils.d("--userInfo:" + userInfo);
        if (userInfo == null || StringUtils.isEmpty(userInfo.getAccount())) {
            loginText.setText(R.string.home_login);
            loginText.setVisibility(VISIBLE);
        } else {
            loginText.setText(userInfo.getAccount());
            loginText.clearFocus();
            loginText.setVisibility(GONE);

            int isVipStatues = userInfo.getIsVip();// 0 未开通，1已开通
            int userType = userInfo.getUserType();
            long residueTime = userInfo.getResiduePlayFreeTime();
            // Checked in order: isVip 0 or userType 3 or 4 passes isVip through as it is, so isVip
            // 1 with userType 3 still shows VIP. Otherwise isVip 1 or userType 1 or 2 forces VIP
            // state 1. Any other combination, such as isVip 2 with userType 5, leaves the VIP
            // views unchanged.
            if (isVipStatues == 0 || userType == 3 || userType == 4) {
                updateVipState(isVipStatues);
                setVipInfo(isVipStatues, residueTime);
            } else if (isVipStatues == 1 || userType == 1 || userType == 2) {
                updateVipState(1);
                setVipInfo(isVipStatues, residueTime);
            }
        }
        return this;// 支持链式调用
    }

    public StatusBar setActivityInfo(InitBean.ActivityInfoBean activityInfoBean) {
        this.activityInfo = activityInfoBean;
        // getLittleImg is called directly, so activityInfoBean must not be null.
        ImageLoader.loadImageWithPlaceholder(context, activityInfoBean.getLittleImg(), smallAdView, 0);
        smallAdView.setVisibility(VISIBLE);
        // Sticky post, so subscribers that register later still receive tag 11.
        EventBusUtil.postSticky(new TaggedValue(11));
        return this;
    }

    /**
     * 请求默认获取焦点
     */
    public StatusBar requestDefaultFocus() {
        // 优先请求登录按钮的焦点
        if (loginText.getVisibility() == VISIBLE) {
            loginText.requestFocus();
        } else {
            openVipText.requestFocus();
        }
        return this;// 支持链式调用
    }

    /**
     * 设置开通VIP button的可见性
     */
    public StatusBar setOpenVipVisibility(int visibility) {
        openVipText.setVisibility(visibility);
        return this;// 支持链式调用
    }

    /**
     * 请求小广告图获取焦点
     */
    public StatusBar requestAdFocus() {
        smallAdView.requestFocus();
        return this;
    }

    /**
     * 0 makes the button focusable and enabled with the "open VIP" string; 1 shows the fixed
     * opened text, drops focus and disables it; other values change nothing.
     */
    public StatusBar updateVipState(int vipType) {
        if (vipType == 0) {
            openVipText.setText(context.getString(R.string.home_open_vip_no_limit));
            openVipText.setFocusable(true);
            openVipText.setEnabled(true);

        } else if (vipType == 1) {
            openVipText.setText("已开通VIP");
            openVipText.clearFocus();
            openVipText.setEnabled(false);
        }
        return this;
    }

    /**
     * 设置Vip text的状态
     *
     * @param vipType 0未开通，1已开通
     * @param time    剩余免费观看时长
     */
    public StatusBar setVipInfo(int vipType, long time) {
        // The listener only fires on a later layout pass, so the two fields set below are already
        // in place when updateVipDesc reads them.
        observeOpenVipWidth(openVipText);
        this.vipType = vipType;
        this.residueTime = time;
        return this;
    }

    /**
     * 设置是否启用动画
     */
    public StatusBar setAnimateEnabled(boolean enabled) {
        this.animateEnabled = enabled;
        // Disabling also zeroes the delay; enabling again does not restore it.
        if (!animateEnabled) {
            this.animDelay = 0;
        }
        return this;
    }

    /**
     * Posted by observeOpenVipWidth and removed in onDetachedFromWindow; it only calls
     * updateVipDesc.
     */
    private Runnable hideRunnable = () -> {
        updateVipDesc();
    };

    private void updateVipDesc() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipDescLayout.getLayoutParams();
        // Moves the strip so that it starts at the open-VIP button's measured width less
        // iconMarginBase.
        layoutParams.leftMargin = openVipWidth - iconMarginBase;
        vipDescLayout.setLayoutParams(layoutParams);

        // 图标与文案
        InitBean initBean = MyApp.getInstance().getInitBean();
        // Without init data there is no text to show, so the strip is hidden.
        if (initBean == null) {
            vipDescLayout.setVisibility(GONE);
            return;
        }

        if (vipType == 0/*未开通VIP*/) {
            // Example: 120000 ms remaining is at least 30000, so it shows the remaining-time text
            // with the minutes filled in; 20000 ms shows the free-time hint instead.
            if (residueTime >= freeTimeThreshold) {// 不小于阈值，显示剩余时长文案
                String vipTimeRemind = initBean.getNoVipSurplusTimeRemind();
                if (!TextUtils.isEmpty(vipTimeRemind)) {
                    vipDescIcon.setVisibility(VISIBLE);
                    setHtmlText(vipDescText, vipTimeRemind, "" + CommonUtils.minutesFromMillis(residueTime));
                    vipDescLayout.setVisibility(VISIBLE);
                    startVipAnimation();
                } else {
                    vipDescLayout.setVisibility(GONE);
                }
            } else {// 小于阈值，显示免费时长提示文案
                String vipTimeRemind = initBean.getPlayFreeTimeRemind();
                if (!TextUtils.isEmpty(vipTimeRemind)) {
                    vipDescIcon.setVisibility(VISIBLE);
                    vipDescText.setText(vipTimeRemind);
                    vipDescLayout.setVisibility(VISIBLE);
                    startVipAnimation();
                } else {
                    vipDescLayout.setVisibility(GONE);
                }
            }
        } else if (vipType == 1) {/*已开通VIP*/
            String vipRemind = initBean.getVipWords();
            if (!TextUtils.isEmpty(vipRemind)) {
                vipDescIcon.setVisibility(GONE);
                vipDescText.setText(vipRemind);
                vipDescLayout.setVisibility(VISIBLE);
                startVipAnimation();
            } else {
                vipDescLayout.setVisibility(GONE);
            }
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * The field is nulled after disposal, so a second call does nothing.
     */
    public void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            LogUtils.d("--statusBar cancel Disposable");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_small:
                onAdClick();
                break;
            case R.id.tv_login:
                onLoginClick();
                break;
            case R.id.tv_open_vip:
                LogUtils.d("--tv_open_vip::" + context.getClass().getSimpleName());
                // Reports event A0500 with value "1" before the open-VIP event is posted.
                EventReporter.reportEvent("A0500", "1", "");
                EventBusUtil.post(new TaggedValue(10));
                // Outside MainActivity, starts MainActivity and then finishes whatever
                // getTopActivity returns after that start call.
                if (!"MainActivity".equals(ActivityUtils.getTopActivity().getClass().getSimpleName())) {
                    ActivityUtils.startActivity(MainActivity.class);
                    ActivityUtils.getTopActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    private void onLoginClick() {
        // Already logged in shows a toast; otherwise it posts event tag 102.
        if (MyApp.getInstance().getUserInfo() != null && !StringUtils.isEmpty(MyApp.getInstance().getUserInfo().getAccount())) {
            ToastUtils.showShort("您已登录");
        } else {
            EventBusUtil.post(new TaggedValue(102));
        }
    }

    private void onAdClick() {
        if (activityInfo == null) {
            return;
        }
        if (activityDialog == null) {
            activityDialog = new AdDialog(context);
        }
        // The dialog is handed the latest activityInfo before every show.
        activityDialog.setActivityInfo(activityInfo).show();
    }

    private void setHtmlText(TextView vipTextView, String text, String holder) {
        // The holder is wrapped in a bold, colored font tag. text is used as a format string, so
        // it needs one specifier for the holder; for example, "Left %s min" with holder "5"
        // becomes "Left <font ...><b>5</b></font> min" before Html.fromHtml parses it.
        String minuteHtml = "<font color='#4e2d2d'><b>" + holder + "</b></font>";
        StringBuilder builder = new StringBuilder();
        String freeMinuteStr = builder.append(text).toString();
        String format = String.format(freeMinuteStr, minuteHtml);
        vipTextView.setText(Html.fromHtml(format));
    }

    private void observeOpenVipWidth(View openVipView) {
        ViewTreeObserver viewTreeObserver = openVipView.getViewTreeObserver();
        // One-shot listener: it removes itself after its first callback, so each setVipInfo call
        // schedules at most one update.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                openVipWidth = openVipText.getMeasuredWidth();
                vipDescLayout.postDelayed(hideRunnable, animDelay);
                openVipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideRunnable != null) {
            // Drops a pending description update so that it does not run after the bar has left
            // the window.
            removeCallbacks(hideRunnable);
        }
    }

    private void startVipAnimation() {
        // With animation off, the strip simply becomes visible without sliding in.
        if (animateEnabled) {
            ViewAnimations.slideInLeft(vipDescLayout);
        }
    }
}
