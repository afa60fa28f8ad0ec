/*
 * Fetches one activity's details with the auth token kept in the app's global map, and hands the
 * view either the parsed detail or null. getDetailResource posts the request on switched
 * schedulers. The observer reads the response's code field, and only code 10000 with a detail that
 * parses reaches the view as an object.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.StringObserver;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.mvp.view.ActivitiesDetailView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.ActivitiesDetailBean;
import com.talratra.mybaselib.util.JsonUtil;

public class ActivityDetailPresenter extends AppPresenter<ActivitiesDetailView> {
   private ActivitiesDetailView view;

    public ActivityDetailPresenter(ActivitiesDetailView view) {
        super(view);
        this.view = view;
    }


    /**
     * activityId goes to the server unchanged, and the token is read at call time, so a token
     * stored after construction is still used.
     */
    public void getDetailResource(int activityId){
        String authInfo= (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(ApiService.class).postActivityDetails(authInfo,activityId).compose(Transformer.switchSchedulers()).subscribe(new StringObserver() {
            @Override
            protected void onError(String errorMsg) {
                LogUtils.d("-- getDetailResource onError::"+errorMsg);
                // A failed request gives the view null, the same as a failed parse, so the view
                // needs only one empty-state path.
                view.showActivityDetail(null);
            }

            @Override
            protected void onSuccess(String response) {
                LogUtils.d("-- getDetailResource onSuccess::"+response);
                int code= JsonUtil.getInt(response,"code");
                if(code==10000){
                    // The detail sits as a nested JSON value under activityDetails. It is read out
                    // as a string and then parsed a second time into ActivitiesDetailBean.
                    String detailStr=JsonUtil.getString(response,"activityDetails");
                    ActivitiesDetailBean detail=JsonUtil.fromJson(detailStr,ActivitiesDetailBean.class);
                    if(detail!=null&&view!=null){
                        LogUtils.d("-- getDetailResource detail ::"+detail.toString());
                        view.showActivityDetail(detail);
                        return;
                    }
                }
                // Reached for any code other than 10000, or when the detail parses to null.
                view.showActivityDetail(null);
            }
        });
    }


}
