/*
 * Loads a topic's game resource and sorts its detail entries by type into images, background,
 * resource URL, logo and video for the view. openGame fetches the play config and runs its checks
 * in order: server stopped, VIP-only game for a free user, then no play time left. Only when all
 * pass does it launch CloudGameActivity with a Bundle built from the config and the resource.
 * listenGameState relays a package's pay order status to the view. start cancels an in-flight
 * "getResource" request before the base start.
 */
package com.tv.market.operator.presenter;

import android.os.Bundle;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.pay.callback.PayCallback;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.AppConstants;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.BaseDataCallback;
import com.tv.market.operator.mvp.view.GameView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.GameConfigBean;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.service2.PayOrderManager;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.ui.activity.CloudGameActivity;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.ArrayList;
import java.util.List;

public class ResourcePresenter extends AppPresenter<GameView> {

    private GameView view;
    /**
     * Set only from a type 3 detail entry. It persists between loadResource calls, so a response
     * with no type 3 entry reuses the previous URL.
     */
    private String resourceUrl;

    public ResourcePresenter(GameView view) {
        super(view);
        this.view = view;
    }


    /**
     * Uses the token passed in rather than the global map. resource supplies orientation, archive,
     * mouse and play-way settings, while play time and user type come from the server config.
     */
    public void openGame(final String token,final int gameType, final String gameCode,
                                  final String pkgName, final String gameId,
                                  final ResourceBean resource, final String introUrl, final String gameName) {
        LogUtils.dTag(AppConstants.TAG, "getGameSetting >>>");
        // Both values default to -1 when nothing has been stored in SharedPreferences, and are
        // sent with the play request.
        int lastPaySuccessPage = SPUtils.getInstance().getInt("lastPaySuccessPage", -1);
        int lastPaySuccessFeeID = SPUtils.getInstance().getInt("lastPaySuccessFeeID", -1);
        RxHttpUtils.createApi(ApiService.class)
                .fetchGamePlay(token, gameCode, pkgName, gameId, MetaDataUtils.getMetaDataInApp("CHANNEL"), "1", lastPaySuccessPage, lastPaySuccessFeeID)
                .compose(Transformer.switchSchedulers(view.getLoadingDialog()))
                .subscribe(new BaseDataCallback<GameConfigBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.dTag(AppConstants.TAG, "getGameSetting > Error " + errorMsg);
                        // Failure events use A0800 with status "0" and differ only in the last
                        // argument. "4" is sent for a request error or a null config, "5" for a
                        // stopped server and "6" for VIP-only.
                        EventReporter.reportEvent("A0800", "0", errorMsg, "4");
                    }

                    @Override
                    protected void onSuccess(GameConfigBean gameConfigBean) {
                        if (gameConfigBean == null) {
                            EventReporter.reportEvent("A0800", "0", "", "4");
                            ToastUtils.showShort("获取游戏信息失败");
                            return;
                        }
                        // With the server stopped, the view receives the config to present, and no
                        // game is launched.
                        if (gameConfigBean.getIsStopServer() == 1) {
                            EventReporter.reportEvent("A0800", "0", "", "5");
                            view.showGameConfig(gameConfigBean);
                            return;
                        }
                        UserInfo currUser = MyApp.getInstance().getUserInfo();
                        if (currUser != null) {
                            // Runs only when the cached userType differs from userTypeFee. isVip
                            // then takes the config's userType, and userType takes userTypeFee.
                            // After saving, tag 23 is posted carrying the config's userType.
                            if (currUser.getUserType() != gameConfigBean.getUserTypeFee()) {
                                currUser.setIsVip(gameConfigBean.getUserType());
                                currUser.setUserType(gameConfigBean.getUserTypeFee());
                                MyApp.getInstance().setUserInfo(currUser);
                                EventBusUtil.post(new TaggedValue(23, gameConfigBean.getUserType()));
                            }
                        }

                        boolean isVip = 1 == resource.getVipStatus();
                        // A fee type other than 1 or 2 counts as free. For example, fee type 3
                        // with vipStatus 1 shows the VIP dialog and stops here.
                        boolean isFreeUser = 1 != gameConfigBean.getUserTypeFee() && 2 != gameConfigBean.getUserTypeFee();
                        if (isFreeUser && isVip) {
                            EventReporter.reportEvent("A0800", "0", "", "6");

                            view.showVipDialog();
                            return;
                        }

                        // Fee type 1 is exempt from the play-time check and launches even at 0.
                        // Every other fee type with playTime 0 or less gets the time-over dialog.
                        if (0 >= gameConfigBean.getPlayTime() && gameConfigBean.getUserTypeFee() != 1) {
                            EventReporter.reportEvent("A0850", "1", "", gameCode, pkgName, "1");
                            view.showTimeOverDialog();
                            return;
                        }

                        Bundle bundle = new Bundle();
                        // Any orientation value other than 2 gives landscape.
                        boolean isScreenLandscape = 2 != resource.getOrientaion();
                        boolean isArchive = 1 == resource.getArchive();

                        List<ResourceBean.DetailListBean> detailList = resource.getDetailList();
                        String setFunctionKeyBgUrl = "";
                        // When several type 6 entries exist, the last one wins. The key stays
                        // empty when there are none.
                        for (ResourceBean.DetailListBean bean : detailList) {
                            if (6 == bean.getType()) {
                                setFunctionKeyBgUrl = bean.getUrl();
                            }
                        }

                        LogUtils.d("--isLandscape:" + isScreenLandscape);
                        bundle.putBoolean("key_screen_orientation", isScreenLandscape);
                        bundle.putString("key_game_package_name", pkgName);
                        bundle.putString("key_ctoken", gameConfigBean.getcToken());
                        bundle.putLong("key_play_time", gameConfigBean.getPlayTime());
                        bundle.putBoolean("key_is_archive", isArchive);
                        bundle.putString("key_game_id", gameId);
                        bundle.putString("key_intro_url", introUrl);
                        bundle.putInt("key_user_type", gameConfigBean.getUserTypeFee());
                        bundle.putInt("key_mouse_mode", gameConfigBean.getMouseMode());

                        bundle.putString("key_game_name", gameName);

                        bundle.putDouble("key_mouse_x", resource.getMouseX());
                        bundle.putDouble("key_mouse_y", resource.getMouseY());

                        bundle.putInt("key_operation_switch", resource.getOperationPopup());

                        bundle.putInt("key_recommend_play_way", resource.getRecommendPlayWay());

                        bundle.putIntegerArrayList("key_support_play_way", resource.getNewPlayWayList());

                        bundle.putString("key_set_function_key_bg", setFunctionKeyBgUrl);
                        bundle.putInt("key_set_function_radius", resource.getRadiusKey());

                        // The Bundle is passed as the new activity's extras.
                        ActivityUtils.startActivity(bundle,CloudGameActivity.class);

                    }
                });
    }

    /**
     * The token is read from the global map at call time. The request is tagged "getResource"
     * through setTag, so start() can cancel it.
     */
    public void loadResource(int topicId) {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(ApiService.class)
                .fetchResource(token, topicId, 1)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<ResourceBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d(errorMsg);
                        String topicInfo = errorMsg;
                        // The raw error text is sent as the event's topic info.
                        showMessage("A0710", "0", topicInfo);
                        // An error body carrying code -100 tells the view the token is invalid.
                        // Other errors are only logged and reported.
                        int code = JsonUtil.getInt(errorMsg, "code");
                        if (code == -100) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected String setTag() {
                        return "getResource";
                    }

                    @Override
                    protected void onSuccess(ResourceBean resource) {
                        // A null resource or an empty detail list ends here without calling the
                        // view, so it keeps what it showed before.
                        if (null == resource) return;

                        List<ResourceBean.DetailListBean> detailList = resource.getDetailList();
                        if (null == detailList || detailList.isEmpty()) return;

                        List<String> imgs = new ArrayList<>();
                        String bg = "";
                        String logo = "";
                        String video = "";
                        // Type 1 URLs accumulate in order. Types 2 to 5 keep the last URL seen,
                        // and any other type is ignored. For example, types [1, 1, 4] give two
                        // images and a logo, with bg and video left empty.
                        for (ResourceBean.DetailListBean bean : detailList) {
                            if (1 == bean.getType()) {
                                imgs.add(bean.getUrl());
                            } else if (2 == bean.getType()) {
                                bg = bean.getUrl();
                            } else if (3 == bean.getType()) {
                                resourceUrl = bean.getUrl();
                            } else if (4 == bean.getType()) {
                                logo = bean.getUrl();
                            } else if (5 == bean.getType()) {
                                video = bean.getUrl();
                            }
                        }

                        if (view != null) {
                            view.showResources(
                                    resource,
                                    imgs,
                                    logo,
                                    resourceUrl,
                                    video,
                                    bg);
                        }
                    }
                });


    }

    /**
     * Success passes the order state to the view, and error passes downloadState instead. Order
     * creation is ignored.
     */
    public void listenGameState(final String pkgName) {
        PayOrderManager.getInstance().queryOrderStatus(pkgName, new PayCallback() {
            @Override
            public void onOrderCreated(String taskId) {
                //暂不处理
            }

            @Override
            public void onPaySuccess(String pkgName, int state, String msg, Object object) {
                view.showGameInfo(pkgName, state, msg);
            }

            @Override
            public void onPayError(String pkgName, int progress, int downloadState, String msg, Object object) {
                view.showGameInfo(pkgName, downloadState, msg);
            }
        });
    }


    @Override
    public void start() {
        // Same string as setTag() in loadResource, and it runs before super.start().
        RxHttpUtils.cancel("getResource");
        super.start();
    }
}
