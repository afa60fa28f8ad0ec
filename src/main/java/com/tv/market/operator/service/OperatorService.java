/*
 * Wraps each server call the same way: api() builds the service, the current authInfo from MyApp's
 * global map is passed in, switchSchedulers moves the answer to the main thread, and a callback
 * turns success or failure into a call on the caller's interface. Sign-in is the one two-step
 * path: the operator SDK's auth feeds login, which stores the new authInfo and user in MyApp
 * before any later request reads them. Failures are handled per call: some reach the caller as
 * null, 0 or "", some as an error, and some are only logged.
 */
package com.tv.market.operator.service;

import android.text.TextUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.auth.callback.AuthCallback;
import com.blankj.utilcode.util.LogUtils;
import com.operator.api.operator.OperatorConfig;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.BaseDataCallback;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.entity.RemainTimeBean;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.entity.RewardRecordBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.view.activities.ActivityLogs;

import java.util.List;

/**
 * The user's account and activities: signs in through the operator SDK and the API server, and
 * reads tariffs, remaining time, history games and lottery data for the screens. Every request
 * carries the authInfo held in MyApp; every callback runs on the main thread.
 */
public class OperatorService {

    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile OperatorService instance;

    public static OperatorService getInstance() {
        if (instance == null) {
            synchronized (OperatorService.class) {
                if (instance == null) {
                    instance = new OperatorService();
                }
            }
        }
        return instance;
    }

    private String authInfo() {
        // Read anew on each request, so calls made after a sign-in carry the authInfo that login
        // stored.
        return (String) MyApp.getInstance().getGlobalMap().get("authInfo");
    }

    private ApiService api() {
        return RxHttpUtils.createApi(ApiService.class);
    }

    public boolean isLoggedIn() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        // False when there is no user and for a user with a null or empty account, as after
        // onTokenInvalid clears MyApp's user.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAccount());
    }

    /**
     * The operator SDK signs in the box's operator user and gives its authInfo, then the server
     * answers with that user. On success MyApp holds the user, every request carries the user's
     * authInfo, and event 100 tells the screens a user signed in.
     */
    public void autoLogin(final RequestCallbacks.LoginCallback callback) {
        // The current authInfo goes to the SDK first; only the SDK's onSuccess goes on to the
        // server, and an SDK failure reaches the caller's onError with the SDK's message.
        OperatorConfig.getInstance().auth(authInfo(), new AuthCallback() {
            @Override
            public void onSuccess(String userAuthInfo) {
                login(userAuthInfo, callback);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d("--operator auth failed--" + msg);
                callback.onError(msg);
            }
        });
    }

    private void login(final String authInfo, final RequestCallbacks.LoginCallback callback) {
        api().login(authInfo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo) {
                        // The order matters: authInfo and user are stored before event 100 is
                        // posted and before the caller is told, so any handler that reads MyApp
                        // already sees the new user.
                        MyApp.getInstance().getGlobalMap().put("authInfo", authInfo);
                        MyApp.getInstance().setUserInfo(userInfo);
                        EventBusUtil.post(new TaggedValue(100));
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // After a failed server sign-in nothing in MyApp changes; the previous
                        // authInfo and user stay.
                        callback.onError(errorMsg);
                    }
                });
    }

    public void fetchVipInfo(int category, final RequestCallbacks.VipInfoCallback callback) {
        api().fetchVipInfo(authInfo(), category)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<VipBean>() {
                    @Override
                    protected void onSuccess(VipBean vipBean) {
                        callback.onVipInfo(vipBean);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // Passing null lets the caller's own null check end the flow, as
                        // loadVipInfo does.
                        callback.onVipInfo(null);
                    }
                });
    }

    public void fetchRemainTime(final RequestCallbacks.RemainTimeCallback callback) {
        api().fetchRemainTime(authInfo())
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<RemainTimeBean>() {
                    @Override
                    protected void onSuccess(RemainTimeBean remainTimeBean) {
                        callback.onSuccess(remainTimeBean);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // A failure is only logged and the callback gets no call, so a caller
                        // waiting on it hears nothing.
                        LogUtils.d("--fetchRemainTime onError--" + errorMsg);
                    }
                });
    }

    /**
     * The games of the ids, in the order given.
     */
    public void fetchResources(List<Integer> ids, final RequestCallbacks.ResourcesCallback callback) {
        // The ids are joined with commas, so [3, 7, 12] is sent as "3,7,12", and an empty list
        // sends "".
        api().fetchResources(authInfo(), TextUtils.join(",", ids))
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<List<ResourceBean>>() {
                    @Override
                    protected void onSuccess(List<ResourceBean> resources) {
                        callback.onSuccess(resources);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // As with the remaining time, a failure only logs and leaves the callback
                        // uncalled.
                        LogUtils.d("--fetchResources onError--" + errorMsg);
                    }

                    @Override
                    protected boolean isHideToast() {
                        // true here, as for the ip, push and heartbeat requests; the sign-in,
                        // tariff, remaining-time and lottery requests keep the base behaviour.
                        return true;
                    }
                });
    }

    public void fetchIp(final RequestCallbacks.IpCallback callback) {
        api().fetchIp(authInfo())
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        // The address is the "data" field of the answer; a null or empty one
                        // counts as a failure, so callback.onSuccess only ever gets a non-empty
                        // string.
                        String ip = JsonUtil.getString(response, "data");
                        if (TextUtils.isEmpty(ip)) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(ip);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onFailure();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * Stores the activities in the "MyActivities" preferences, where ActivityPushHelper reads
     * them: type 1 every activity (an ended one with status 2), type 2 the running ones with a push
     * guide.
     */
    public void fetchActivityPushList(final int type) {
        api().fetchActivityPushList(authInfo(), type)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        String list = JsonUtil.getString(response, "data");
                        // Type 1 goes under the all-activities key, and any other type, such as 2,
                        // under the need-guide key. No failure handler is given here, so a failed
                        // request stores nothing and the earlier list stays.
                        ActivityLogs.logger.put(type == 1 ? "key_activities_push_list_all"
                                : "key_activities_push_list_need_guide", list);
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * type 0 asks how many more times the push may show, type 1 counts a show. A failed request
     * answers 0.
     */
    public void fetchActivityPushShowNum(int activityId, int bombFrequency, int type,
                                         final RequestCallbacks.ShowNumCallback callback) {
        api().fetchActivityPushShowNum(authInfo(), activityId, bombFrequency, type)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<Integer>() {
                    @Override
                    protected void onSuccess(Integer showNum) {
                        if (callback != null) {
                            // A null count becomes 0, and a failure also answers 0, so the caller
                            // cannot tell "none left" from a failed request; a null callback is
                            // skipped in both cases.
                            callback.onSuccess(showNum == null ? 0 : showNum);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onSuccess(0);
                        }
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * A failed request answers "".
     */
    public void fetchLotteryNum(int activityId, int type, Long expiryDate,
                                final RequestCallbacks.LotteryNumCallback callback) {
        // expiryDate is a boxed Long and is passed on unchanged, so a null can reach the API call.
        api().fetchLotteryNum(authInfo(), activityId, type, expiryDate)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        // The "data" field goes to the caller as text; a failure passes "" through
                        // onSuccess as well.
                        callback.onSuccess(JsonUtil.getString(response, "data"));
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onSuccess("");
                    }
                });
    }

    public void fetchLotteryResult(int activityId, final RequestCallbacks.LotteryResultCallback callback) {
        api().fetchLotteryResult(authInfo(), activityId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        callback.onSuccess(JsonUtil.getString(response, "data"));
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Unlike the lottery count, a failure here reaches the caller's onError
                        // with the message.
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * activityId "" asks for the prizes of every activity. A failed request answers null.
     */
    public void fetchRewardRecords(String activityId, final RequestCallbacks.RewardRecordCallback callback) {
        api().fetchRewardRecords(authInfo(), activityId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<List<RewardRecordBean>>() {
                    @Override
                    protected void onSuccess(List<RewardRecordBean> records) {
                        // A failure gives onSuccess(null), so callers must treat null as no
                        // records, while an empty list means the request worked and found none.
                        callback.onSuccess(records);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        callback.onSuccess(null);
                    }
                });
    }

    /**
     * The heartbeat of a running game; the answer is only logged.
     */
    public void reportGamePlaying(String authInfo) {
        // Uses the authInfo it is given, not the one stored in MyApp, so the caller chooses which
        // sign-in the heartbeat is reported for.
        api().reportGamePlaying(authInfo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    // Only failure is overridden; a success goes to EncryptedResultCallback's own
                    // onSuccess.
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.d("--reportGamePlaying onError--" + errorMsg);
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }
}
