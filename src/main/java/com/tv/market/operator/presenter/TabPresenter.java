/*
 * Loads the home tabs from the server and puts a local "mine" tab first before showing them. It
 * extends UserInfoPresenter, so the same view can also receive loadUserInfo results. Compiling
 * against UserInfoPresenter's constructor requires TabView to be a UserInfoView.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.BaseDataCallback;
import com.tv.market.operator.mvp.view.TabView;
import com.tv.market.operator.entity.TabBean;
import com.talratra.mybaselib.util.JsonUtil;

import java.util.List;

public class TabPresenter extends UserInfoPresenter<TabView> {

    private TabView view;

    public TabPresenter(TabView view) {
        super(view);
        this.view = view;
    }

    public void loadTabs() {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(ApiService.class).fetchTabs(token)
                .compose(Transformer.switchSchedulers())
                .subscribe(new BaseDataCallback<List<TabBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError-" + errorMsg);
                        // Error code -100 becomes token-invalid. Every other failure shows the
                        // error view.
                        int code = JsonUtil.getInt(errorMsg, "code");
                        if (code == -100) {
                            view.onTokenInvalid();
                        } else {
                            view.showErrorView();
                        }
                    }

                    @Override
                    protected void onSuccess(List<TabBean> tabBeans) {
                        // A null or empty list leaves the view untouched, and no error view is
                        // shown.
                        if (tabBeans == null || tabBeans.isEmpty()) {
                            return;
                        }
                        TabBean mineTab = new TabBean();
                        // The mine tab carries only a name, taken from the top activity's string
                        // resources. Being inserted at index 0 shifts every server tab by one. For
                        // example, three server tabs reach the view as four, with mine first. The
                        // list must accept insertion.
                        mineTab.setTabName(ActivityUtils.getTopActivity().getString(R.string.home_mine));
                        tabBeans.add(0, mineTab);
                        view.showTabs(tabBeans);
                    }
                });

    }


}
