/*
 * Shows a game's detail screen on a TV and starts the game from it, with ResourcePresenter doing
 * the loading and game opening. initData starts the load, and showResources fills the texts,
 * screenshot row and play-way labels, stores the resource, play key and detail video, and fetches
 * key and mouse configurations in parallel. launchGame checks for a logged-in user and a loaded
 * resource, reports an event, then opens the game directly or after SaasManager initializes. The
 * fee dialogs and payment results share orderNo, so a retry listens to the same order. An idle
 * timer runs from onStart to onStop, restarts on every key release and requests an ad after 30
 * seconds; key presses are consumed while the ad shows.
 */
package com.tv.market.operator.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.operator.api.operator.OperatorApi;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.GameScreenshotAdapter;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.GameConfigBean;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.presenter.ResourcePresenter;
import com.tv.market.operator.mvp.view.GameView;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.QrCodeUtil;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.util.SaasManager;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.view.ErrorView;
import com.tv.market.operator.view.StatusBar;
import com.tv.market.operator.view.dialog.StopServiceDialog;
import com.tv.market.operator.view.dialog.block.FeeConfirmDialog;
import com.tv.market.operator.view.dialog.block.Strategy;
import com.tv.market.operator.view.gameoperation.GameOperationGuideDialog;
import com.tv.market.operator.view.gameoperation.GameOperationManager;
import com.tv.market.operator.view.scaleview.ScaleTextView;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameDetailActivity extends MyBaseActivity implements GameView {
    @BindView(R.id.iv_ad_cover_bg)
    ImageView mAdCoverBg;
    @BindView(R.id.status_bar)
    StatusBar mStatusBar;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_logo_game)
    ImageView ivLogoGame;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.iv_vip_sub)
    ImageView ivVipSub;
    @BindView(R.id.tv_game_intro)
    TextView tvGameIntro;
    @BindView(R.id.tv_game_params)
    TextView tvGameParams;
    @BindView(R.id.tv_operation_virtual_handle)
    TextView tvVirtualHandle; // 虚拟摇杆
    @BindView(R.id.tv_operation_reality_handle)
    TextView tvRealityHandle; // 真实手柄
    @BindView(R.id.tv_operation_remote_control)
    TextView tvRemoteControl; // 遥控器

    @BindView(R.id.rl_play_now)
    RelativeLayout rlPlayNow;
    @BindView(R.id.btn_play_now)
    TextView btnPlayNow;
    @BindView(R.id.btn_player_guide)
    ScaleTextView btnPlayerGuide;
    @BindView(R.id.rv_game_screenshot)
    TvRecyclerView rvGameScreenshot; // 游戏截图
    @BindView(R.id.ll_count_timer)
    LinearLayout llCountTimer; // 倒计时，禁止按钮
    @BindView(R.id.tv_count_down)
    TextView tvCountDown; // 倒计时数字

    /**
     * Every path that launches a game sets this to 1 first, so launchGame always receives 1.
     */
    private int playMode = 1;
    // 截图，图片和视频
    private List<String> screenshotItems;

    /**
     * Stays null when the resource has no screenshots, because initScreenshots returns before
     * creating it.
     */
    private GameScreenshotAdapter screenshotAdapter;

    /**
     * Created on first use and reused for every later game-config result.
     */
    private StopServiceDialog configDialog;

    private FeeConfirmDialog vipDialog; // VIP免费游戏提示框
    private FeeConfirmDialog timeOverDialog; // 游戏时长已用完提示框
    /**
     * Non-null only while the reload view is attached to rlContainer; this keeps a second one from
     * being added.
     */
    private ErrorView errorView;
    /**
     * Read from the launch bundle with no default, so a missing key gives 0.
     */
    private int resourceId;
    private int screenNum;
    private String tabPosId;
    private int topicId; // 专题 ID
    /**
     * Supplied by showResources and later passed both to openGame and as the image URL of the
     * operation guide dialog.
     */
    private String playKey;
    private ResourceBean resource; // 从服务器获取的游戏详情信息
    /**
     * Image URLs only, without the video, as passed to showResources; the banner screen receives
     * this list.
     */
    private List<String> screenshots; // 游戏截图
    /**
     * Last order number from a fee dialog or payment callback; the retry button in showPayResult
     * reads it when it is clicked.
     */
    private String orderNo; // 订单号
    /**
     * Set by the ad callbacks; onKeyDown consumes every key press while it is true.
     */
    private boolean adShowing = false; // 当前是否在播放广告
    private Disposable countdownDisposable; // 倒计时 Disposable
    private Disposable idleDisposable;

    /**
     * Decided once in initData from the launch intent action; onBackPressed uses it.
     */
    private boolean fromDeepLink = false; // 是否深度链接过来的

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected int getTitleResId() {
        return titleResId;
    }

    /**
     * Delegates to createPresenter; the rest of the class casts presenter to ResourcePresenter, so
     * an override must return that type.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected ResourcePresenter createPresenter() {
        return new ResourcePresenter(this);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // Missing keys fall back to 0 for ints and "0" for the tab position. These values are
        // later sent with the reported events.
        resourceId = bundle.getInt("key_resource_id");
        screenNum = bundle.getInt("key_screen_num", 0);
        tabPosId = bundle.getString("key_tabPos_id", "0");
        topicId = bundle.getInt("key_topic_id", 0);
    }

    @Override
    protected void initData() {
        // Focus listeners are attached before initViews requests focus for the play button, so the
        // first focus change already swaps in the selected icon. The resource request comes last,
        // after the views exist to show its result.
        fromDeepLink = isDeepLink();
        // init views
        setFocusListeners();
        initViews();

        // load data
        ((ResourcePresenter) presenter).loadResource(resourceId);
    }

    private void initViews() {
        // Index 1 sets the unfocused icons; the focus listeners switch between 1 and 2 from then
        // on.
        updatePlayNowIcon(1);
        updatePlayerGuideIcon(1);
        btnPlayNow.setVisibility(View.VISIBLE);
        rlPlayNow.requestFocus();
        mStatusBar.refreshUserInfo();
    }

    /**
     * Gives both buttons their selected icon (index 2) while they hold focus and the normal icon
     * (index 1) otherwise.
     */
    private void setFocusListeners() {
        rlPlayNow.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updatePlayNowIcon(2);
            } else
                updatePlayNowIcon(1);
        });
        btnPlayerGuide.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updatePlayerGuideIcon(2);
            } else
                updatePlayerGuideIcon(1);
        });
    }

    /**
     * Fills the header from the loaded bean. The game_params string gets the game tag and play
     * count and is parsed as HTML, so the resource string may contain markup.
     */
    private void showGameInfo(ResourceBean bean, String gameLogoUrl) {

        ImageLoader.loadImage(context, gameLogoUrl, ivLogoGame);
        tvGameName.setText(bean.getName());
        tvGameIntro.setText(bean.getDescription());

        Spanned params = Html.fromHtml(String.format(getString(R.string.game_params), bean.getGameTag(), bean.getPlayCount()));

        tvGameParams.setText(params);
        // A VIP status of 0 hides the VIP badge, and any other value shows it.
        ivVipSub.setVisibility(bean.getVipStatus() == 0 ? View.GONE : View.VISIBLE);

        ArrayList<Integer> newPlayWayList = bean.getNewPlayWayList();
        // Play-way codes 0, 1 and 2 each reveal one operation label, and other codes are ignored.
        // Labels are only ever made visible here, so a second call keeps the ones shown by the
        // first.
        if (null != newPlayWayList && newPlayWayList.size() > 0) {
            for (Integer i : newPlayWayList) {
                switch (i) {
                    case 0:
                        tvVirtualHandle.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvRealityHandle.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvRemoteControl.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // The intro text is focusable, so it gets its own highlight: blue background with white
        // text when focused, and a transparent background with dimmer text when not.
        tvGameIntro.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                tvGameIntro.setBackgroundColor(ContextCompat.getColor(context, R.color.color_1EA8ED));
                tvGameIntro.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                tvGameIntro.setBackgroundColor(ContextCompat.getColor(context, R.color.translate));
                tvGameIntro.setTextColor(ContextCompat.getColor(context, R.color.white_80));
            }
        });
    }

    private void updatePlayNowIcon(int index) {
        // Index 2 picks the selected icon; 1 and every other value keep the normal icon.
        int resId = R.mipmap.icon_play_now;
        if (index == 1) {
            resId = R.mipmap.icon_play_now;
        } else if (index == 2) {
            resId = R.mipmap.icon_play_now_select;
        }
        setTopDrawable(resId, 66, btnPlayNow);
    }

    /**
     * Same mapping as updatePlayNowIcon: only index 2 selects the highlighted icon.
     */
    private void updatePlayerGuideIcon(int index) {
        int resId;
        if (index == 1) {
            resId = R.mipmap.icon_key_intro;
        } else if (index == 2) {
            resId = R.mipmap.icon_key_intro_select;
        } else {
            resId = R.mipmap.icon_key_intro;
        }
        setTopDrawable(resId, 66, btnPlayerGuide);
    }

    /**
     * Converts the size from screen-adapted pt to px and uses it for both width and height. For
     * example, size 66 gives a square of pt2Px(66) pixels above the text.
     */
    private void setTopDrawable(int resId, int size, TextView btn) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, AdaptScreenUtils.pt2Px(size), AdaptScreenUtils.pt2Px(size));
        // 放在上边
        btn.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Focused screenshot items scale to 1.06 and drop back to 1.0 when focus moves on. Clicking an
     * image opens ImgBannerActivity at that image's index.
     */
    private void setScreenshotListeners() {
        rvGameScreenshot.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView, 1.0f);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView, 1.06f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (screenshotItems == null || screenshots == null)
                    return;
                // When a video is present it sits at position 0 of screenshotItems but not in
                // screenshots, so the index is shifted. With a video and 3 images, clicking
                // position 2 opens image index 1, and clicking the video gives -1 and returns
                // without opening anything.
                if (screenshotItems.size() > screenshots.size())  // 包含了视频
                    position -= 1;
                if (position < 0)
                    return;
                Bundle bundle = new Bundle();
                bundle.putInt("key_screenshot_index", position);
                bundle.putStringArrayList("key_screenshot_list", (ArrayList<String>) screenshots);
                ActivityUtils.startActivity(bundle, ImgBannerActivity.class);
            }
        });
        rvGameScreenshot.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolling toward higher positions, away from the video at the start of the
                // row, pauses playback.
                if (dx > 0) { // 正向滚动
                    screenshotAdapter.pauseVideo();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Sets the item spacing to 12 pt converted to px. With no images the method returns before
     * creating an adapter, so the video alone is never shown.
     */
    private void initScreenshots(ResourceBean bean, List<String> screenshots, String videoUrl, String coverUrl) {
        int space = AdaptScreenUtils.pt2Px(12.0f);
        rvGameScreenshot.setSpacingWithMargins(0, space);
        screenshotItems = new ArrayList<>();
        if (screenshots == null || screenshots.isEmpty())
            return;
        screenshotAdapter = new GameScreenshotAdapter(context);
        // A video is added only when both its URL and cover URL are non-empty, and it is placed
        // ahead of the images.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl)) { // 视频数据准备
            screenshotAdapter.setVideoUrl(videoUrl);
            screenshotAdapter.setCoverUrl(coverUrl);
            screenshotItems.add(videoUrl);
        }
        screenshotItems.addAll(screenshots);
        screenshotAdapter.setData(screenshotItems);
        rvGameScreenshot.setAdapter(screenshotAdapter);
    }

    @OnClick({R.id.rl_play_now, R.id.btn_player_guide, R.id.rl_play_host})
    public void onViewClicked(View view) {
        // rl_play_now starts the game in mode 1 and btn_player_guide opens the operation guide;
        // any other bound id falls through with no action.
        switch (view.getId()) {
            case R.id.rl_play_now: // 立即畅玩
                playMode = 1;
                launchGame(playMode);
                break;
            case R.id.btn_player_guide:
                showPlayerGuide();
                break;
        }
    }

    private void showPlayerGuide() {
        ((ResourcePresenter) presenter).showMessage("A1214", "1", "", "");
        if (resource != null) {
            showOperationGuide(resource);
        }
    }

    /**
     * Checks, in order, for a logged-in user and a loaded resource. Each failure reports its own
     * events, shows a toast and stops. On success it reports the launch event with the package
     * name and VIP flag, then starts the game directly if the SDK is already initialized, or
     * initializes it first.
     */
    private void launchGame(int gameMode) {
        String topicId = String.valueOf(this.topicId);
        UserInfo loginData = MyApp.getInstance().getUserInfo();
        if (loginData == null) {
            EventReporter.reportEvent("A0720", "1", "", tabPosId, topicId, "", "", "");
            EventReporter.reportEvent("A0800", "0", "", "1");
            ToastUtils.showShort("请先登录");
            return;
        }

        // The user type and VIP flag are sent as strings in every event from here on.
        String userType = String.valueOf(loginData.getUserType());
        String isVip = String.valueOf(loginData.getIsVip());
        if (resource == null) {
            EventReporter.reportEvent("A0720", "1", "", tabPosId, topicId, "", "", isVip, userType);
            EventReporter.reportEvent("A0800", "0", "", "2");
            ToastUtils.showShort("获取游戏资源失败");
            return;
        }

        String pkgName = resource.getPkgName();
        // A VIP status of exactly 1 marks the game as VIP; any other value reports "0".
        String vipType = resource.getVipStatus() == 1 ? "1":"0"; // VIP游戏标志
        EventReporter.reportEvent("A0720", "1", "", tabPosId, topicId, pkgName, vipType, isVip, userType);

        if (MyApp.isSdkInited()) {
            startGameWithAuth(gameMode);
        } else {
            initSdkThenPlay(gameMode);
        }
    }

    private void startGameWithAuth(int gameMode) {
        // Reads the user info again instead of receiving it, so it depends on launchGame having
        // checked that a user is logged in. The auth string comes from the application's global
        // map and is passed with the resource's package, id, name and the play key.
        String userId = MyApp.getInstance().getUserInfo().getAccount(); // 登录的用户名
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        ((ResourcePresenter) presenter).openGame(authInfo, gameMode, userId, resource.getPkgName(), "" + resource.getId(), resource, playKey, resource.getName());
    }

    // 初始化SDK后进入游戏
    private void initSdkThenPlay(int gameMode) {
        // Initializes with the operator API config and the CHANNEL meta-data value from the
        // manifest. Success records the SDK as initialized, so later launches skip this step, and
        // continues into startGameWithAuth with the same mode. Failure records it as not
        // initialized, so the next press tries again.
        SaasManager.init(this, OperatorApi.getInstance().getConfig(), MetaDataUtils.getMetaDataInApp("CHANNEL"),
                new SaasManager.InitCallback() {

                    @Override
                    public void onSuccess() {
                        LogUtils.d(new Object[]{"初始化 SDK 成功"});
                        MyApp.getInstance().setSdkInited(true);
                        startGameWithAuth(gameMode);
                    }

                    @Override
                    public void onFail(String failReason) {
                        LogUtils.d(new Object[]{"初始化 SDK 失败", failReason});
                        EventReporter.reportEvent("A0800", "0", "", "3", failReason);
                        MyApp.getInstance().setSdkInited(false);
                        ToastUtils.showShort("初始化游戏失败，请重试");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press ends here and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        // After a deep-link launch this activity may have nothing beneath it, so the main screen
        // is started before the activity finishes.
        if (fromDeepLink) {
            ActivityUtils.startActivity(MainActivity.class);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(new Object[]{"--onResume--"});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The idle timer runs only while the activity is started; onStop cancels it.
        startIdleTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video player, including the one in the screenshot row, when the screen loses
        // the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fee dialogs are closed when the screen is hidden.
        dismissTimeOverDialog();
        dismissVipDialog();
        cancelIdleTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeOverDialog = null;
        mStatusBar.cancelTimer();
        disposeCountdown();
        cancelIdleTimer();
    }

    @Override
    protected void handleEvent(TaggedValue tagged) {
        LogUtils.d(new Object[]{"--gameDetail--" + tagged.getCode()});
        // Codes that are not listed are ignored. Code 25 refreshes user info without animation and
        // locks the play button behind a countdown; 21 and 22 set the VIP state to 1 and 0; 23
        // takes the new state from the event value, which must be an Integer.
        switch (tagged.getCode()) {
            case 25:
                mStatusBar.setAnimateEnabled(false).refreshUserInfo();
                startCountdown();
                break;
            case 100:
                mStatusBar.refreshUserInfo();
                OperatorService.getInstance().fetchActivityPushList(1);
                break;
            case 21:
                mStatusBar.updateVipState(1);
                break;
            case 22:
                mStatusBar.updateVipState(0);
                break;
            case 23: // 更新VIP状态
                int value = (int) tagged.getValue();
                LogUtils.d(new Object[]{"--UPDATE_VIP--" + value});
                mStatusBar.updateVipState(value);
                mStatusBar.setAnimateEnabled(false).refreshUserInfo();
                break;
        }
    }

    /**
     * Runs a 5-step RxTimer countdown. On subscribe it hides the play button, shows the countdown
     * and moves focus there, so the play button cannot be pressed. Each emission updates the
     * displayed number. On completion it disposes the subscription and gives the play button back
     * its visibility and focus.
     */
    private void startCountdown() {
        RxTimer.countdown(5).doOnSubscribe(disposable -> {
                    LogUtils.d(new Object[]{"--disposable--start-"});
                    btnPlayNow.setVisibility(View.INVISIBLE);
                    llCountTimer.setVisibility(View.VISIBLE);
                    llCountTimer.requestFocus();
                }
        ).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The disposable is kept so that onDestroy can cancel a countdown that is still
                // running.
                countdownDisposable = disposable;
            }

            @Override
            public void onNext(Object value) {
                // Each emitted value must be an Integer, because of this cast.
                int s = (int) value;
                updateCountdown(s);
            }

            private void updateCountdown(Integer s) {
                LogUtils.d(new Object[]{"--countdown--" + s});
                tvCountDown.setText(s + "");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                disposeCountdown();
                llCountTimer.setVisibility(View.GONE);
                btnPlayNow.setVisibility(View.VISIBLE);
                rlPlayNow.requestFocus();
            }
        });
    }

    // 释放倒计时
    private void disposeCountdown() {
        // Safe to call repeatedly: the field is cleared after the first dispose, and both
        // onComplete and onDestroy call it.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void showResources(ResourceBean resource, List<String> list, String url, String playKey, String videoUrl, String coverUrl) {
        // The fields are stored before the views are filled, because the screenshot click handler,
        // the guide dialog and launchGame read them later.
        this.playKey = playKey;
        this.resource = resource;
        this.screenshots = list;
        showGameInfo(resource, url);
        initScreenshots(resource, list, videoUrl, coverUrl);
        setScreenshotListeners();
        GameOperationManager.initOperation(resource.getRecommendPlayWay(), resource.getNewPlayWayList());

        // Both configurations are requested in parallel and arrive asynchronously; the player
        // guide uses whatever key config has arrived by the time it opens.
        loadKeyConfig(resource.getId());
        loadMouseConfig(resource.getId());
        // Fills the videoUrl field used by the operation guide, which is separate from the
        // videoUrl parameter. If several detail entries have type 6, the last one wins.
        for (ResourceBean.DetailListBean bean : resource.getDetailList()) {
            if (bean.getType() == 6) {
                this.videoUrl = bean.getUrl();
            }
        }
        ((ResourcePresenter) presenter).showMessage("A0710", "1", "", tabPosId, topicId + "", this.resource.getPkgName());
    }

    @Override
    public void showErrorView() {
        // Adds at most one error view at a time. Reloading removes it and clears the field before
        // asking the presenter again, so a second failure can show a new one.
        if (errorView == null) {
            errorView = new ErrorView(this) {
                @Override
                public void onReload() {
                    rlContainer.removeView(errorView);
                    errorView = null;
                    ((ResourcePresenter) presenter).loadResource(resourceId);
                }
            };
            rlContainer.addView(errorView);
        } else {
            LogUtils.dTag(TAG, new Object[]{"--error view is showing--"});
        }
    }

    @Override
    public void showGameConfig(GameConfigBean bean) {
        if (configDialog == null) {
            configDialog = new StopServiceDialog(context);
        }
        configDialog.bindConfig(bean).show();
    }

    /**
     * Shows the VIP-game fee dialog, which the user may dismiss. Result 1
     * only toasts, 2 gives the single-button dialog, and anything else offers a retry.
     */
    @Override
    public void showVipDialog() {
        // The dialog instance is reused, so each show replaces the text, listeners and callback
        // set by the previous one.
        FeeConfirmDialog dialog = getVipDialog();
        dialog.setMessageText(getString(R.string.vip_game_msg))
                .setDismissable(true)
                .setConfirmClickListener(view -> {})
                .setResultCallback((orderNo, result, msg) -> {
                    // The order number is saved before any result dialog appears, so the retry
                    // button listens to this order.
                    GameDetailActivity.this.orderNo = orderNo;
                    dialog.dismiss();
                    if (result == 1) {
                        ToastUtils.showShort(msg);
                    } else if (result == 2) {
                        showPayResult(0, msg);
                    } else {
                        showPayResult(1, msg);
                    }
                }).show();
    }

    /**
     * Shows the time-used-up fee dialog, which cannot be dismissed. The
     * message depends on QrCodeUtil.isVip() at the time it is shown.
     */
    @Override
    public void showTimeOverDialog() {
        // Reuses the same lazily created dialog and sets dismissable to false each time, because
        // the instance is shared across calls.
        FeeConfirmDialog dialog = getTimeOverDialog();
        String message = getString(QrCodeUtil.isVip() ? R.string.game_buy_time_over : R.string.game_time_over);
        String summary = getString(R.string.game_no_time_summary);
        dialog.setDismissable(false)
                .setMessageText(message)
                .setSummaryText(summary)
                .setConfirmClickListener(view -> {})
                .setResultCallback((orderNo, result, msg) -> {
                    dialog.dismiss();
                    // Same result mapping as the VIP dialog: result 1 only shows a toast, 2 gives
                    // the single-button dialog, and anything else offers a retry for this order.
                    GameDetailActivity.this.orderNo = orderNo;
                    if (result == 1) {
                        ToastUtils.showShort(msg);
                    } else if (result == 2) {
                        showPayResult(0, msg);
                    } else { // 其他情况
                        showPayResult(1, msg);
                    }
                }).show();
    }

    @Override
    public void showGameInfo(String orderNo, int state, String msg) {
        GameDetailActivity.this.orderNo = orderNo;
        if (state == 0) {
            EventReporter.reportEvent("A0521", "0", msg, orderNo);
            showPayResult(1, msg);
        } else if (state == 1) {
            EventReporter.reportEvent("A0522", "1", "", orderNo);
            showPayResult(0, msg);
        } else {
            showPayResult(1, msg);
        }
    }

    // 显示支付结果
    private void showPayResult(int isDouble, String msg) {
        LogUtils.d(new Object[]{"--isDouble--" + isDouble});
        // Value 0 gives a message with one confirm button. Value 1 adds a retry button that asks
        // the presenter to listen to the order stored in orderNo when it is clicked. Any other
        // value shows nothing.
        if (isDouble == 0) {
            DialogHelper.showMessageDialog(msg, null, getString(R.string.confirm), true, null);
        } else if (isDouble == 1) {
            DialogHelper.showMessageDialog(msg, getString(R.string.tariff_if_payed_retry),
                    getString(R.string.retry), getString(R.string.confirm), true, () -> {
                        // invoke listenGameState
                        ((ResourcePresenter) presenter).listenGameState(orderNo);
                    }, null);
        }
    }

    /**
     * True only when the launch intent carries exactly the deep-link action; a null intent or any
     * other action gives false.
     */
    private boolean isDeepLink() {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        String action = intent.getAction();
        if ("com.tv.game.ACTION_DEEP_LINK".equals(action)) { // 深度链接
            return true;
        }
        return false;
    }

    /**
     * Created once with the TIME_OVER strategy and reused; dismissTimeOverDialog is a no-op when
     * it was never created or is not showing.
     */
    private FeeConfirmDialog getTimeOverDialog() {
        if (timeOverDialog == null) {
            timeOverDialog = new FeeConfirmDialog(this, Strategy.TIME_OVER);
        }
        return timeOverDialog;
    }

    private void dismissTimeOverDialog() {
        if (timeOverDialog != null && timeOverDialog.isShowing()) {
            timeOverDialog.dismiss();
        }
    }

    /**
     * Created once with the VIP_GAME strategy and reused, in the same way as the time-over dialog.
     */
    private FeeConfirmDialog getVipDialog() {
        if (vipDialog == null) {
            vipDialog = new FeeConfirmDialog(this, Strategy.VIP_GAME);
        }
        return vipDialog;
    }

    private void dismissVipDialog() {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    /**
     * Stores the game's mouse config in shared preferences under key_mouse_config. An error or an
     * empty response stores an empty string, and a non-empty response stores its "data" field.
     */
    private void loadMouseConfig(int gameId) {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .postMouseConfig(authInfo, gameId)
                .compose(com.allen.library.interceptor.Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String msg) {
                        LogUtils.d(new Object[]{"--getMouseConfigInfo onError--" + msg});
                        SPUtils.getInstance().put("key_mouse_config", "");
                    }

                    @Override
                    protected void onSuccess(String json) {
                        LogUtils.d(new Object[]{"--getMouseConfigInfo onSuccess--" + json});
                        if (StringUtils.isEmpty(json)) {
                            // 返回为空，重置为默认配置
                            SPUtils.getInstance().put("key_mouse_config", "");
                        } else {
                            String config = JsonUtil.getString(json, "data");
                            SPUtils.getInstance().put("key_mouse_config", config);
                        }
                    }
                });
    }

    /**
     * Key layout for the current game: null until the request succeeds, and set back to null on an
     * error or an empty response.
     */
    List<KeyCodeConfig> keyCodeConfigs;

    /**
     * Also called again after the user saves a key layout in the guide, so the list reflects the
     * new setting.
     */
    private void loadKeyConfig(int gameId) {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .postKeyConfig(authInfo, gameId)
                .compose(com.allen.library.interceptor.Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String msg) {
                        LogUtils.e("获取键位配置失败 " + msg);
                        keyCodeConfigs = null;
                    }

                    @Override
                    protected void onSuccess(String json) {
                        LogUtils.d(new Object[]{"获取键位配置成功 " + json});
                        // The response is parsed as a KeyCodeConfig list only when it and its
                        // "data" field are non-empty; every other path falls through and clears
                        // the list.
                        if (!StringUtils.isEmpty(json)) {
                            String data = JsonUtil.getString(json, "data");
                            if (!TextUtils.isEmpty(data)) {
                                keyCodeConfigs = JsonUtil.parseList(data, KeyCodeConfig.class);
                                return;
                            }
                        }
                        keyCodeConfigs = null;
                    }
                });
    }

    GameOperationGuideDialog guideDialog;
    String videoUrl;

    /**
     * Builds a new guide dialog each time it opens, using the play key as its image URL together
     * with the resource's key style, play ways, detail video and current key configs.
     */
    private void showOperationGuide(ResourceBean resource) {
        int gameId = resource.getId();
        guideDialog = new GameOperationGuideDialog(getContext(), 1) {
            @Override
            protected void onResultCode(int resultCode) {
            }
        };
        guideDialog.setImageUrl(playKey);
        guideDialog.setKeyLayoutStyle(resource.getRadiusKey());
        guideDialog.setGameParams(resource.getRecommendPlayWay(), resource.getNewPlayWayList(), videoUrl);
        guideDialog.setGameId(String.valueOf(gameId));
        guideDialog.setKeyCodeConfigs(keyCodeConfigs);
        // When the key-set listener fires, the dialog closes and the key config is reloaded if
        // saving succeeded. The game is then launched in mode 1 whether or not saving succeeded.
        guideDialog.addOnKeySetSuccessListener(success -> {
            guideDialog.dismiss();
            if (success) {
                loadKeyConfig(gameId);
            }
            playMode = 1;
            launchGame(playMode);
        });
        guideDialog.show();
    }

    private void startIdleTimer() {
        // A single 30-second timer on the main thread. Its one emission calls showAd with a null
        // container, and the ad callbacks below report the outcome.
        Observable.timer(30 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        idleDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object value) {
                        long idleTime = (long) value;
                        onIdle(idleTime);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onIdle(Long idleTime) {
                        showAd((ViewGroup) null);
                    }
                });
    }

    private void cancelIdleTimer() {
        // Clears the field after disposing, so cancelling twice, from onStop and then onDestroy,
        // does nothing the second time.
        if (idleDisposable != null) {
            idleDisposable.dispose();
            idleDisposable = null;
        }
    }

    /**
     * Cancels before starting so that only one timer's disposable is kept.
     */
    private void restartIdleTimer() {
        cancelIdleTimer();
        startIdleTimer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(new Object[]{"--dispatchKeyEvent--"});
        // Only key releases restart the timer, so each button press counts once and the 30 seconds
        // run from the last release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            restartIdleTimer();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an ad is showing, every key press is consumed here and goes no further, though key
        // releases still restart the idle timer through dispatchKeyEvent.
        if (adShowing)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAdShow() {
        LogUtils.d(new Object[]{"--ad--", "show"});
        adShowing = true;
        // The cover background stays visible for as long as the ad is shown.
        mAdCoverBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClose() {
        LogUtils.d(new Object[]{"--ad--", "close"});
        // Closing the ad does not restart the timer; the next key release does.
        adShowing = false;
        mAdCoverBg.setVisibility(View.GONE);
    }

    @Override
    public void onAdError(String msg) {
        // On an ad error the flags are reset and the idle timer starts again, so another ad is
        // requested after 30 more seconds.
        adShowing = false;
        LogUtils.d(new Object[]{"--ad--", msg});
        mAdCoverBg.setVisibility(View.GONE);
        startIdleTimer();
    }

}
