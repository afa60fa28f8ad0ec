/*
 * Forced-update prompt: confirm opens the download dialog if storage has room, while cancel or
 * back closes the dialog and ends the process after 100 ms. The base constructor inflates and
 * binds the layout. This constructor then sets the icon and text and computes the package size in
 * MB from the app's UpdateInfo. A failed space check shows a banner that hides itself after 3.5 s,
 * and dismissing the dialog cancels that pending hide.
 */
package com.tv.market.operator.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.MainHandler;
import com.tv.market.operator.util.ViewAnimations;

public class UpdateAlertDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mCancel;
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.iv_update_error_icon)
    ImageView mImageView;
    @BindView(R.id.tv_update_error_content)
    TextView mContent;
    @BindView(R.id.rl_no_sdcard_view)
    RelativeLayout rlNoSdcardView;
    @BindView(R.id.tv_no_sdcard)
    TextView tvNoSdcard;

    /**
     * Package size in MB truncated to two decimals; stays 0 when there is no UpdateInfo.
     */
    private float fileSizeMb;

    public UpdateAlertDialog(Context context) {
        super(context);
        // Runs after super(context), which has already bound the views that initViews uses.
        initViews();
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_update_alert, null);
    }

    @Override
    protected void bindViews(View view) {
        // Binds against the dialog itself, which works because the base constructor has already
        // set the content view.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        //升级
        EventReporter.reportEvent("A1306", "1", "", "1");
        // When space is short, the dialog stays open with the banner and no download starts.
        if (!hasEnoughSpace()) {
            EventReporter.reportEvent("A1301", "1", "", "磁盘已满");
            showNoSdcardError();
            return;
        }
        // The download dialog is shown before this one is dismissed.
        new DownApkDialog(getContext()).show();
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        //退出应用
        EventReporter.reportEvent("A1307", "1", "", "1");
        exitApp();
    }

    private void initViews() {
        mImageView.setImageResource(R.mipmap.icon_upate_reminder);
        mContent.setText(R.string.force_update_cancel_content);
        UpdateInfo info = MyApp.getInstance().getUpdateInfo();
        if (null != info) {
            // The byte count is multiplied by 100, divided twice by 1024 in integer steps, then
            // divided by 100f to keep two truncated decimals: 5,000,000 bytes gives 500,000,000,
            // then 488,281, then 476, then 4.76.
            fileSizeMb = info.getPkgSize() * 100L / 1024L / 1024L / 100f;
        }
    }

    //返回键同样退出应用
    @Override
    public void onBackPressed() {
        // This does not call super, so back never simply closes the dialog; it always leads to
        // exitApp.
        exitApp();
    }

    //强制更新取消升级退出应用
    void exitApp() {
        // After 100 ms on the main handler the dialog is dismissed and the app's own process is
        // killed.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    @Override
    protected float getDimAmount() {
        return 0f;
    }

    private boolean hasEnoughSpace() {
        float targetSize = AppUpdateUtil.getSdcardAvailableSize();
        LogUtils.d("--appUpdate sdcard available Size: " + targetSize + ", apk file size: " + fileSizeMb);
        // An available size of 0 counts as enough space, so the download goes ahead.
        if (targetSize == 0) {
            return true;
        }
        // The size is compared directly with fileSizeMb, so both must be in the same unit; equal
        // sizes count as not enough.
        return targetSize > fileSizeMb;
    }

    private void showNoSdcardError() {
        tvNoSdcard.setText(R.string.update_error_no_sdcard);
        rlNoSdcardView.setVisibility(View.VISIBLE);
        ViewAnimations.slideUpIn(getContext(), tvNoSdcard);
        // Removing the pending hide first means a repeated press restarts the 3.5 s timer, instead
        // of an earlier timer hiding the banner early.
        rlNoSdcardView.removeCallbacks(hideNoSdcardTask);
        rlNoSdcardView.postDelayed(hideNoSdcardTask, 3500);
    }

    Runnable hideNoSdcardTask = new Runnable() {
        @Override
        public void run() {
            // The null check covers the case where unbind has already cleared the field.
            if (rlNoSdcardView != null) rlNoSdcardView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops a queued hide from running after the dialog is gone.
        if (rlNoSdcardView != null) {
            rlNoSdcardView.removeCallbacks(hideNoSdcardTask);
        }
    }
}
