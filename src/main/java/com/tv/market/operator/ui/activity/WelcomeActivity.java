/*
 * Drives the splash screen: it checks permissions, optionally calls auth, fetches init data and
 * update info, may show an ad, then opens either a deep-link target or the main screen. Entry
 * needs two flags, initDone (set when the init request answers, success or error) and splashReady
 * (set by showMainView). loadData is called from the init callback, the 1-second ad check and the
 * ad close and error callbacks, so whichever caller finds both flags set triggers navigation. The
 * handler carries the delayed auth, enter and update-download steps. The update URL is checked on
 * a worker thread that posts back to the handler.
 */
package com.tv.market.operator.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.auth.callback.AuthCallback;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.operator.api.operator.OperatorConfig;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.presenter.PermissionPresenter;
import com.tv.market.operator.mvp.view.PermissionView;
import com.tv.market.operator.service2.DownloadApkService;
import com.tv.market.operator.util.AppUpdateUtil;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.util.JsonUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends MyBaseActivity implements PermissionView {

    @BindView(R.id.iv_bg)
    ImageView mIvBg;

    /**
     * Set only by onAdShow; while it is true, the 1-second check in onCreate skips loadData and
     * leaves entry to onAdClose or the init callback.
     */
    private boolean adVisible;

    private UpdateInfo updateInfo;
    private long launchTime;
    /**
     * True once the init request has answered, whether it succeeded or failed; one of the two
     * conditions loadData requires.
     */
    private boolean initDone = false;
    private boolean hasDeepLink = false; // 是否有深链跳转
    /**
     * Set by showMainView; loadData does nothing until both this and initDone are true.
     */
    private boolean splashReady = false;
    private CompositeDisposable disposables;
    /**
     * Written by checkUrlTask on a worker thread and read by downloadUpdateIfNeeded when the
     * handler message arrives.
     */
    private boolean urlValid;
    /**
     * Result of showAd, cleared again by onAdError; while this is true and adClosed is false, the
     * init callback does not call loadData.
     */
    private boolean adShown;
    private boolean adClosed;

    //深链参数
    private int resourceId = -1;
    private int activitiesId = -1;
    private int deepLinkType = 0;      // 1-游戏详情 2-活动详情

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getPageType() {
        return pageType;
    }

    @Override
    protected void initView() {
    }


    /**
     * Starts two main-thread timers. At 500 ms the ad is requested, and at 1000 ms loadData runs
     * unless onAdShow has already reported the ad visible. Both are held in disposables so
     * onDestroy can cancel them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();
        io.reactivex.disposables.Disposable showAdDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    com.blankj.utilcode.util.LogUtils.dTag("--ad--", "ad show");
                    // showAd is passed a null ViewGroup; its boolean result decides whether the
                    // init callback waits for the ad to close.
                    adShown = showAd((ViewGroup) null);
                });
        disposables.add(showAdDisposable);

        io.reactivex.disposables.Disposable checkAdDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    com.blankj.utilcode.util.LogUtils.dTag("--ad--", "check ad is showing");
                    if (!adVisible) {
                        loadData();
                    }
                });
        disposables.add(checkAdDisposable);
    }

    @Override
    protected void onDestroy() {
        // Drops pending auth, enter and update messages so none runs after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        disposables.clear();
        super.onDestroy();
    }

    protected PermissionPresenter newPresenter() {
        return new PermissionPresenter(this);
    }

    /**
     * Resets the entry gates and the launch time that scheduleEnter measures its 3-second minimum
     * from. It parses deep-link extras before permissions are checked. It sends a message whose
     * fourth argument is "1" when there is no user or the account is empty, and "0" otherwise.
     * Then it delays checkAuth by 1 second on the handler.
     */
    @Override
    protected void initData() {
        initDone = false;
        splashReady = false;
        launchTime = System.currentTimeMillis();
        parseIntent();

        ((PermissionPresenter) presenter).checkPermissions();

        String isLogin = "0";
        if (MyApp.getInstance().getUserInfo() == null || StringUtils.isEmpty(MyApp.getInstance().getUserInfo().getAccount())) {
            isLogin = "1";
        }
        ((PermissionPresenter) presenter).showMessage("A0000", "1", "", isLogin, "");

        // 延迟 1 秒做授权操作
        handler.postDelayed(this::checkAuth, 1000L);
    }

    /**
     * Reads authInfo from the app's global map. When it is present, the OperatorConfig auth call
     * starts, but nothing waits for its callbacks, which are empty, so loadInitBean runs right
     * after in every case.
     */
    private void checkAuth() {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        if (TextUtils.isEmpty(authInfo)) {
            loadInitBean();
            return;
        }

        OperatorConfig.getInstance().auth(authInfo, new AuthCallback() {

            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        loadInitBean();
    }

    /**
     * Starts the update check and the init request side by side with the same authInfo, which may
     * be null; the init request also sends the manifest CHANNEL meta-data and the app version
     * code.
     */
    private void loadInitBean() {
        String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        fetchUpdateInfo(authInfo);
        com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .getInitInfo(authInfo, com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp("CHANNEL"), com.blankj.utilcode.util.AppUtils.getAppVersionCode())
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onSuccess(String content) {
                        if (!StringUtils.isEmpty(content)) {
                            int lenTmp = content.length() / 2;
                            com.blankj.utilcode.util.LogUtils.d("--initBean--" + content.substring(0, lenTmp));
                            com.blankj.utilcode.util.LogUtils.d("--initBean--" + content.substring(lenTmp, content.length()));
                            // Only the data field of the response is stored under key_init_bean;
                            // an empty response leaves the value stored earlier.
                            SPUtils.getInstance().put("key_init_bean", JsonUtil.getString(content, "data"));
                        }
                        initDone = true;
                        // If an ad was shown and is still open, entry waits here. Example: adShown
                        // true and adClosed false skip this call; onAdClose later sets adClosed
                        // and runs loadData with initDone already true.
                        if (!adShown || adClosed) {
                            loadData();
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        com.blankj.utilcode.util.LogUtils.d(message);
                        // Errors still mark init as done, so a failed request does not block
                        // entry.
                        initDone = true;
                        if (!adShown || adClosed) {
                            loadData();
                        }
                    }
                });
    }

    /**
     * Checks both gates on every call, because several paths call it; if either gate is false the
     * call does nothing and a later caller completes entry. A parsed deep link takes priority over
     * the main screen.
     */
    @Override
    public void loadData() {
        if (initDone && splashReady) {
            if (hasDeepLink) {
                openDeepLinkTarget();
            } else {
                scheduleEnter();
            }
        }
    }

    /**
     * Both branches finish this activity after starting the target, so the main screen is not
     * opened on a deep link.
     */
    private void openDeepLinkTarget() {
        if (deepLinkType == 1) {
            // 跳转到游戏详情
            Intent detailIntent = new Intent(this, GameDetailActivity.class);
            detailIntent.setAction("com.tv.game.ACTION_DEEP_LINK");
            Bundle bundle = new Bundle();
            bundle.putInt("key_resource_id", resourceId);
            detailIntent.putExtras(bundle);
            startActivity(detailIntent);
            finish();
        } else if (deepLinkType == 2) {
            // 跳转到活动详情
            Intent intent = new Intent(this, ActivitiesDetailActivity.class);
            intent.setAction("com.tv.game.ACTION_DEEP_LINK");
            Bundle bundle = new Bundle();
            bundle.putInt("activities_id", activitiesId);
            bundle.putInt("activities_from_type", 4);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * With an ad shown, the main screen opens at once; otherwise the splash stays at least 3
     * seconds from launchTime. Example: elapsed 1200 ms posts message 0 after 1800 ms, which the
     * handler turns into enterMain; elapsed 3500 ms enters at once.
     */
    private void scheduleEnter() {
        // 未显示广告时闪屏至少显示 3 秒
        if (adShown) {
            enterMain();
        } else {
            long elapsed = System.currentTimeMillis() - launchTime;
            com.blankj.utilcode.util.LogUtils.d("--interval-" + elapsed);
            if (elapsed < 3000L) {
                handler.sendEmptyMessageDelayed(0, 3000L - elapsed);
            } else {
                enterMain();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == 100) {
                downloadUpdateIfNeeded();
            } else {
                enterMain();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Finishes the splash so back navigation from the main screen does not return to it.
     */
    private void enterMain() {
        com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showMainView() {
        // Second entry gate. This method does not call loadData itself, so entry happens on the
        // next loadData call after both gates are set.
        splashReady = true;
    }

    @Override
    public void showUserInfo(UserInfo info) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((PermissionPresenter) presenter).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Channel lndx reads plain string extras named id and activity. Every other channel accepts
     * only ACTION_VIEW intents and reads the same names as URI query parameters. Values must parse
     * to 0 or more. If both values are valid, the activity branch runs second, so deepLinkType
     * ends as 2 and the activity detail opens.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String channel = com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp("CHANNEL");
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            String id = intent.getStringExtra("id");
            String activity = intent.getStringExtra("activity");

            switch (channel) {
                case "lndx":
                    if (!TextUtils.isEmpty(id) && parseIntValue(id) > -1) {
                        hasDeepLink = true;
                        resourceId = parseIntValue(id);
                        deepLinkType = 1;
                    }
                    if (!TextUtils.isEmpty(activity) && parseIntValue(activity) > -1) {
                        hasDeepLink = true;
                        activitiesId = parseIntValue(activity);
                        deepLinkType = 2;
                    }
                    break;
                default:
                    boolean isViewAction = Intent.ACTION_VIEW.equals(action);
                    int idParam = parseIntParam(data, "id");
                    int activityParam = parseIntParam(data, "activity");

                    if (isViewAction && idParam > -1) {
                        hasDeepLink = true;
                        resourceId = idParam;
                        deepLinkType = 1;
                    }
                    if (isViewAction && activityParam > -1) {
                        hasDeepLink = true;
                        activitiesId = activityParam;
                        deepLinkType = 2;
                    }
                    break;
            }

            // The presenter learns of the deep link before checkAuth and the network requests
            // start.
            if (hasDeepLink) {
                ((PermissionPresenter) presenter).handleDeepLink();
            }
        }
    }

    /**
     * Returns -1 for text that is not an integer, so the callers' > -1 tests reject both bad input
     * and negative numbers: "12" gives 12, "abc" gives -1.
     */
    private int parseIntValue(String val) {
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * A missing URI, a missing or empty parameter and any parse failure all yield -1, the same
     * not-set value parseIntValue uses.
     */
    private int parseIntParam(Uri data, String key) {
        if (data == null) {
            return -1;
        }
        try {
            String val = data.getQueryParameter(key);
            if (TextUtils.isEmpty(val)) {
                return -1;
            }
            return Integer.parseInt(val);
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Clears the stored update info and the app's copy before reading the response, so a reply
     * without an update, or an error, leaves none from an earlier launch. Only code 10000 with a
     * parseable data object stores the info and starts checkUrlTask on a new thread.
     */
    private void fetchUpdateInfo(String authInfo) {
        com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .checkUpdate(authInfo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new com.allen.library.observer.StringObserver() {
                    @Override
                    protected void onSuccess(String content) {
                        com.blankj.utilcode.util.LogUtils.d("--appUpdate onSuccess--" + content);
                        SPUtils.getInstance().put("key_update_info", "");
                        MyApp.getInstance().setUpdateInfo(null);
                        if (!StringUtils.isEmpty(content) &&
                                JsonUtil.getInt(content, "code") == 10000) {
                            updateInfo = JsonUtil.getObject(content, "data", UpdateInfo.class);
                            if (updateInfo == null || handler == null) {
                                return;
                            }
                            SPUtils.getInstance().put("key_update_info", JsonUtil.toJson(updateInfo));
                            new Thread(checkUrlTask).start();
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        com.blankj.utilcode.util.LogUtils.d("--appUpdate onError--" + message);
                        SPUtils.getInstance().put("key_update_info", "");
                        MyApp.getInstance().setUpdateInfo(null);
                    }
                });
    }

    /**
     * Starts the APK download only when all of these hold: update type 0, a server version code
     * above the installed one, a reachable package URL, and verifyApk on the package MD5 returning
     * false. Example: installed 5, server 7, type 0, URL reachable and verify false starts the
     * service; server 5 does nothing.
     */
    private void downloadUpdateIfNeeded() {
        if (updateInfo == null) {
            com.blankj.utilcode.util.LogUtils.d("--appUpdate updateInfo == null --");
            return;
        }

        int currentVersion = com.blankj.utilcode.util.AppUtils.getAppVersionCode();
        int newVersion = updateInfo.getVersionCode();
        int type = updateInfo.getPkgUpdateType();
        boolean checkVerification = AppUpdateUtil.verifyApk(updateInfo.getPkgMD5(), true);
        if (type == 0 && newVersion > currentVersion && urlValid && !checkVerification) {
            DownloadApkService.startDownloadService(MyApp.getInstance());
        }
    }

    /**
     * Runs on the thread started by fetchUpdateInfo. It stores the reachability result in urlValid
     * and in the app's update flag, then posts message 100 so the download check runs through the
     * handler.
     */
    private Runnable checkUrlTask = new Runnable() {
        @Override
        public void run() {
            String pkgUrl = updateInfo.getPkgUrl();
            urlValid = AppUpdateUtil.isUrlReachable(pkgUrl);
            MyApp.getInstance().setUpdateFlag(urlValid);
            com.blankj.utilcode.util.LogUtils.d("--appUpdate updateInfo checkUrl: --" + urlValid);
            Message message = new Message();
            message.what = 100;
            handler.sendMessageDelayed(message, 10L);
        }
    };

    /**
     * Changes the background drawable and sets adVisible, so the 1-second check in onCreate does
     * not enter early.
     */
    @Override
    public void onAdShow() {
        com.blankj.utilcode.util.LogUtils.dTag("--ad--", "show");
        adVisible = true;
        mIvBg.setBackgroundResource(R.drawable.shape_home_bg);
    }

    /**
     * Marks the ad closed so a later init callback also calls loadData, then tries entry now in
     * case init has already finished.
     */
    @Override
    public void onAdClose() {
        com.blankj.utilcode.util.LogUtils.dTag("--ad--", "close");
        adClosed = true;
        loadData();
    }

    /**
     * Clears adShown so the init callback no longer waits for a close, and scheduleEnter applies
     * the 3-second minimum instead of entering at once.
     */
    @Override
    public void onAdError(String msg) {
        com.blankj.utilcode.util.LogUtils.dTag("--ad--", msg);
        adShown = false;
        loadData();
    }
}
