/*
 * Loads a tab's subject data with the stored auth token, showing the view's loading dialog while
 * the request runs. The result goes to the view, or a no-data toast appears when it is null.
 * Errors reach the view only for code -100. The request is tagged "getSubject" so start can cancel
 * a stale load before the base start runs.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.BaseDataCallback;
import com.tv.market.operator.mvp.view.SubjectView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.SubjectBean;
import com.talratra.mybaselib.util.JsonUtil;

public class SubjectPresenter extends AppPresenter<SubjectView> {

    private SubjectView view;

    public SubjectPresenter(SubjectView view) {
        super(view);
        this.view = view;
    }

    /**
     * tabId is sent as given. The token is read from the global map at each call.
     */
    public void loadSubject(String tabId) {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(ApiService.class).fetchTopicMaterial(token, tabId)
                .compose(Transformer.switchSchedulers(view.getLoadingDialog()))
                .subscribe(new BaseDataCallback<SubjectBean>() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError:" + errorMsg);
                        // Only code -100 reaches the view, as an invalid token. Any other error is
                        // logged, and the view stays as it was.
                        int code = JsonUtil.getInt(errorMsg, "code");
                        if (code == -100) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onSuccess(SubjectBean subjectBean) {
                        if (subjectBean != null) {

                            view.showSubject(subjectBean);
                        } else {
                            // A null result shows a toast instead of calling the view.
                            ToastUtils.showShort("暂无数据");
                        }
                    }

                    @Override
                    protected String setTag() {
                        return "getSubject";
                    }

                });

    }

    @Override
    public void start() {
        // Uses the same string as setTag() and runs before super.start().
        RxHttpUtils.cancel("getSubject");
        super.start();
    }
}
