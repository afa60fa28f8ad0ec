/*
 * Asks the user to log in and leaves the next step to subclasses through onLoginSuccess. Confirm
 * shows a wait dialog and calls OperatorService.autoLogin. Either outcome closes the wait dialog
 * and this dialog and shows a toast, but only success runs onLoginSuccess. Cancel closes the
 * dialog and also runs onLoginSuccess.
 */
package com.tv.market.operator.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.view.dialog.BaseDialog;

/**
 * 提示活动登录的弹窗
 *
 **/
public abstract class LoginGuideDialog extends BaseDialog {

    @BindView(R.id.btn_cancel)
    Button mCancel;

    @BindView(R.id.btn_confirm)
    Button mConfirm;

    @BindView(R.id.tv_login_desc)
    TextView mLoginDesc;

    /**
     * Subclass hook that runs after a successful login and also after cancel.
     */
    abstract protected void onLoginSuccess();

    public LoginGuideDialog(Context context) {
        super(context);
        // Sets the first prompt text, which requires mLoginDesc to be bound by the time
        // super(context) returns.
        mLoginDesc.setText(StringUtils.getString(R.string.login_tip));
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_login_guide, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        mLoginDesc.setText(StringUtils.getString(R.string.login_loading));
        // The wait dialog may be null, so each use is guarded; both callbacks share the same
        // instance.
        Dialog dialog = DialogHelper.getInstance().getWaitDialog();
        if (dialog != null) {
            dialog.show();
        }
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LoginGuideDialog.this.dismiss();
                ToastUtils.showShort(StringUtils.getString(R.string.login_success));
                onLoginSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LoginGuideDialog.this.dismiss();
                ToastUtils.showShort(StringUtils.getString(R.string.login_fail));
            }
        });

    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        // Cancelling skips the login request but still continues the flow through onLoginSuccess.
        dismiss();
        onLoginSuccess();
    }

    @Override
    public void onShown() {
        super.onShown();
    }
}
