/*
 * Runs the TV home screen: a row of tabs, or a single button when only one tab exists, switching
 * between fragments, plus a status bar, startup popups and an idle ad. initData starts tab and
 * user loading through TabPresenter, checks for an app update, shows the guide overlay and applies
 * the cached init data. The presenter answers through the TabView callbacks showTabs,
 * showUserInfo, showErrorView and the ad methods. The isBlocking flag and the guide controller's
 * showing state are shared gates that decide whether the activities dialog and push popups may
 * appear. Each key release restarts a 30-second timer that calls loadIdleAd, and while an ad is
 * showing onKeyDown swallows every key.
 */
package com.tv.market.operator.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.presenter.TabPresenter;
import com.tv.market.operator.mvp.view.TabView;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.TabBean;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.ui.fragment.HotFragment;
import com.tv.market.operator.ui.fragment.MineFragment;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.MainHandler;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.ErrorView;
import com.tv.market.operator.view.StatusBar;
import com.tv.market.operator.view.activities.ActivitiesGuideDialog;
import com.tv.market.operator.view.activities.ActivityPushHelper;
import com.tv.market.operator.view.dialog.AdDialog;
import com.tv.market.operator.view.dialog.ExitAppDialog;
import com.tv.market.operator.view.dialog.ForceUpdateDialog;
import com.tv.market.operator.view.dialog.GeneralUpdateDialog;
import com.tv.market.operator.view.tablayout.TvTabLayout;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.guide.GuideBuilder;
import com.talratra.mybaselib.guide.core.GuideController;
import com.talratra.mybaselib.guide.listener.GuideListener;
import com.talratra.mybaselib.guide.model.GuideModel;
import com.talratra.mybaselib.tag.TaggedValue;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends MyBaseActivity implements TabView {


    @BindView(R.id.tab_layout)
    TvTabLayout mTabLayout;

    @BindView(R.id.btn_tab)
    TextView mBtnTab;

    @BindView(R.id.status_bar)
    StatusBar mStatusBar;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;

    @BindView(R.id.iv_ad_cover_bg)
    ImageView mAdCoverBg;

    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    private AdDialog activitiesDialog;


    private FragmentManager fragmentManager;

    private List<Fragment> fragments;
    /**
     * Starts as an empty placeholder fragment so the first switchFragment has a non-null target
     * for hide(); it is replaced by the real fragment in that same call.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Stays null until showTabs runs, so every focus branch that reads its size checks for null
     * first.
     */
    private List<TabBean> tabBeans;

    /**
     * Index into both fragments and tabBeans. The tab listener updates it, and Back posts it plus
     * one, matching the one-based numbers given to the fragments.
     */
    private int currentTabIndex = 0;//当前展示的tab位置

    /**
     * Uptime in milliseconds of the last code-15 event that was acted on. Starting at 0 lets the
     * first such event pass the 500 ms check.
     */
    private long lastScrollTime = 0;
    private GuideController guideController;

    /**
     * Set by the guide overlay, the error view and both update dialogs. It is cleared only in
     * initData, on closing the guide overlay, on cancelling the general update, and by the
     * secondary action of a type-1 guide dialog.
     */
    private boolean isBlocking = false;

    /**
     * Created on first use and reused afterwards.
     */
    private ExitAppDialog quitDialog;

    /**
     * True from showAd until hideAd or onAdClosed. While it is true, onKeyDown consumes every key
     * before any other handling.
     */
    private boolean isAdShowing = false;
    /**
     * Handle to the pending 30-second idle timer, so it can be cancelled. It is null when no timer
     * is pending.
     */
    private Disposable adDisposable;
    /**
     * Set in initData and cleared by the first code-100 event, so the delayed type-1 push is
     * scheduled once per initData, however many code-100 events follow.
     */
    private boolean isFirstStart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initArguments(Bundle paramsBundle) {


    }

    @Override
    public boolean
    dispatchKeyEvent(KeyEvent event) {

        LogUtils.d(new Object[]{"--dispatchKeyEvent--"});
        // A press delivers both a down and an up event, so restarting only on ACTION_UP counts
        // each press once. The event is still passed on unchanged.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            restartAdTimer();
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected int getPageId() {
        return pageId;
    }

    protected BasePresenter newPresenter() {

        return createPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The idle timer runs only while the activity is visible; onStop disposes it.
        startAdTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAdTimer();
    }

    @Override
    protected void onDestroy() {

        // Removes the pending push runnable so a push scheduled by a code-100 event cannot run
        // after the activity is destroyed.
        MainHandler.cancel(showPushRunnable);

        super.onDestroy();

        RxTimer.cancelTimer();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * newPresenter delegates here. The rest of the class casts presenter to TabPresenter, so this
     * must return one.
     */
    protected TabPresenter createPresenter() {
        return new TabPresenter(MainActivity.this);
    }

    @Override
    protected void initData() {

        isFirstStart = true;
        isBlocking = false;
        ((TabPresenter) presenter).loadTabs();
        //加载用户信息
        ((TabPresenter) presenter).loadUserInfo();

        // The order sets the popup priority. checkUpdate may set isBlocking, which stops showGuide
        // from showing the overlay. loadInitBean then shows the activities dialog only when
        // neither the guide nor a block is active.
        checkUpdate();

        showGuide();

        loadInitBean();

        LogUtils.d(new Object[]{"--md5加密--" + AppUtils.getAppSignatureMD5()});

    }


    /**
     * 加载缓存data数据
     */
    private void loadInitBean() {
        // Reads the cached init JSON. Nothing happens when StringUtils.isEmpty rejects the string or parsing
        // yields null.
        String initJson = SPUtils.getInstance().getString("key_init_bean");
        LogUtils.d(new Object[]{"init_bean" + initJson});
        if (!StringUtils.isEmpty(initJson)) {
            InitBean initBean = JsonUtil.fromJson(initJson, InitBean.class);
            if (initBean != null) {

                MyApp.getInstance().setInitBean(initBean);
                // Stores the image URLs and the rest interval under their own SPUtils keys before
                // the activity list is checked, so they are saved even when that list is empty.
                SPUtils.getInstance().put("key_splash_img", initBean.getStartImgUrl());
                SPUtils.getInstance().put("key_price_img", initBean.getPriceImgUrl());
                SPUtils.getInstance().put("key_home_img", initBean.getBackGroundImgUrl());
                SPUtils.getInstance().put("key_rest_time_space", initBean.getRestSpaceTime());
                List<InitBean.ActivityInfoBean> activityInfoBeans = initBean.getActivityInfo();
                if (activityInfoBeans == null || activityInfoBeans.isEmpty()) {
                    return;
                }
                // Type-1 entries reuse one AdDialog, so with several such entries the last one's
                // info is the one the dialog keeps. Type-2 entries go to the status bar.
                for (InitBean.ActivityInfoBean activityInfoBean : activityInfoBeans) {
                    if (activityInfoBean != null && activityInfoBean.getType() == 1) {
                        if (null == activitiesDialog) {
                            activitiesDialog = new AdDialog(context);
                        }
                        activitiesDialog.setActivityInfo(activityInfoBean);
                        // If the dialog is held back here, it can still appear later: from the
                        // guide's onDismiss, from cancelling the general update, or from a type-1
                        // guide's secondary action.
                        if ((guideController == null || !guideController.isShowing()) && !isBlocking) {
                            activitiesDialog.show();
                        }

                    } else if (activityInfoBean.getType() == 2) {
                        //更新状态条
                        mStatusBar.setActivityInfo(activityInfoBean);
                    }
                }
            }
        }
    }

    /**
     * 显示指引动画
     */
    private void showGuide() {
        // Sets the overlay's dim colour before the guide is built.
        GuideModel.getInstance().setBackgroundColor(getResources().getColor(R.color.block_86));
        guideController = GuideBuilder.with(this)
                .setTag(TAG)
                .addGuide(GuideModel.getInstance().createGuide(R.layout.guide_main, new int[0]))
                .setListener(new GuideListener() {
                    @Override
                    public void onShown(GuideController controller) {
                        // Marks the overlay as blocking and takes focus off the tab button and the
                        // tab layout while it is up.
                        isBlocking = true;
                        mBtnTab.clearFocus();
                        mTabLayout.clearFocus();
                    }

                    @Override
                    public void onDismiss(GuideController controller) {
                        // Clears the guide's isBlocking, then shows the pending activities dialog if
                        // it exists and is not already up.
                        isBlocking = false;
                        if (activitiesDialog != null && !activitiesDialog.isShowing()) {
                            activitiesDialog.show();
                        }
                    }
                }).build();

        // The overlay is skipped when checkUpdate has already opened an update dialog.
        if (!isBlocking) {
            guideController.show();
        }

    }

    /**
     * 初始化Fragment
     */
    private void initFragments(int size) {
        // Builds every fragment up front, but switchFragment adds each one to the container only
        // on its first visit. Index 0 is MineFragment and the others are HotFragment with their
        // tab's id, numbered from one. For example, size 3 gives Mine(1), Hot(2, id of tab 1) and
        // Hot(3, id of tab 2).
        fragmentManager = getSupportFragmentManager();

        fragments = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                fragments.add(MineFragment.newInstance(i + 1));
            } else {
                fragments.add(HotFragment.newInstance(i + 1, tabBeans.get(i).getId()));
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads user info each time the activity receives a new intent.
        super.onNewIntent(intent);

        ((TabPresenter) presenter).loadUserInfo();
    }

    /**
     * 设置tab
     */
    private void setupTabs(int size) {
        // With a single tab, the button stands in for the tab layout and the fragment at
        // currentTabIndex (0) is shown at once.
        if (size == 1) {
            mBtnTab.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);

            mBtnTab.setText(tabBeans.get(0).getTabName());
            switchFragment(currentTabIndex);
        } else {
            mBtnTab.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.setAnimDuration(0);

            mTabLayout.addOnTabSelectedListener(new TvTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TvTabLayout.Tab tab) {
                    currentTabIndex = tab.getPosition();
                    switchFragment(currentTabIndex);
                }

                @Override
                public void onTabUnselected(TvTabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TvTabLayout.Tab tab) {

                }
            });
            // Position 1 is added as selected, so with several tabs the layout opens on the first
            // HotFragment rather than on index 0.
            for (int i = 0; i < size; i++) {
                if (i == 1) {
                    addTab(i, true);
                } else {
                    addTab(i, false);
                }
            }
            mTabLayout.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.shape_status_bar_bg_select));

            // Uses the highlighted indicator while the tab layout has focus and the line image
            // otherwise. The initial highlighted drawable matches the focus that showTabs requests
            // next.
            mTabLayout.setOnFocusChangeListener((v, hasFocus) -> {

                if (hasFocus) {
                    mTabLayout.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.shape_status_bar_bg_select));
                } else {
                    mTabLayout.setIndicatorDrawable(ContextCompat.getDrawable(context, R.mipmap.img_tab_line));
                }
            });

        }
    }


    private void addTab(int position, boolean isSelect) {

        // The position must be below tabBeans.size(); the tab's title comes from that entry.
        mTabLayout.addTab((mTabLayout.newTab().setText(tabBeans.get(position).getTabName())), isSelect);
    }

    /**
     * 切换Fragment
     *
     * @param position 需要切换的角标
     */
    private void switchFragment(int position) {
        // Skips the transaction once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        //切换Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //先判断是否被add过
        if (!fragments.get(position).isAdded()) {
            //隐藏当前的fragment，add下一个到Activity中
            fragmentTransaction
                    .hide(currentFragment)
                    .add(R.id.content, fragments.get(position));
        } else {
            //隐藏当前的fragment，显示下一个
            fragmentTransaction
                    .hide(currentFragment)
                    .show(fragments.get(position));
        }
        //将正在显示的fragment替换
        currentFragment = fragments.get(position);

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onEventCome(TaggedValue event) {
        LogUtils.d(new Object[]{"--onEventCome:" + event.getCode()});
        // Codes 36 and 37 require an Integer value and throw ClassCastException for any other
        // type. Code 38 accepts any non-null value through toString. All other codes are ignored.
        switch (event.getCode()) {
            case 36:
                EventReporter.reportEvent("A1680",
                        String.valueOf((Integer) event.getValue()),
                        "",
                        "");
                break;
            case 37:
                EventReporter.reportEvent("A1681",
                        String.valueOf((Integer) event.getValue()),
                        "",
                        "");
                break;
            case 38:
                EventReporter.reportEvent("A1682",
                        event.getValue().toString(),
                        "",
                        "");
                break;
            default:
                break;
        }
    }

    @Override
    public void handleEvent(TaggedValue event) {

        LogUtils.d(new Object[]{"--receiveEvent:" + event.getCode()});
        switch (event.getCode()) {
            case 102:
                ((TabPresenter) presenter).loadUserInfo();
                break;
            case 25:
                mStatusBar
                        .setAnimateEnabled(false)
                        .refreshUserInfo();

                break;

            case 35:
                mStatusBar
                        .setAnimateEnabled(false)
                        .refreshUserInfo();
                break;
            case 32:
                mTabLayout.selectTab(1);
                mTabLayout.requestFocus();
                break;
            case 23:
                // The value is unboxed, so it must be a non-null Integer.
                int count = (int) event.getValue();
                mStatusBar
                        .updateVipState(count)
                        .setAnimateEnabled(false)
                        .refreshUserInfo();
                break;
            case 13:
                LogUtils.d(new Object[]{"--KEY_CODE_UP--"});
                // Focuses the tab layout when there are several tabs and the button when there is
                // one. Nothing happens before the tabs have loaded.
                if (tabBeans != null && tabBeans.size() > 1) {
                    mTabLayout.requestFocus();
                } else if (tabBeans != null && tabBeans.size() == 1) {
                    mBtnTab.requestFocus();
                }


                break;
            case 14:
                String pcode = (String) event.getValue();
                ((TabPresenter) presenter).showMessage("A1030", "1", "", pcode);
                break;
            case 12:
                String pcode1 = (String) event.getValue();
                ((TabPresenter) presenter).showMessage("A1020", "1", "", pcode1);
                break;
            case 11:

                ((TabPresenter) presenter).showMessage("A1010", "1", "", "", "");
                break;
            case 15:

                LogUtils.d(new Object[]{"--main-SCROLL_FIRST--"});
                // Ignores code-15 events that arrive within 500 ms of the last one acted on. For
                // example, events at 1000 and 1300 ms run only once, while a third at 1600 ms runs
                // again. On tab index 1 the event opens the activity popup; on any other tab it
                // moves focus to the tabs.
                if (SystemClock.uptimeMillis() - lastScrollTime > 500) {
                    LogUtils.d(new Object[]{"--time--" + (SystemClock.uptimeMillis() - lastScrollTime)});
                    lastScrollTime = SystemClock.uptimeMillis();
                    if (currentTabIndex == 1) {
                        showActivityPopup();
                    } else {
                        if (tabBeans != null && tabBeans.size() > 1) {
                            mTabLayout.requestFocus();
                        } else if (tabBeans != null && tabBeans.size() == 1) {
                            mBtnTab.requestFocus();
                        }
                    }
                }
                break;
            case 16:
                showActivityPopup();
                break;
            case 10:
                focusTabLayout();
                break;
            case 18:
                if (tabBeans != null && tabBeans.size() > 1) {
                    mTabLayout.requestFocus();
                } else if (tabBeans != null && tabBeans.size() == 1) {
                    mBtnTab.requestFocus();
                }
                break;
            case 19:
                mStatusBar.refreshUserInfo();
                break;
            case 100:
                //更新状态条
                mStatusBar.refreshUserInfo();

                // Each code-100 event fetches push lists 1 and 2. Only the first event after
                // initData posts showPushRunnable with a 1000 ms delay.
                OperatorService.getInstance().fetchActivityPushList(1);
                OperatorService.getInstance().fetchActivityPushList(2);
                if (isFirstStart) {
                    isFirstStart = false;
                    MainHandler.postDelayed(showPushRunnable, 1000);
                }
                break;
            default:

                break;
        }
    }

    Runnable showPushRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after a delay, so it checks whether the activity is finishing before showing
            // anything.
            if (!isFinishing()) {
                showActivityPush(1);
            }
        }
    };

    private void focusTabLayout() {
        // Focuses the tab layout now and selects tab 0 about 300 ms later through RxTimer, which
        // onDestroy cancels.
        mTabLayout.requestFocus();

        RxTimer.scheduleOnce(300, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onTick(long number) {
                mTabLayout.selectTab(0);
            }
        });
    }

    private void showActivityPopup() {

        //请求后台，显示页面
        showActivityPush(3);
    }

    private void showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = new ExitAppDialog(MainActivity.this);
        }
        quitDialog.show();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        mStatusBar.refreshUserInfo();
    }

    @Override
    public void showTabs(List<TabBean> tabBeans) {
        Log.e(TAG, JsonUtil.toJson(tabBeans));


        // An empty list builds no fragments, adds no tabs and requests no focus. With one tab, the
        // button gets focus only when the guide overlay is not covering the screen.
        this.tabBeans = tabBeans;
        initFragments(tabBeans.size());
        setupTabs(tabBeans.size());


        if (this.tabBeans != null && this.tabBeans.size() > 1) {
            mTabLayout.requestFocus();
        } else if (this.tabBeans != null && this.tabBeans.size() == 1) {
            if (guideController == null || !guideController.isShowing()) {
                mBtnTab.requestFocus();
            }
        }
    }

    private ErrorView errorView;

    @Override
    public void showErrorView() {

        // Only one error view exists at a time. onReload removes it and clears the field before
        // reloading, so a later failure can add a new one. User info is reloaded only when MyApp
        // holds none.
        if (errorView == null) {

            errorView = new ErrorView(MainActivity.this) {
                @Override
                public void onReload() {
                    rlContainer.removeView(errorView);
                    errorView = null;
                    ((TabPresenter) presenter).loadTabs();
                    if (MyApp.getInstance().getUserInfo() == null) {
                        ((TabPresenter) presenter).loadUserInfo();
                    }
                }
            };
            // The error view closes any visible guide and blocks popups.
            if (guideController != null && guideController.isShowing()) {
                guideController.dismiss();
            }
            isBlocking = true;
            rlContainer.addView(errorView);
        } else {
            LogUtils.dTag(TAG, new Object[]{"--error view is showing--"});
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The checks run in order: an ad consumes the key, then a visible guide is dismissed and
        // the key consumed, and only then does the key switch run.
        if (isAdShowing) {
            return true;
        }

        if (guideController != null && guideController.isShowing()) {
            guideController.dismiss();
            return true;
        }


        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                // With several tabs, Back posts event 9 with the one-based tab number when the tab
                // layout lacks focus or sits on position 1. Otherwise it jumps to position 1. For
                // example, with focus on tab 0 the first Back selects tab 1, and the second posts
                // 9 with value 2. Every Back path returns true, so super never handles Back here.
                if (tabBeans != null && tabBeans.size() > 1) {
                    LogUtils.d(new Object[]{"--mTabLayout-position--" + mTabLayout.getSelectedTab().getPosition()});
                    LogUtils.d(new Object[]{"--mTabLayout-isSelected--" + mTabLayout.getSelectedTab().isSelected()});
                    LogUtils.d(new Object[]{"--mTabLayout-focus--" + mTabLayout.hasFocus()});
                    if (!mTabLayout.hasFocus() || mTabLayout.getSelectedTab().getPosition() == 1) {
                        EventBusUtil.post(new TaggedValue(9, currentTabIndex + 1));
                    } else {
                        mTabLayout.selectTab(1);
                    }
                    return true;
                } else if (tabBeans != null && tabBeans.size() == 1) {
                    if (mBtnTab.hasFocus()) {
                        showActivityPopup();
                        return true;
                    } else {
                        EventBusUtil.post(new TaggedValue(9, currentTabIndex + 1));
                    }
                } else if (mTabLayout == null || mTabLayout.getSelectedTab() == null) {
                    showActivityPopup();
                    return true;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN://按下键
                // Reports A0101 only when the focused tab layout is on position 0 and that tab's
                // name equals the home_mine string. The key then still goes to super.
                if (mTabLayout != null && mTabLayout.hasFocus() &&
                        mTabLayout.getSelectedTabPosition() == 0) {
                    //当前是我的界面
                    if (tabBeans != null && tabBeans.get(0) != null
                            && getString(R.string.home_mine).equals(tabBeans.get(0).getTabName())) {
                        LogUtils.dTag(TAG, new Object[]{"mine KEYCODE_DPAD_DOWN"});
                        EventReporter.reportEvent("A0101",
                                "1",
                                "",
                                "1-0");
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP://上
                //通知状态条
                if (mTabLayout.hasFocus()) {
                    mStatusBar.requestDefaultFocus();
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        LogUtils.d(new Object[]{"--onKeyLongPress"});
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                // Long-pressing Back is consumed and does nothing.
                return true;
            default:
                break;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    private void checkUpdate() {
        UpdateInfo updateInfo = MyApp.getInstance().getUpdateInfo();
        // With no update info, nothing is shown. Type 0 leads to the general dialog, type 1 to the
        // forced dialog, and other types to nothing. The package MD5 is what reaches
        // showGeneralUpdate.
        if (updateInfo == null) {
            return;
        }
        int pkgUpdateType = updateInfo.getPkgUpdateType();
        String md5 = updateInfo.getPkgMD5();
        switch (pkgUpdateType) {
            case 0:
                showGeneralUpdate(md5);
                break;
            case 1:
                showForceUpdate(updateInfo.getVersionCode());
                break;
            default:
                break;
        }
    }


    private void showForceUpdate(int versionCode) {
        int localVersion = AppUtils.getAppVersionCode();
        boolean checkUrl = MyApp.getInstance().isCheckUrl();
        LogUtils.d(new Object[]{"--appUpdate updateInfo checkUrl: --" + checkUrl});
        // The forced dialog appears only when the server versionCode exceeds the AppUtils.getAppVersionCode() value and
        // isCheckUrl is true. No callback here clears isBlocking afterwards.
        if (versionCode > localVersion && checkUrl) {
            //强制更新
            isBlocking = true;
            new ForceUpdateDialog(this).show();
        }
    }

    private void showGeneralUpdate(String url) {
        // The dialog appears only when AppUpdateUtil.verifyApk accepts the given value with false
        // as its second argument.
        if ((AppUpdateUtil.verifyApk(url, false))) {
            //提示用户更新
            isBlocking = true;
            new GeneralUpdateDialog(this) {
                @Override
                protected void onUserCancel() {
                    // Cancelling frees the popup gate and shows the activities dialog if
                    // loadInitBean created one.
                    isBlocking = false;
                    if (activitiesDialog != null) {
                        activitiesDialog.show();
                    }
                }
            }.show();
        }
    }

    void showActivityPush(int popType) {

        ActivitiesPushBean activitiesPush = ActivityPushHelper.getRandomActivityPush(popType);

        // With no push available or NetworkUtils.isConnected() false, type 3 still opens the quit dialog so Back keeps
        // an exit path. Other types just return.
        if (activitiesPush == null || !NetworkUtils.isConnected()) {
            if (popType == 3) {
                showQuitDialog();
            }
            return;
        }
        int activityId = activitiesPush.getId();
        int bombFrequency = activitiesPush.getBombFrequency();
        final int fromType = popType;
        // A push with bombFrequency 1 and activityStatus 1 is shown at once without a count query.
        // Any other push first asks the server for its remaining show count.
        if (bombFrequency == 1 && activitiesPush.getActivityStatus() == 1) {
            showActivitiesGuide(activitiesPush, popType);
        } else {//查询一次弹出次数
            OperatorService.getInstance().fetchActivityPushShowNum(activityId, bombFrequency, 0, new RequestCallbacks.ShowNumCallback() {
                @Override
                public void onSuccess(int showLimit) {
                    // The callback arrives asynchronously, so it bails out once the activity is
                    // finishing.
                    if (isFinishing()) {
                        return;
                    }
                    // Type 1 needs a positive limit and no active block. Type 3 shows the guide
                    // when the limit is positive and the quit dialog otherwise. Any other type
                    // does nothing here.
                    if (fromType == 1) {
                        if (showLimit <= 0 || isBlocking) {
                            return;
                        }
                        showActivitiesGuide(activitiesPush, 1);
                    } else if (fromType == 3) {
                        if (showLimit > 0) {
                            showActivitiesGuide(activitiesPush, 3);
                        } else {
                            showQuitDialog();
                        }
                    }
                }
            });
        }
    }

    void showActivitiesGuide(ActivitiesPushBean activitiesPush, int popType) {

        // Only type 1 is held back by isBlocking; type-3 guides, which answer Back, always show.
        if (popType == 1) {
            if (isBlocking) {
                LogUtils.d(new Object[]{"--版本更新正在显示--"});
                return;
            }
        }
        final int fromType = popType;
        ActivitiesGuideDialog guideDialog = new ActivitiesGuideDialog(getContext(), activitiesPush, popType) {
            @Override
            protected void onSecondaryAction() {
                // Only type 1 frees the gate and then shows the activities dialog if one exists.
                // The secondary action does nothing for other types.
                if (fromType == 1) {
                    isBlocking = false;
                    if (activitiesDialog != null) {
                        activitiesDialog.show();
                    }
                }
            }
        };
        guideDialog.show();
    }

    private void startAdTimer() {

        // Emits once after 30000 ms on the main thread. onSubscribe stores the Disposable so that
        // stopAdTimer can cancel it before it fires.
        Observable.timer(30000, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        adDisposable = d;
                    }

                    @Override
                    public void onNext(Long number) {
                        loadIdleAd(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void stopAdTimer() {
        if (adDisposable != null) {
            adDisposable.dispose();
            adDisposable = null;
        }
    }

    /**
     * Disposes the pending timer before starting a new one, so the 30 seconds count from the
     * latest call.
     */
    private void restartAdTimer() {
        stopAdTimer();
        startAdTimer();
    }

    @Override
    public void showAd() {
        LogUtils.d(new Object[]{"--ad--", "show"});
        isAdShowing = true;
        mAdCoverBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        LogUtils.d(new Object[]{"--ad--", "close"});
        isAdShowing = false;
        mAdCoverBg.setVisibility(View.GONE);
    }

    @Override
    public void onAdClosed(String error) {//因为某种原因关闭广告，恢复显示
        isAdShowing = false;
        LogUtils.d(new Object[]{"--ad--", error});
        mAdCoverBg.setVisibility(View.GONE);

        // After an abnormal close, the idle countdown starts over, so the next ad can come 30
        // seconds later.
        restartAdTimer();
    }
}
