package com.tv.market.operator.presenter;

import com.allen.library.a_2;
import com.allen.library.f.e;
import com.blankj.utilcode.util.i;
import com.blankj.utilcode.util.t;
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

    public void loadSubject(String tabId) {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        a_2.a(ApiService.class).fetchTopicMaterial(token, tabId)
                .a(e.a(view.getLoadingDialog()))
                .a(new BaseDataCallback<SubjectBean>() {
                    @Override
                    protected void b(String errorMsg) {
                        i.a("--onError:" + errorMsg);
                        // Only -100 triggers onTokenInvalid. Other errors are only logged.
                        int code = JsonUtil.getInt(errorMsg, "code");
                        if (code == -100) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void a(SubjectBean subjectBean) {
                        // A null body shows a toast instead of calling the view.
                        if (subjectBean != null) {

                            view.showSubject(subjectBean);
                        } else {
                            t.a("暂无数据");
                        }
                    }

                    // Must match the string in start(); change both together.
                    @Override
                    protected String b() {
                        return "getSubject";
                    }

                });

    }

    @Override
    public void start() {
        // Uses the same string as b() and runs before super.start().
        a_2.a("getSubject");
        super.start();
    }
}
