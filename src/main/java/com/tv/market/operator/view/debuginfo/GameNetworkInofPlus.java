/*
 * Shows a TV overlay with device and app details plus live streaming stats for the running game. A
 * second debug panel lists the same stats, and the stored error codes, for the current session or
 * for one of up to two past play records. show() fills the normal panel and starts a 1-second and
 * a 2-second RxJava interval; hide() disposes both. Key events arrive through onPositionChanged
 * and move the tab selection or the list selection. Every bind method reads the shared gameInfo
 * field, which tab switching points either at the live GameInfo singleton or at a PlayRecord, so
 * set gameInfo before binding.
 */
package com.tv.market.operator.view.debuginfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.gamedb.ErrorCode;
import com.tv.market.operator.gamedb.GameRepository;
import com.tv.market.operator.gamedb.PlayRecord;
import com.tv.market.operator.util.QrCodeUtil;
import com.tv.market.operator.util.info.DeviceInfo2;
import com.tv.market.operator.util.info.GameInfo;
import com.tv.market.operator.util.info.StatsSource;
import com.tv.market.operator.view.NumberRollingTextView;
import com.tv.market.operator.view.gamemenu.PositionCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The view is also its own PositionCallback, so whoever gets it from getMenuKeyEventListener feeds
 * D-pad and BACK keys straight into onPositionChanged.
 */
public class GameNetworkInofPlus extends LinearLayout implements PositionCallback {

    @BindView(R.id.tv_base_info_account)
    TextView tvAccount;
    @BindView(R.id.tv_base_info_app_ver)
    TextView tvAppVer;
    @BindView(R.id.tv_base_info_channel)
    TextView tvChannel;
    @BindView(R.id.tv_base_info_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_base_info_os_ver)
    TextView tvOsVer;
    @BindView(R.id.tv_base_info_app_ip)
    TextView tvIp;
    @BindView(R.id.game_info_game_play_time)
    TextView tvGameTime;
    @BindView(R.id.debug_info_game_name)
    TextView tvDebugGameName;
    @BindView(R.id.tv_game_info_band_width)
    NumberRollingTextView tvBandWidth;
    @BindView(R.id.tv_game_info_net_delay)
    NumberRollingTextView tvNetDelay;
    @BindView(R.id.tv_game_info_resolution)
    TextView tvResolution;
    @BindView(R.id.tv_game_info_fps)
    TextView tvFps;
    @BindView(R.id.current_game_time)
    TextView currentGameTab;
    @BindView(R.id.history_game1_time)
    TextView historyGame1Tab;
    @BindView(R.id.history_game2_time)
    TextView historyGame2Tab;
    @BindView(R.id.palce_holder_1)
    TextView placeHolder1;
    @BindView(R.id.palce_holder_2)
    TextView placeHolder2;
    @BindView(R.id.detail_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.normal_layout)
    View normalContainer;
    @BindView(R.id.debug_layout)
    View debugContainer;

    @BindView(R.id.tv_debug_account)
    TextView tvDebugAccount;
    @BindView(R.id.tv_debug_app_ver)
    TextView tvDebugAppVer;
    @BindView(R.id.tv_debug_channel)
    TextView tvDebugChannel;
    @BindView(R.id.tv_debug_device_model)
    TextView tvDebugDeviceModel;
    @BindView(R.id.tv_debug_os_ver)
    TextView tvDebugOsVer;
    @BindView(R.id.tv_debug_app_ip)
    TextView tvDebugIp;

    /**
     * Holds both interval subscriptions; clear() in disposeTimers stops them but keeps the
     * container usable for the next show().
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Source every bind method reads: the live statsManager for tab 0, or gameRecords[tab-1] for
     * history tabs.
     */
    private StatsSource gameInfo;
    private GameInfo statsManager;
    private GameRepository recordManager;

    /**
     * Created only in onAttachedToWindow, so show() and showDebugPanel() must not run before the
     * view is attached.
     */
    private DeviceInfo2 baseInfo;
    /**
     * Refilled from the repository each time the debug panel opens; only the first two entries get
     * tabs.
     */
    private List<PlayRecord> gameRecords;
    //debug header holder
    private DebugInfoHolder headerHolder;

    /**
     * -1:当前无选中tab
     */
    private int selectedTab = -1;
    /**
     * Index of the highlighted row in the error-code list; it is clamped in onPositionChanged and
     * reset to 0 when returning to the normal panel.
     */
    private int selectedItem = 0;

    /**
     * Target row for a scroll that could not finish in one step; the scroll listener replays it
     * once scrolling goes idle.
     */
    private int pendingPosition;
    private boolean pendingScroll;


    public GameNetworkInofPlus(Context context) {
        super(context);
        init(context);
    }

    public GameNetworkInofPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameNetworkInofPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d("--" + getClass().getName() + "--onAttachedToWindow-");
        // Recreated on every attach, so the base info reflects the device state at that attach.
        baseInfo = new DeviceInfo2();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d("--" + getClass().getName() + "--onDetachedFromWindow-");
    }

    @Override
    public void onPositionChanged(int dir) {
        // LEFT and RIGHT move between the current-game tab (0) and the history tabs (1, 2); UP and
        // DOWN move the list selection and act only while the debug panel is visible.
        switch (dir) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The first LEFT press after the panel opens only arms tab 0 without redrawing,
                // since refreshDebugGameTime already highlighted it.
                if (selectedTab == -1) {
                    //第一次
                    selectedTab = 0;
                    return;
                }
                selectedTab--;
                highlightTab(selectedTab);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Tab 2 is the last one; RIGHT stops there, or at the last tab that has a record.
                if (selectedTab == 2 || selectedTab >= gameRecords.size()) {
                    return;
                }
                selectedTab++;
                highlightTab(selectedTab);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isDebugVisible()) {
                    selectedItem--;
                    if (selectedItem < 0) {
                        selectedItem = 0;
                    }
                    scrollToPosition(selectedItem);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isDebugVisible()) {
                    selectedItem++;
                    // Without an adapter the selection resets to 0; with one, it is capped at the
                    // last row, e.g. 12 rows caps it at 11.
                    if (mRecyclerView.getAdapter() == null) {
                        selectedItem = 0;
                    } else {
                        if (selectedItem >= mRecyclerView.getAdapter().getItemCount()) {
                            selectedItem = mRecyclerView.getAdapter().getItemCount() - 1;
                        }
                    }
                    scrollToPosition(selectedItem);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (isDebugVisible()) {
                    // Only the debug container is hidden here; the normal container's visibility
                    // is left as it was.
                    debugContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Brings the selected row to the top of the list, using the rows currently laid out as a
     * reference.
     */
    private void scrollToPosition(int position) {
        // first and last are the adapter positions of the top and bottom children now on screen.
        int first = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int last = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // A row above the window is scrolled into view by the RecyclerView's own positioning.
        if (position < first) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            // For an on-screen row, scrolling by its child's top edge lines it up with the list
            // top. Example: first = 3, position = 5 gives child 2, and scrolling by that child's
            // top puts it flush at the top.
            int movePosition = position - first;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // A row below the window only becomes visible at the bottom, so the position is saved
            // and the scroll listener calls back here when scrolling stops; by then the row is on
            // screen and the middle branch aligns it to the top.
            mRecyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    /**
     * Always opens on the normal panel. Each call subscribes a new pair of intervals, and only
     * hide() disposes them.
     */
    public void show() {
        refreshBaseInfo();
        normalContainer.setVisibility(View.VISIBLE);
        debugContainer.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        startRefreshTimer();
        startDelayedTimer();
    }

    public void hide() {
        setVisibility(View.GONE);
        disposeTimers();
    }

    public void showDebugPanel() {
        // Debug fields are filled before the fade so the panel is complete when it appears.
        refreshDebugInfo();
        crossFade(debugContainer, normalContainer);
    }

    /**
     * Animated return from the debug panel. gameInfo is pointed back at the live stats because a
     * history tab may have redirected it.
     */
    public void switchToNormal() {
        if (normalContainer.getVisibility() == VISIBLE) {
            return;
        }
        selectedItem = 0;
        gameInfo = statsManager;
        refreshBaseInfo();

        crossFade(normalContainer, debugContainer);
    }

    /**
     * Same reset as switchToNormal, but it swaps the containers at once instead of cross-fading.
     */
    public void showNormalPanel() {
        if (normalContainer.getVisibility() == VISIBLE) {
            return;
        }
        selectedItem = 0;
        gameInfo = statsManager;
        refreshBaseInfo();

        normalContainer.setVisibility(VISIBLE);
        debugContainer.setVisibility(GONE);
    }

    private void init(Context context) {
        compositeDisposable = new CompositeDisposable();

        statsManager = GameInfo.getInstance();
        gameInfo = statsManager;
        recordManager = GameRepository.getInstance();
        gameRecords = new ArrayList<>();

        // The layout must be inflated into this view before ButterKnife.bind, or the bound fields
        // have nothing to attach to.
        View.inflate(context, R.layout.view_network_info_plus, this);
        ButterKnife.bind(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Completes the two-step scroll started in scrollToPosition once the first smooth scroll
        // settles.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingScroll) {
                        // The flag is cleared before the call, so a second deferral from
                        // scrollToPosition can set it again.
                        pendingScroll = false;
                        scrollToPosition(pendingPosition);
                    }
                }
            }
        });
    }

    /**
     * Fills the normal panel's device fields, then every stat including game time (seq 0).
     */
    private void refreshBaseInfo() {
        //渠道为scyd 时不显示帐号
        if(MetaDataUtils.getMetaDataInApp("CHANNEL").equals("scyd")){
            tvAccount.setVisibility(INVISIBLE);
        }else{
            tvAccount.setText(formatString(R.string.net_info_base_account, baseInfo.getAccount()));
        }

        tvAppVer.setText(formatString(R.string.net_info_base_app_ver, baseInfo.getAppVersion()));
        tvChannel.setText(formatString(R.string.net_info_base_channel, baseInfo.getChannel()));
        tvDeviceModel.setText(formatString(R.string.net_info_base_device_model, baseInfo.getDeviceModel()));
        tvOsVer.setText(formatString(R.string.net_info_base_os_ver, baseInfo.getOsVersion()));
        tvIp.setText(formatString(R.string.net_info_base_ip, baseInfo.getIp()));

        refreshStats(0);
    }

    /**
     * seq 0 also redraws the game time; the 2-second timer passes 1 because the 1-second timer
     * already owns the time line.
     */
    private void refreshStats(int seq) {
        if (seq == 0) refreshGameTime();
        bindNetDelay(tvNetDelay);
        bindBandWidth(tvBandWidth);
        bindResolution(tvResolution);
        bindFps(tvFps);
    }

    /**
     * 刷新游戏时间
     */
    private void refreshGameTime() {
        // A zero timestamp means no session start is known, so the line keeps its previous text.
        if (gameInfo.getTimestamp() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(gameInfo.getTimestamp());
            String start = format.format(calendar.getTime());

            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            // The end time drops its date part when it falls on the same day as the start, so only
            // the start carries a date.
            if (isSameDay(gameInfo.getTimestamp(), now)) {
                format.applyPattern("HH:mm:ss");
            }
            String end = format.format(calendar.getTime());

            String time = formatString(R.string.net_info_time, start, end);
            tvGameTime.setText(formatString(R.string.net_info_game_time, time));
        }
    }

    /**
     * Resolves a string resource and fills its format arguments from param.
     */
    private String formatString(@StringRes int rid, Object... param) {
        return getContext().getString(rid, param);
    }

    private boolean shouldScaleDelay() {
        // True switches bindNetDelay to scaled-down delay values.
        return QrCodeUtil.isVip();
    }

    //1秒钟执行一次，用于刷新当前游戏时间
    private void startRefreshTimer() {
        Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long s) {
                        // Ticks are ignored while the debug panel is showing, but the subscription
                        // keeps running until hide().
                        if (!isNormalVisible()) {
                            return;
                        }
                        refreshGameTime();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //每隔2秒执行一次，用于延时刷新的数据
    private void startDelayedTimer() {
        Observable
                .interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long s) {
                        // In the normal panel only the live stats refresh. In the debug panel only
                        // tab 0 refreshes, because a history record's values do not change.
                        if (normalContainer.getVisibility() == View.VISIBLE) {
                            refreshStats(1);
                        } else {
                            if (selectedTab != 0) {
                                //非当前游戏的debug info
                                return;
                            }
                            // seq 1 redraws just the changing header fields. It relies on
                            // headerHolder, which showTabDetails creates when the debug panel
                            // opens.
                            fillHeader(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void disposeTimers() {
        compositeDisposable.clear();
    }

    /**
     * Mirrors refreshBaseInfo for the debug panel's own copies of the device fields, then rebuilds
     * the tabs.
     */
    private void refreshDebugInfo() {
        tvDebugAccount.setText(formatString(R.string.net_info_base_account, baseInfo.getAccount()));
        tvDebugAppVer.setText(formatString(R.string.net_info_base_app_ver, baseInfo.getAppVersion()));
        tvDebugChannel.setText(formatString(R.string.net_info_base_channel, baseInfo.getChannel()));
        tvDebugDeviceModel.setText(formatString(R.string.net_info_base_device_model, baseInfo.getDeviceModel()));
        tvDebugOsVer.setText(formatString(R.string.net_info_base_os_ver, baseInfo.getOsVersion()));
        tvDebugIp.setText(formatString(R.string.net_info_base_ip, baseInfo.getIp()));
        refreshDebugGameTime();
    }

    private void refreshDebugGameTime() {
        if (gameInfo.getTimestamp() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(gameInfo.getTimestamp());
            String start = format.format(calendar.getTime());

            // The current-session tab shows its start followed by a literal suffix, since it has
            // no end.
            String time = start + "-当前";
            currentGameTab.setText(time);
        }

        // The list is replaced rather than appended to, so reopening the panel never duplicates
        // records.
        gameRecords.clear();
        gameRecords.addAll(recordManager.getPlayRecords());

        // Each tab is shown with its placeholder: no records shows only the current tab, one
        // record adds tab 1, and two or more add both tabs. Any record past the second gets no
        // tab.
        if (gameRecords.size() == 0) {
            placeHolder1.setVisibility(View.GONE);
            placeHolder2.setVisibility(View.GONE);
            historyGame1Tab.setVisibility(View.GONE);
            historyGame2Tab.setVisibility(View.GONE);

        } else if (gameRecords.size() == 1) {
            StatsSource record = gameRecords.get(0);
            // The record's getFrameCount value is passed as the end of the displayed time range.
            bindTimeRange(historyGame1Tab, record.getTimestamp(), record.getFrameCount());
            placeHolder1.setVisibility(View.VISIBLE);
            placeHolder2.setVisibility(View.GONE);
            historyGame1Tab.setVisibility(View.VISIBLE);
            historyGame2Tab.setVisibility(View.GONE);
        } else {
            StatsSource record = gameRecords.get(0);
            bindTimeRange(historyGame1Tab, record.getTimestamp(), record.getFrameCount());
            record = gameRecords.get(1);
            bindTimeRange(historyGame2Tab, record.getTimestamp(), record.getFrameCount());
            placeHolder1.setVisibility(View.VISIBLE);
            placeHolder2.setVisibility(View.VISIBLE);
            historyGame1Tab.setVisibility(View.VISIBLE);
            historyGame2Tab.setVisibility(View.VISIBLE);
        }
        // Opening the debug panel always selects the current-game tab, which also loads its error
        // list and header.
        selectedTab = 0;
        highlightTab(0);
    }

    private void highlightTab(int tab) {
        // Tab n needs at least n records, e.g. with one record tab 2 is refused because 2 > 1. Tab
        // 0 is always allowed.
        if (tab > gameRecords.size()) {
            return;
        }
        // The selected tab gets the highlight color and the other two are reset to white. Indexes
        // outside 0..2 return before any details load.
        if (tab == 0) {
            currentGameTab.setTextColor(Color.parseColor("#FF02CFFA"));
            historyGame1Tab.setTextColor(Color.WHITE);
            historyGame2Tab.setTextColor(Color.WHITE);
        } else if (tab == 1) {
            historyGame1Tab.setTextColor(Color.parseColor("#FF02CFFA"));
            currentGameTab.setTextColor(Color.WHITE);
            historyGame2Tab.setTextColor(Color.WHITE);
        } else if (tab == 2) {
            historyGame2Tab.setTextColor(Color.parseColor("#FF02CFFA"));
            currentGameTab.setTextColor(Color.WHITE);
            historyGame1Tab.setTextColor(Color.WHITE);
        } else {
            return;
        }
        refreshGameName();
        showTabDetails(tab);
    }

    /**
     * Repoints gameInfo for the chosen tab, then rebuilds the error list and header from that
     * source.
     */
    private void showTabDetails(int tab) {
        if (tab == 0) {
            gameInfo = statsManager;
        } else {
            if (tab - 1 >= gameRecords.size()) {
                return;
            }
            gameInfo = gameRecords.get(tab-1);
        }

        // Error codes are looked up by the selected source's record id.
        List<ErrorCode> results = GameRepository.getInstance().getErrorCodes(gameInfo.getRecordId());
        ArrayList<ErrorCode> errorCodes = new ArrayList<>();
        // When there are no errors the adapter gets an empty list and no placeholder row.
        if (results.size() > 0) {
            //第一条数据放一个假对象，当做head用语对齐header
            ErrorCode header = new ErrorCode();
            header.setErrorCode("title");
            errorCodes.add(header);

            errorCodes.addAll(results);
        }

        // A fresh adapter is built on every tab change. The shared header holder is handed to it
        // after setAdapter.
        DebugInfoAdapter adapter = new DebugInfoAdapter(getContext(), errorCodes);
        mRecyclerView.setAdapter(adapter);
        adapter.setHeader(getHeaderHolder());

        // seq 0 fills every header field, including the ones the timer never refreshes.
        fillHeader(0);
    }

    /**
     * The header view is inflated once with no parent and reused by every adapter; the tag marks
     * its root view.
     */
    private DebugInfoHolder getHeaderHolder() {
        if (headerHolder == null) {
            View view = View.inflate(getContext(), R.layout.view_network_debug_detail_header, null);
            headerHolder = new DebugInfoHolder(view);
            headerHolder.rootView.setTag("header");
        }
        return headerHolder;
    }

    /**
     * Timer calls (seq 1) update bandwidth, delay, total rate, total fps and average decode; seq 0
     * also fills the fields that stay fixed for a session.
     */
    private void fillHeader(int seq) {
        refreshGameName();

        DebugInfoHolder headerHolder = this.headerHolder;
        bindBandWidth(headerHolder.bandWidthView);
        bindNetDelay(headerHolder.netDelayView);
        bindTotalRate(headerHolder.totalRateView);
        bindTotalFps(headerHolder.totalFpsView);
        bindAvgDecode(headerHolder.avgDecodeView);

        if (seq == 0) {
            bindPeakBitrate(headerHolder.peakBitView);
            bindResolution(headerHolder.resolutionView);
            bindFps(headerHolder.fpsView);
            bindCid(headerHolder.cidView);
            bindSdkVersion(headerHolder.sdkVerView);
            bindSdkStartTime(headerHolder.sdkStartTimeView);
            bindSdkWorkTime(headerHolder.sdkWorkTimeView);
            bindSdkWorkCost(headerHolder.sdkWorkCostTimeView);
            bindSdkInputUrl(headerHolder.gameInputUrlView);
        }
    }

    /**
     * An empty name leaves the previous title in place.
     */
    private void refreshGameName() {
        if (!TextUtils.isEmpty(gameInfo.getName())) {
            tvDebugGameName.setText(gameInfo.getName());
        }
    }

    /**
     * Like the other bind methods, a zero or empty value leaves the view showing whatever it held
     * before, possibly a previous tab's value.
     */
    private void bindBandWidth(NumberRollingTextView tvBandWidth) {
        if (gameInfo.getDownloadSpeed() != 0) {
            // With selectedTab 0 the number goes through setLongValue. Otherwise, including -1
            // before the debug panel has ever opened, a static string is built with the value
            // colored.
            if (selectedTab == 0) {
                tvBandWidth.setLongValue(gameInfo.getDownloadSpeed(), R.string.net_info_band_width, "#48C63B", "k/s");
            } else {
                String rate = gameInfo.getDownloadSpeed() + "k/s";
                String bandWidth = formatString(R.string.net_info_band_width, rate);
                tvBandWidth.setText(highlightText(rate, bandWidth, "#48C63B"));
            }
        }
    }

    private void bindPeakBitrate(TextView tvBandWidth) {
        // Filled from getUploadSpeedText with a "k/s" unit appended.
        if (!TextUtils.isEmpty(gameInfo.getUploadSpeedText())) {
            String rate = gameInfo.getUploadSpeedText() + "k/s";
            String bandWidth = formatString(R.string.net_info_peak_bit, rate);
            tvBandWidth.setText(bandWidth);
        }
    }

    private void bindNetDelay(NumberRollingTextView tvNetDelay) {
        // Delay is colored in three bands. With scaling on: 200 ms shows 160, 500 ms shows 450,
        // and 1200 ms is capped at 999.
        if (gameInfo.getPingMs() != 0) {
            int ping = gameInfo.getPingMs();
            boolean vip = shouldScaleDelay();
            String color;
            if (ping < 240) {
                ping = (int) (vip ? 0.8*ping : ping);
                color = "#48C63B";
            } else if (ping < 999) {
                ping = (int) (vip ? 0.9*ping : ping);
                color = "#FFD13D";
            } else {
                // Without scaling, anything from 999 up is shown unchanged.
                ping = vip ? 999: ping;
                color = "#E11B33";
            }

            String rate;
            // Only a value of exactly 999 gets the "+ms" unit, e.g. a capped 1200 or a raw 999.
            // Scaled values in the middle band stay at 898 or below, so they never reach it.
            if (ping == 999) {
                rate = "+ms";
            } else {
                rate = "ms";
            }

            // The same live-versus-static choice as bindBandWidth, keyed on selectedTab.
            if (selectedTab == 0) {
                tvNetDelay.setValue(ping, R.string.net_info_net_delay, color, rate);
            } else {
                String curVal = ping + rate;
                String netDelay = formatString(R.string.net_info_net_delay, curVal);
                tvNetDelay.setText(highlightText(curVal, netDelay, color));
            }

        }
    }

    private void bindTotalRate(NumberRollingTextView tvNetDelay) {
        // Total is read from getDownloadBytes and shown with a "Byte" unit.
        if (gameInfo.getDownloadBytes() != 0) {
            if (selectedTab == 0) {
                tvNetDelay.setLongValue(gameInfo.getDownloadBytes(), R.string.net_info_total_rate, "#ffffff", "Byte");
            } else {
                String curVal = gameInfo.getDownloadBytes() + "Byte";
                String netDelay = formatString(R.string.net_info_total_rate, curVal);

                tvNetDelay.setText(highlightText(curVal, netDelay, "#ffffff"));
            }
        }
    }


    private void bindResolution(TextView tvResolution) {
        // The resolution line is filled from getProcessName.
        if (!TextUtils.isEmpty(gameInfo.getProcessName())) {
            tvResolution.setText(formatString(R.string.net_info_resolution, gameInfo.getProcessName()));
        }
    }

    private void bindFps(TextView tvFps) {
        // The fps line is filled from getUploadBytes with an "hz" unit.
        if (gameInfo.getUploadBytes() != 0) {
            String fps = formatString(R.string.net_info_fps, gameInfo.getUploadBytes() + "hz");
            tvFps.setText(fps);
        }
    }

    private void bindCid(TextView tvCid) {
        // The cid line shows getUrl unchanged.
        if (!TextUtils.isEmpty(gameInfo.getUrl())) {
            String cid = formatString(R.string.net_info_cid, gameInfo.getUrl());
            tvCid.setText(cid);
        }
    }

    private void bindTotalFps(TextView tvTotalFps) {
        // Total fps is read from getSampleRate with an "hz" unit.
        if (gameInfo.getSampleRate() != 0) {
            String cid = formatString(R.string.net_info_total_fps, gameInfo.getSampleRate() + "hz");
            tvTotalFps.setText(cid);
        }
    }

    private void bindAvgDecode(NumberRollingTextView tvAvgDecode) {
        // Average decode always goes through setLongValue, whichever tab is selected.
        if (gameInfo.getLatency() != 0) {
            tvAvgDecode.setLongValue(gameInfo.getLatency(), R.string.net_info_avg_decode, "#ffffff", "ms");
        }
    }

    private void bindSdkVersion(TextView tvSdkVer) {
        if (!TextUtils.isEmpty(gameInfo.getFeature())) {
            String feature = formatString(R.string.net_info_sdk_ver, gameInfo.getFeature());
            tvSdkVer.setText(feature);
        }
    }

    private void bindSdkStartTime(TextView tvSdkStartTime) {
        if (!TextUtils.isEmpty(gameInfo.getStartTimeText())) {
            String sdkStartTime = formatString(R.string.net_info_sdk_start_time, gameInfo.getStartTimeText());
            tvSdkStartTime.setText(sdkStartTime);
        }
    }

    private void bindSdkWorkTime(TextView tvSdkWorkTime) {
        if (!TextUtils.isEmpty(gameInfo.getEndTimeText())) {
            String sdkWorkTime = formatString(R.string.net_info_sdk_work_time, gameInfo.getEndTimeText());
            tvSdkWorkTime.setText(sdkWorkTime);
        }
    }

    private void bindSdkWorkCost(TextView tvSdkWorkCost) {
        if (!TextUtils.isEmpty(gameInfo.getCostText())) {
            String sdkWorkCost = formatString(R.string.net_info_sdk_work_cost_time, gameInfo.getCostText());
            tvSdkWorkCost.setText(sdkWorkCost);
        }
    }

    /**
     * The shown text starts at the first "=" and keeps the "=" itself, e.g. "a=b" gives "=b". Text
     * with no "=" gives an empty argument.
     */
    private void bindSdkInputUrl(TextView tvSdkWorkCost) {
        if (!TextUtils.isEmpty(gameInfo.getRemark())) {
            String url = gameInfo.getRemark();
            int index = url.indexOf("=");
            String inputUrl = formatString(R.string.net_info_sdk_iuput_url, index > -1 ? url.substring(index) : "");
            tvSdkWorkCost.setText(inputUrl);
        }
    }

    /**
     * Both ends are formatted without a year. The end keeps only its time when isSameDay matches
     * the start.
     */
    private void bindTimeRange(TextView label, long beg, long end) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beg);
        String start = format.format(calendar.getTime());

        if (isSameDay(beg, end) == true) {
            format.applyPattern("HH:mm:ss");
        }
        calendar.setTimeInMillis(end);
        String stop = format.format(calendar.getTime());

        String time = formatString(R.string.net_info_time, start, stop);
        label.setText(time);
    }

    /**
     * Only month and day are compared, so two timestamps with the same month and day in different
     * years count as the same day.
     */
    private boolean isSameDay(long timeStampA, long timeStampB) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStampA);
        String day1 = format.format(calendar.getTime());
        calendar.setTimeInMillis(timeStampB);
        String day2 = format.format(calendar.getTime());

        return day1.equals(day2);
    }

    public boolean isDebugVisible() {
        return debugContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isNormalVisible() {
        return normalContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 渐变动画
     */
    private void crossFade(final View in, final View out) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(in, "alpha", 0f, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(out, "alpha", 1f, 0f);

        final AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(400);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // `in` becomes visible at alpha 0 when the animation starts, so it does not flash
                // at full opacity first.
                in.setVisibility(View.VISIBLE);
                in.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // `out` goes GONE and is restored to alpha 1, so a later plain
                // setVisibility(VISIBLE) (e.g. in show()) shows it opaque. Until then
                // isNormalVisible stays true for the 400 ms fade.
                out.setVisibility(View.GONE);
                out.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        mAnimatorSet.play(fadeOut).with(fadeIn);
        mAnimatorSet.start();
    }

    /**
     * Colors only the first occurrence of partString inside fullString, leaving the rest of the
     * text unchanged.
     */
    private Spannable highlightText(String partString, String fullString, String color) {
        Spannable span = new SpannableString(fullString);
        int start = fullString.indexOf(partString);
        int end = start + partString.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public PositionCallback getMenuKeyEventListener() {
        return this;
    }
}
