/*
 * Update error prompt whose message depends on an error type: 1 means a failed package download,
 * and any other value means a network error. Confirm reports an event, opens the download dialog
 * and dismisses; cancel reports an event and only dismisses. onShown reports the error with a
 * label chosen by the same type.
 */
package com.tv.market.operator.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tv.market.operator.R;
import com.tv.market.operator.util.EventReporter;

public class UpdateAlertErrorDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mCancel;
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.iv_update_error_icon)
    ImageView mImageView;
    @BindView(R.id.tv_update_error_content)
    TextView mContent;

    /**
     * Defaults to 0, so without a setErrorType call the network label is reported.
     */
    int errorType;

    public UpdateAlertErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_update_alert_error, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        EventReporter.reportEvent("A1306", "1", "", "1"); //升级
        new DownApkDialog(getContext()).show();
        // Dismissed only after the download dialog has been shown.
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        EventReporter.reportEvent("A1307", "1", "", "1");
        dismiss();
    }

    @Override
    protected float getDimAmount() {
        return 0f;
    }

    /**
     * Can be called any time after construction, because the base constructor has already bound
     * mContent; returns this so show can be chained.
     */
    public UpdateAlertErrorDialog setErrorType(int errorType) {
        // The network text is the default, and only errorType 1 switches to the file-failure text.
        String content = getContext().getString(R.string.update_error_no_network);
        this.errorType = errorType;
        if (errorType == 1) {
            content = getContext().getString(R.string.update_error_file_fail);
        }

        mContent.setText(content);
        return this;
    }

    @Override
    protected void onShown() {
        super.onShown();
        EventReporter.reportEvent("A1308", "1", "",
                errorType == 1 ? "安装包下载失败" : "网络异常");
    }
}
