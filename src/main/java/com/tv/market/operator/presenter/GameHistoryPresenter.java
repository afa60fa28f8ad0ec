/*
 * Reports the start and end of a game to the server for play history, sending each outcome as an
 * event through showMessage. A0800 marks a start and A0810 marks an end, with "1" for success and
 * "0" for failure. reportGameStart stores the gameHistoryId from its response, and reportGameEnd
 * sends that id back. The end call therefore depends on an earlier start that succeeded. Otherwise
 * it sends the default 0.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.mvp.view.EmptyView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.util.CommonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.talratra.mybaselib.util.JsonUtil;

/**
 * 该类是游戏历史记录
 */

public class GameHistoryPresenter extends AppPresenter<EmptyView> {

    private EmptyView view;
    /**
     * Written only by a successful start callback. It keeps its last value across later failed
     * starts.
     */
    private long gameHistoryId;
    private String authInfo;

    public GameHistoryPresenter(EmptyView view) {
        super(view);
        this.view = view;
        // The token is captured once here, so a token written to the global map after construction
        // is not seen by either report.
        this.authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
    }

    public void reportGameStart(String playWay) {


        // When no user is logged in, the account argument falls back to an empty string rather
        // than null.
        RxHttpUtils.createApi(ApiService.class).fetchGameInto(authInfo,
                MyApp.getInstance().getUserInfo() == null ? "" : MyApp.getInstance().getUserInfo().getAccount(),
                CommonUtils.getDeviceId(), playWay)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError--" + errorMsg);
                        showMessage("A0800", "0", errorMsg, "", "");
                    }

                    @Override
                    protected void onSuccess(String response) {
                        LogUtils.d("--onSuccess--" + response);
                        showMessage("A0800", "1", "", "", "");
                        // The id is read after the success event is sent, so a response without a
                        // usable id still counts as a reported start.
                        gameHistoryId = JsonUtil.getLong(response, "gameHistoryId");
                    }
                });

    }

    public void reportGameEnd() {
        // Unlike GamePresenter.exitGame, this sends the request even when gameHistoryId is still
        // 0.
        RxHttpUtils.createApi(ApiService.class).fetchGameExit(authInfo,
                MyApp.getInstance().getUserInfo() == null ? "" : MyApp.getInstance().getUserInfo().getAccount(),
                gameHistoryId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError--" + errorMsg);
                        showMessage("A0810", "0", errorMsg, "", "");
                    }

                    @Override
                    protected void onSuccess(String response) {
                        LogUtils.d("--onSuccess--" + response);
                        showMessage("A0810", "1", "", "", "");
                    }
                });
    }
}
