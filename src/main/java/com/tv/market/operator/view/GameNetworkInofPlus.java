/*
 * A self-inflating panel that shows live game session statistics, either as a short normal view or
 * as a detailed debug view. The debug view also has tabs for the current session and up to two
 * past sessions read from GameRepository. show() fills the base info, shows the normal container
 * and starts a one-second Rx timer; showDebug() swaps to the debug container and relies on that
 * timer already running. Each timer tick refreshes whichever container is visible, reading from
 * the shared currentGameInfo. D-pad left/right moves the selected tab, which changes
 * currentGameInfo; both views read that same reference.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.data.GameRepository;
import com.tv.market.operator.data.HistoryGameInfo;
import com.tv.market.operator.util.DeviceUtils;
import com.tv.market.operator.util.info.BaseInfo;
import com.tv.market.operator.util.info.GameInfo;
import com.tv.market.operator.util.info.GameInfoManager;
import com.tv.market.operator.view.gamemenu.MenuKeyEventListener;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameNetworkInofPlus extends LinearLayout implements MenuKeyEventListener {

    /**
     * normalContainer's visibility is the switch the timer tick uses to pick between
     * refreshGameInfo and refreshDebugInfo, so show and showDebug must keep exactly one of the two
     * containers visible.
     */
    @BindView(R.id.normal_layout)
    View normalContainer;
    @BindView(R.id.debug_layout)
    View debugContainer;

    @BindView(R.id.game_info_game_play_time)
    TextView tvGameTime;
    @BindView(R.id.tv_game_info_resolution)
    TextView tvResolution;
    @BindView(R.id.tv_game_info_net_delay)
    TextView tvNetDelay;
    @BindView(R.id.tv_game_info_band_width)
    TextView tvBandWidth;
    @BindView(R.id.tv_game_info_fps)
    TextView tvFps;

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

    @BindView(R.id.current_game_time)
    TextView currentGameTab;
    @BindView(R.id.history_game1_time)
    TextView historyGame1Tab;
    @BindView(R.id.history_game2_time)
    TextView historyGame2Tab;
    /**
     * These placeholders are shown or hidden together with the history tabs in updateGameTabs.
     */
    @BindView(R.id.palce_holder_1)
    TextView placeHolder1;
    @BindView(R.id.palce_holder_2)
    TextView placeHolder2;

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

    @BindView(R.id.debug_info_game_name)
    TextView tvDebugGameName;
    @BindView(R.id.tv_debug_info_band_width)
    TextView tvDebugBandWidth;
    @BindView(R.id.tv_debug_info_peak_bit)
    TextView tvDebugPeakBit;

    @BindView(R.id.tv_debug_info_net_delay)
    TextView tvDebugNetDelay;
    @BindView(R.id.tv_debug_info_total_rate)
    TextView tvDebugTotalRate;
    @BindView(R.id.tv_debug_info_resolution)
    TextView tvDebugResolution;
    @BindView(R.id.tv_debug_info_fps)
    TextView tvDebugFps;

    @BindView(R.id.tv_debug_info_cid)
    TextView tvDebugCid;
    @BindView(R.id.tv_debug_info_total_fps)
    TextView tvDebugTotalFps;
    @BindView(R.id.tv_debug_info_avg_decode)
    TextView tvDebugAvgDecode;

    @BindView(R.id.tv_debug_info_sdk_ver)
    TextView tvDebugSdkVer;
    @BindView(R.id.tv_debug_info_sdk_start_time)
    TextView tvDebugSdkStartTime;
    @BindView(R.id.tv_debug_info_sdk_work_time)
    TextView tvDebugWorkTime;
    @BindView(R.id.tv_debug_info_sdk_work_cost_time)
    TextView tvDebugSdkWorkCostTime;
    @BindView(R.id.tv_debug_info_game_input_url)
    TextView tvDebugSdkInputUrl;

    /**
     * Holds every timer subscription made in startRefreshTimer; a non-empty set means a timer is
     * running.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Set on detach when a timer was running, so that reattaching restarts it.
     */
    private boolean timerStoppedOnDetach;

    /**
     * Created afresh on every attach; the bind methods dereference it, so they rely on the view
     * having been attached first.
     */
    private BaseInfo baseInfo;
    private GameInfoManager gameInfoSource;
    /**
     * The GameInfo that every update method reads; it starts as the live source and is replaced by
     * a history entry when a history tab is selected.
     */
    private GameInfo currentGameInfo;

    private GameRepository gameRepository;

    private Context context;

    /**
     * A snapshot of the repository's history list, reloaded in updateGameTabs; highlightTab and
     * selectGame check tab indexes against its size.
     */
    private List<HistoryGameInfo> historyGames;

    // 0 is the current game, 1 and 2 are the history games
    private int selectedTab = -1;

    /**
     * All three constructors defer to init, so the fields are set up the same way whichever one
     * the layout inflater uses.
     */
    public GameNetworkInofPlus(Context context) {
        super(context);
        this.init(context);
    }

    public GameNetworkInofPlus(Context context, AttributeSet attrs){
        super(context, attrs);
        this.init(context);
    }

    public GameNetworkInofPlus(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(new Object[]{"--" + this.getClass().getName() + "--onAttachedToWindow-"});
        this.baseInfo = new BaseInfo();
        // Only a timer that was stopped by a detach is resumed here; a panel hidden through hide()
        // stays stopped.
        if (timerStoppedOnDetach) {
            timerStoppedOnDetach = false;
            startRefreshTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(new Object[]{"--" + this.getClass().getName() + "--onDetachedFromWindow-"});
        // Must be read before stopRefreshTimer, because clear() empties the composite and size()
        // would then always be zero.
        timerStoppedOnDetach = this.disposables.size() > 0;
        stopRefreshTimer();
    }

    /**
     * Lets the owning menu route D-pad keys to this panel.
     */
    public MenuKeyEventListener getMenuKeyEventListener() {
        return this;
    }

    @Override
    public void onDirectionKey(int InputKeyCode) {
        if (InputKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The first left press with no selection only sets tab 0 and does not repaint; the
            // repaint comes from a later press or from updateGameTabs.
            if (selectedTab == -1) {
                selectedTab = 0;
                return;
            }
            // Going left from tab 0 gives -1, which highlightTab ignores, so the colours and
            // currentGameInfo stay on tab 0.
            selectedTab--;
            highlightTab(selectedTab);
        } else if (InputKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right stops at 2. With one history game, moving from 1 to 2 still sets selectedTab
            // to 2, but highlightTab ignores it because 2 exceeds the history count.
            if (selectedTab == 2) return;
            selectedTab++;
            highlightTab(selectedTab);
        }
    }

    /**
     * Always resets to the normal container. Each call subscribes a further timer, and nothing
     * here checks whether one is already running.
     */
    public void show() {
        bindBaseInfo();
        normalContainer.setVisibility(VISIBLE);
        debugContainer.setVisibility(GONE);
        setVisibility(VISIBLE);
        startRefreshTimer();
    }

    public void hide() {
        this.setVisibility(GONE);
        stopRefreshTimer();
    }

    /**
     * Starts no timer and leaves the panel's own visibility alone. It depends on show() having
     * made the panel visible and started the timer, after which ticks switch to refreshDebugInfo.
     */
    public void showDebug() {
        bindDebugBaseInfo();
        normalContainer.setVisibility(GONE);
        debugContainer.setVisibility(VISIBLE);

    }

    /**
     * The composite and the data sources are set before inflation. ButterKnife.bind must follow
     * inflate, because the bound views are looked up in the hierarchy just inflated into this
     * layout.
     */
    private void init(Context context){
        this.context = context;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.gameInfoSource = GameInfoManager.getInstance();
        this.currentGameInfo = gameInfoSource;

        this.gameRepository = GameRepository.getInstance();

        this.historyGames = new ArrayList<>();

        LayoutInflater.from(context).inflate(R.layout.view_network_info_plus, this);
        ButterKnife.bind(this);
    }

    /**
     * Fills the normal view's device and account lines once per show(); these lines are not
     * refreshed by the timer.
     */
    private void bindBaseInfo() {
        tvAccount.setText(
               formatString(R.string.net_info_base_account, this.baseInfo.getAccount()));
        tvAppVer.setText(
               formatString(R.string.net_info_base_app_ver, this.baseInfo.getAppVersion()));
        tvChannel.setText(
                formatString(R.string.net_info_base_channel, this.baseInfo.getChannel()));
        tvDeviceModel.setText(
                formatString(R.string.net_info_base_device_model, this.baseInfo.getDeviceModel()));
        tvOsVer.setText(
                formatString(R.string.net_info_base_os_ver, this.baseInfo.getOsVersion()));
        tvIp.setText(
                formatString(R.string.net_info_base_ip, this.baseInfo.getIp()));
    }

    /**
     * Refreshes the normal view's fields. Each update skips a zero or empty value, so a field
     * keeps its previous text until a real reading arrives.
     */
    private void refreshGameInfo() {
        updateGameTime();
        updateNetDelay();
        updateBandWidth();
        updateResolution();
        updateFps();
    }

    /**
     * A start time of zero means no session has started, and the line is left unchanged.
     */
    private void updateGameTime() {
        if (this.currentGameInfo.getStartTime() != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(this.currentGameInfo.getStartTime());
            // The start is formatted with the full pattern before the pattern may be shortened, so
            // only the end part can lose its date.
            String start = sdf.format(cal.getTime());

            long now = System.currentTimeMillis();
            cal.setTimeInMillis(now);
            // When the session started on today's month and day, the end shows only the clock
            // time, giving a result shaped like "yyyy-MM-dd HH:mm:ss-HH:mm:ss".
            if (isSameDay(this.currentGameInfo.getStartTime(), now)) {
                sdf.applyPattern("HH:mm:ss");
            }

            String result = start + "-" + sdf.format(cal.getTime());
            tvGameTime.setText(formatString(R.string.net_info_game_time, result));
        }
    }

    private void updateResolution() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getResolution())) {
            tvResolution.setText(formatString(R.string.net_info_resolution, this.currentGameInfo.getResolution()));
        }
    }

    /**
     * A zero delay is treated as no reading. The value is shown with a colour band: below 240
     * green, 240 to 998 yellow, and 999 or more red, clamped to "999+ms".
     */
    private void updateNetDelay() {
        if (currentGameInfo.getNetDelay() != 0) {
            int delay = currentGameInfo.getNetDelay();
            boolean needScale = useScaleFactor();
            final String netDelay;
            String color;
            if (delay < 240) {
                if (needScale) {
                    // The compound assignment truncates back to int; for example, 239 becomes 191
                    // because 239 × 0.8 = 191.2. Scaling never moves a value out of its colour
                    // band, since the colour is chosen from the unscaled delay.
                    delay *= 0.8;
                }
                color = "#48C63B";
            } else if (delay < 999) {
                if (needScale) {
                    delay *= 0.9;
                }
                color = "#FFD13D";
            } else {
                delay = 999;
                color = "#E11B33";
            }
            // In this method only the clamped branch can yield exactly 999, so the "+" marks
            // values at or above the cap.
            netDelay = delay + (delay == 999 ? "+ms" : "ms");
            String ctx = formatString(R.string.net_info_net_delay, netDelay);
            this.tvNetDelay.setText(colorizeText(ctx, netDelay, color));
        }
    }

    /**
     * A zero value leaves the previous text in place; the value is always coloured green.
     */
    private void updateBandWidth() {
        if (currentGameInfo.getBandWidth() != 0) {
            final String bandWidth = currentGameInfo.getBandWidth() + "k/s";
            String ctx = formatString(R.string.net_info_band_width, bandWidth);
            this.tvBandWidth.setText(colorizeText(ctx, bandWidth, "#48C63B"));
        }
    }

    private void updateFps() {
        if (this.currentGameInfo.getFps() != 0) {
            final String fps = this.currentGameInfo.getFps() + "hz";
            this.tvFps.setText(formatString(R.string.net_info_fps, fps));
        }
    }

    /**
     * Colours only the first occurrence of target within ctx. target must occur in ctx: otherwise
     * indexOf returns -1 and setSpan rejects the negative start.
     */
    private Spannable colorizeText(String ctx, String target, String color) {
        Spannable spanText = new SpannableString(ctx);
        int start = ctx.indexOf(target);
        int end = start + target.length();
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Resolves a string resource and fills its format placeholders with args.
     */
    private String formatString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * Only chooses whether the delay-scaling branches apply; the thresholds are fixed in the
     * update methods.
     */
    private boolean useScaleFactor() {
        return DeviceUtils.shouldScaleDelay();
    }

    /**
     * Ticks once per second, with the first tick after one second. Updates are delivered on the
     * Android main thread so the TextViews can be changed.
     */
    private void startRefreshTimer() {
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registering here lets stopRefreshTimer and onDetachedFromWindow cancel
                        // this subscription.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The view to refresh is chosen anew on each tick, so switching containers
                        // takes effect on the next tick without restarting the timer.
                        if(normalContainer.getVisibility() == VISIBLE) {
                            refreshGameInfo();
                        } else {
                            refreshDebugInfo();
                        }


                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * clear() disposes every running timer but keeps the composite usable; dispose() would make
     * later add() calls dispose new timers at once.
     */
    private void stopRefreshTimer() {
        this.disposables.clear();
    }


    /**
     * Besides the base lines, this rebuilds the game tabs, which can reset the selection and
     * refresh all debug fields immediately.
     */
    private void bindDebugBaseInfo() {
        tvDebugAccount.setText(
                formatString(R.string.net_info_base_account, this.baseInfo.getAccount()));
        tvDebugAppVer.setText(
                formatString(R.string.net_info_base_app_ver, this.baseInfo.getAppVersion()));
        tvDebugChannel.setText(
                formatString(R.string.net_info_base_channel, this.baseInfo.getChannel()));
        tvDebugDeviceModel.setText(
                formatString(R.string.net_info_base_device_model, this.baseInfo.getDeviceModel()));
        tvDebugOsVer.setText(
                formatString(R.string.net_info_base_os_ver, this.baseInfo.getOsVersion()));
        tvDebugIp.setText(
                formatString(R.string.net_info_base_ip, this.baseInfo.getIp()));
        updateGameTabs();
    }

    /**
     * Rebuilds up to three tabs: the live session plus the first two repository entries. Entries
     * beyond the second are ignored.
     */
    private void updateGameTabs() {
        if (this.currentGameInfo.getStartTime() != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(this.currentGameInfo.getStartTime());
            // The current tab shows only the start time followed by a fixed label, because the
            // live session has no end time.
            currentGameTab.setText(sdf.format(cal.getTime()) + "-" + "当前");
        }

        historyGames.clear();
        historyGames.addAll(this.gameRepository.getHistoryGames());
        // With no history the method returns early, so selectedTab, the tab colours and
        // currentGameInfo keep their previous values.
        if (historyGames.size() == 0) {
            placeHolder1.setVisibility(GONE);
            placeHolder2.setVisibility(GONE);
            this.historyGame1Tab.setVisibility(GONE);
            this.historyGame2Tab.setVisibility(GONE);
            return;
        } else if (historyGames.size() == 1) {
            HistoryGameInfo historyGameInfo1 = historyGames.get(0);
            this.setTimeRange(this.historyGame1Tab, historyGameInfo1.getStartTime(), historyGameInfo1.getEndTime());
            placeHolder1.setVisibility(VISIBLE);
            placeHolder2.setVisibility(GONE);
            this.historyGame1Tab.setVisibility(VISIBLE);
            this.historyGame2Tab.setVisibility(GONE);
        } else {
            HistoryGameInfo historyGameInfo1 = historyGames.get(0);
            this.setTimeRange(this.historyGame1Tab, historyGameInfo1.getStartTime(), historyGameInfo1.getEndTime());
            HistoryGameInfo historyGameInfo2 = historyGames.get(1);
            this.setTimeRange(this.historyGame2Tab, historyGameInfo2.getStartTime(), historyGameInfo2.getEndTime());
            placeHolder1.setVisibility(VISIBLE);
            placeHolder2.setVisibility(VISIBLE);
            this.historyGame1Tab.setVisibility(VISIBLE);
            this.historyGame2Tab.setVisibility(VISIBLE);
        }
        // Selecting tab 0 resets currentGameInfo to the live source and refreshes the debug fields
        // through highlightTab and selectGame.
        selectedTab = 0;
        highlightTab(selectedTab);
    }

    /**
     * Paints the chosen tab in the highlight colour and the others white, then loads that game.
     * The size check allows tab 1 only when there is at least one history game, and tab 2 only
     * when there are at least two.
     */
    private void highlightTab(int index) {
        if (index > historyGames.size()) {
            return;
        }
        if (index == 0) {
            this.currentGameTab.setTextColor(Color.parseColor("#FF02CFFA"));
            this.historyGame1Tab.setTextColor(Color.WHITE);
            this.historyGame2Tab.setTextColor(Color.WHITE);
        } else if (index == 1) {
            this.historyGame1Tab.setTextColor(Color.parseColor("#FF02CFFA"));
            this.currentGameTab.setTextColor(Color.WHITE);
            this.historyGame2Tab.setTextColor(Color.WHITE);
        } else if (index == 2) {
            this.historyGame2Tab.setTextColor(Color.parseColor("#FF02CFFA"));
            this.currentGameTab.setTextColor(Color.WHITE);
            this.historyGame1Tab.setTextColor(Color.WHITE);
        } else {
            return;
        }
        // updateGameName runs here before currentGameInfo changes; selectGame's refresh then sets
        // the name again from the newly selected game.
        updateGameName();
        selectGame(index);
    }

    /**
     * Tab 0 maps to the live source, and tabs 1 and 2 map to history entries 0 and 1. An
     * out-of-range tab leaves currentGameInfo unchanged and skips the refresh.
     */
    private void selectGame(int index) {
        if (index == 0) {
            currentGameInfo = this.gameInfoSource;
        } else {
            index -= 1;
            if (index >= historyGames.size()) {
                return;
            } else {
                currentGameInfo = this.historyGames.get(index);
            }
        }
        refreshDebugInfo();
    }

    /**
     * Refreshes every debug field from currentGameInfo. As in the normal view, zero or empty
     * values leave the previous text in place.
     */
    private void refreshDebugInfo() {
        updateGameName();
        updateDebugBandWidth();
        updatePeakBit();
        updateDebugNetDelay();
        updateTotalRate();
        updateDebugResolution();
        updateDebugFps();
        updateCid();
        updateTotalFps();
        updateAvgDecode();
        updateSdkVer();
        updateSdkStartTime();
        updateWorkTime();
        updateWorkCostTime();
        updateSdkInputUrl();
    }

    private void updateGameName() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getGameName())) {
            tvDebugGameName.setText(this.currentGameInfo.getGameName());
        }
    }

    private void updateDebugBandWidth() {
        if (currentGameInfo.getBandWidth() != 0) {
            final String bandWidth = currentGameInfo.getBandWidth() + "k/s";
            String ctx = formatString(R.string.net_info_band_width, bandWidth);
            this.tvDebugBandWidth.setText(colorizeText(ctx, bandWidth, "#48C63B"));
        }
    }

    /**
     * The peak value is a string and gets the "k/s" unit appended as is.
     */
    private void updatePeakBit() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getPeakBit())) {
            final String peakBit = this.currentGameInfo.getPeakBit() + "k/s";
            this.tvDebugPeakBit.setText(formatString(R.string.net_info_peak_bit, peakBit));
        }
    }

    /**
     * Unlike updateNetDelay, the 999 clamp happens only when scaling applies. Without scaling,
     * 1500 shows as red "1500ms", and a raw 999 shows as "999+ms".
     */
    private void updateDebugNetDelay() {
        if (currentGameInfo.getNetDelay() != 0) {
            int delay = currentGameInfo.getNetDelay();
            boolean needScale = useScaleFactor();
            final String netDelay;
            String color;
            if (delay < 240) {
                if (needScale) {
                    delay *= 0.8;
                }
                color = "#48C63B";
            } else if (delay < 999) {
                if (needScale) {
                    delay *= 0.9;
                }
                color = "#FFD13D";
            } else {
                if (needScale) {
                    delay = 999;
                }
                color = "#E11B33";
            }
            netDelay = delay + (delay == 999 ? "+ms" : "ms");
            String ctx = formatString(R.string.net_info_net_delay, netDelay);
            this.tvDebugNetDelay.setText(colorizeText(ctx, netDelay, color));
        }
    }

    /**
     * A zero total leaves the previous text; non-zero values get the "Byte" unit appended.
     */
    private void updateTotalRate() {
        if (currentGameInfo.getTotalRate() != 0) {
            final String totalRate = currentGameInfo.getTotalRate() + "Byte";
            this.tvDebugTotalRate.setText(formatString(R.string.net_info_total_rate, totalRate));
        }
    }

    private void updateDebugResolution() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getResolution())) {
            tvDebugResolution.setText(formatString(R.string.net_info_resolution, this.currentGameInfo.getResolution()));
        }
    }

    private void updateDebugFps() {
        if (this.currentGameInfo.getFps() != 0) {
            final String fps = this.currentGameInfo.getFps() + "hz";
            this.tvDebugFps.setText(formatString(R.string.net_info_fps, fps));
        }
    }

    private void updateCid() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getCid())) {
            this.tvDebugCid.setText(formatString(R.string.net_info_cid, this.currentGameInfo.getCid()));
        }
    }

    private void updateTotalFps() {
        if (this.currentGameInfo.getTotalFps() != 0) {
            final String totalFps = this.currentGameInfo.getTotalFps() + "hz";
            this.tvDebugTotalFps.setText(formatString(R.string.net_info_total_fps, totalFps));
        }
    }

    private void updateAvgDecode() {
        if (this.currentGameInfo.getAvgDecode() != 0) {
            final String decode = this.currentGameInfo.getAvgDecode() + "ms";
            this.tvDebugAvgDecode.setText(formatString(R.string.net_info_avg_decode, decode));
        }
    }

    private void updateSdkVer() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getSdkVersion())) {
            tvDebugSdkVer.setText(formatString(R.string.net_info_sdk_ver, this.currentGameInfo.getSdkVersion()));
        }
    }

    private void updateSdkStartTime() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getSdkStartTime())) {
            final String startTime = this.currentGameInfo.getSdkStartTime();
            tvDebugSdkStartTime.setText(formatString(R.string.net_info_sdk_start_time, startTime));
        }
    }

    private void updateWorkTime() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getSdkWorkTime())) {
            final String workTime = this.currentGameInfo.getSdkWorkTime();
            tvDebugWorkTime.setText(formatString(R.string.net_info_sdk_work_time, workTime));
        }
    }

    private void updateWorkCostTime() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getSdkWorkCostTime())) {
            final String workCostTime = this.currentGameInfo.getSdkWorkCostTime();
            tvDebugSdkWorkCostTime.setText(formatString(R.string.net_info_sdk_work_cost_time, workCostTime));
        }
    }

    /**
     * Shows only the text from the first "=" onward, including the "=" itself; for example,
     * "a=1&b=2" gives "=1&b=2". A string with no "=" gives an empty value.
     */
    private void updateSdkInputUrl() {
        if (!TextUtils.isEmpty(this.currentGameInfo.getSdkInputUrl())) {
            final String url = this.currentGameInfo.getSdkInputUrl();
            int index = url.indexOf("=");
            String suffix = index > -1 ? url.substring(index) : "";
            tvDebugSdkInputUrl.setText(formatString(R.string.net_info_sdk_iuput_url, suffix));
        }
    }


    /**
     * Fills a history tab in the form "MM-dd HH:mm:ss-MM-dd HH:mm:ss". When start and end share a
     * month and day, the end's date is dropped, as updateGameTime does.
     */
    private void setTimeRange(TextView label, long startTime, long endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        String date = dateFormat.format(cal.getTime());
        if (isSameDay(startTime, endTime)) {
            dateFormat.applyPattern("HH:mm:ss");
        }
        cal.setTimeInMillis(endTime);
        label.setText(date + "-" + dateFormat.format(cal.getTime()));
    }

    /**
     * Compares the month and day only, in the default time zone. The year plays no part, so equal
     * month-day pairs from different years count as the same day.
     */
    private boolean isSameDay(long time1, long time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        String sTime1 = sdf.format(cal.getTime());
        cal.setTimeInMillis(time2);
        String sTime2 = sdf.format(cal.getTime());
        return sTime1.equals(sTime2);
    }
}
