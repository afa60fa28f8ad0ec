/*
 * Runs the server calls around one cloud game session. It loads key-mapping config for the view,
 * records a game start to get gameHistoryId, and reports the exit. On exit it also updates the
 * cached user's free time and VIP state. It sends heartbeats through OperatorService and notifies
 * the server when play stops. exitGame returns early while gameHistoryId is 0, so startGame must
 * have succeeded first. The auth token is captured once in the constructor and shared by all
 * calls.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.mvp.view.KeyCodeView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.util.CommonUtils;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePresenter extends AppPresenter<KeyCodeView> {

    private KeyCodeView view;
    /**
     * Set by a successful startGame and checked by exitGame. It stays 0 until the first success.
     */
    private long gameHistoryId;
    private String authInfo;

    public GamePresenter(KeyCodeView view) {
        super(view);
        this.view = view;
        this.authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
    }


    /**
     * Parses the response's data array into a KeyCodeConfig list for the view. The view gets null
     * when the JSON can't be read or the key is absent. A failed request is only logged, and the
     * view is not called.
     */
    public void loadKeyCodeConfig(int id) {

        RxHttpUtils.createApi(ApiService.class)
                .postKeyConfig(authInfo, id)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {

                        LogUtils.e("获取键位配置失败 " + errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {

                        LogUtils.d("获取键位配置成功 " + response);
                        JSONArray jsonArray;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws JSONException when data is missing or is not an
                            // array, so both cases end in the null branch below.
                            jsonArray = jsonObject.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showKeyCodes(null);
                            return;
                        } catch (Throwable throwable) {
                            view.showKeyCodes(null);
                            throw throwable;
                        }
                        if (jsonArray != null) {

                            String strJson = jsonArray.toString();
                            // The anonymous TypeToken subclass keeps the List<KeyCodeConfig>
                            // element type that erasure would otherwise drop. Without it, Gson
                            // would return generic maps.
                            Type type = new TypeToken<List<KeyCodeConfig>>() {
                            }.getType();
                            List<KeyCodeConfig> result = JsonUtil.getGson().fromJson(strJson, type);
                            // The cast depends on Gson building an ArrayList for a List target,
                            // which is its default.
                            view.showKeyCodes((ArrayList<KeyCodeConfig>) result);
                            return;
                        }
                        view.showKeyCodes(null);
                    }
                });

    }


    /**
     * Sends the same request as GameHistoryPresenter.reportGameStart but reports no events. A
     * failure is only logged and leaves gameHistoryId unchanged.
     */
    public void startGame(String playWay) {

        RxHttpUtils.createApi(ApiService.class).fetchGameInto(authInfo,
                MyApp.getInstance().getUserInfo() == null ? "" : MyApp.getInstance().getUserInfo().getAccount(),
                CommonUtils.getDeviceId(), playWay)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError--" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        LogUtils.d("--onSuccess--" + response);
                        gameHistoryId = JsonUtil.getLong(response, "gameHistoryId");
                    }
                });

    }

    /**
     * keyCount is shown only when it is positive. It is shown after an error, and after a success
     * only when a user is cached.
     */
    public void exitGame(int keyCount) {
        final UserInfo info = MyApp.getInstance().getUserInfo();
        // Skips the exit call entirely when no start has succeeded, so the key count is not shown
        // either.
        if (gameHistoryId == 0) {
            LogUtils.d("--gameInto failed, gameHistoryId=0--");
            return;
        }
        RxHttpUtils.createApi(ApiService.class)
                .fetchGameExit(authInfo, info == null ? "" : info.getAccount(),
                        gameHistoryId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--gameExit onError--" + errorMsg);
                        if (keyCount > 0) {
                            view.showKeyCodeCount(keyCount);
                        }
                    }

                    @Override
                    protected void onSuccess(String response) {
                        LogUtils.d("--gameExit onSuccess--" + response);
                        long residuePlayFreeTime = JsonUtil.getLong(response, "residuePlayFreeTime");
                        // A userType of -100 leaves the stored type as is. The VIP flag follows
                        // userType: 1 or 2 sets isVip to 1, 3 or 4 sets it to 0, and any other
                        // value leaves it unchanged.
                        int userType = JsonUtil.optInt(response, "userType");
                        if (null != info) {
                            // The free time is updated even when userType is -100.
                            info.setResiduePlayFreeTime(residuePlayFreeTime);
                            if (userType != -100) {
                                info.setUserType(userType);
                            }

                            if (userType == 1 || userType == 2) {
                                info.setIsVip(1);
                            } else if (userType == 3 || userType == 4) {
                                info.setIsVip(0);
                            }

                            // The updated user is written back before the event is posted, so
                            // subscribers to tag 25 read the new values from MyApp.
                            MyApp.getInstance().setUserInfo(info);
                            TaggedValue tv = new TaggedValue(25, null);
                            EventBusUtil.post(tv);

                            if (keyCount > 0) {
                                view.showKeyCodeCount(keyCount);
                            }
                        }
                    }
                });
    }

    /**
     * Only delegates; the caller decides how often to call it.
     */
    public void sendHeartbeat() {
        LogUtils.d("** heart beat");
        OperatorService.getInstance().reportGamePlaying(authInfo);
    }

    /**
     * Tells the server play has stopped, independent of gameHistoryId. The result is only logged.
     */
    public void stopGamePlay() {
        LogUtils.d("** game stop play");
        RxHttpUtils.createApi(ApiService.class)
                .fetchPlayGameExitNotify(authInfo)
                .compose(Transformer.switchSchedulers())
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.e("stopGamePlay -- failure! " + errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        LogUtils.d("stopGamePlay -- success. " + response);
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }
}
