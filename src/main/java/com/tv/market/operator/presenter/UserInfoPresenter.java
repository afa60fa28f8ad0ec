/*
 * Fetches the logged-in user through OperatorService.autoLogin and passes it to the view. The
 * view's loading dialog, when it has one, shows before the call and is dismissed on both success
 * and error. Subclasses such as TabPresenter inherit this method.
 */
package com.tv.market.operator.presenter;

import android.app.Dialog;

import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.mvp.view.UserInfoView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.UserInfo;
import com.talratra.mybaselib.mvp.BaseView;

public class UserInfoPresenter<V extends BaseView> extends AppPresenter<UserInfoView> {


    public UserInfoPresenter(UserInfoView view) {
        super(view);
        this.view = view;
    }

    public void loadUserInfo() {

        // A view with no loading dialog returns null, and both callbacks check for that before
        // dismissing.
        final Dialog dialog = view.getLoadingDialog();
        if (dialog!=null){
            dialog.show();
        }

            OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
                @Override
                public void onSuccess(UserInfo info) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }

                    if (null != view) {
                      view.showUserInfo(info);
                        }
                }

                @Override
                public void onError(String errorMsg) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
    }
}
