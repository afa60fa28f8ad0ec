/*
 * Full-screen dialog that shows the pending update's notes, version and size, and offers only a
 * confirm action. Confirm reports an event and then takes one of four paths. It closes the dialog
 * when the URL or MD5 is missing, and shows a temporary storage-full banner when free space is
 * short. It installs directly when AppUpdateUtil.verifyApk accepts the package MD5, and otherwise
 * opens DownApkDialog. Back reports an event and swaps this dialog for UpdateAlertDialog. The
 * banner hides itself after a delay, and the pending hide is cancelled on dismiss.
 */
package com.tv.market.operator.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.tv.market.operator.util.ViewAnimations;

public class ForceUpdateDialog extends BaseDialog {
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.tv_update_content)
    TextView mUpdateContent;
    @BindView(R.id.tv_update_version)
    TextView mUpdateVersion;
    @BindView(R.id.tv_update_file_size)
    TextView mUpdateFileSize;
    @BindView(R.id.rl_no_sdcard_view)
    RelativeLayout rlNoSdcardView;
    @BindView(R.id.tv_no_sdcard)
    TextView tvNoSdcard;

    private String apkUrl;
    private String pkgMd5;
    /**
     * Size in megabytes with two decimals. It is computed in setupWindow and compared with free
     * space in hasEnoughSpace.
     */
    private float fileSizeMb;
    private long pkgSize;

    /**
     * setupWindow writes into bound views right after super(context), so the superclass
     * constructor must already have run bindViews, or those fields would still be null.
     */
    public ForceUpdateDialog(Context context) {
        super(context);
        setupWindow();
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_force_update, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        // A missing URL or MD5 reports status "0" and only closes the dialog, without downloading.
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(pkgMd5)) {
            EventReporter.reportEvent("A1301", "0", "", "1");
            dismiss();
        } else {
            // The space check runs before verification, so even a valid local APK is blocked when
            // space is short.
            if (!hasEnoughSpace()) {
                EventReporter.reportEvent("A1301", "1", "", "磁盘已满");
                showNoSdcardError();
                return;
            }
            EventReporter.reportEvent("A1301", "1", "", "1");
            if (AppUpdateUtil.verifyApk(pkgMd5, true)) {
                EventReporter.reportEvent("A1304", "1", "", "1");
                AppUpdateUtil.installApk(getContext(), false);
            } else {
                new DownApkDialog(getContext()).show();
                dismiss();
            }
        }
    }

    private void setupWindow() {
        UpdateInfo updateInfo = MyApp.getInstance().getUpdateInfo();
        // With no update info the fields stay null, and confirm later takes the dismiss branch.
        if (null == updateInfo) {
            return;
        }
        mUpdateContent.setText(updateInfo.getPkgUpdateContent());

        String versionName = updateInfo.getVersionName();
        pkgSize = updateInfo.getPkgSize();
        pkgMd5 = updateInfo.getPkgMD5();
        apkUrl = updateInfo.getPkgUrl();
        mUpdateVersion.setText(getContext().getString(R.string.update_app_version, versionName));
        // Integer math truncates before the float division. For 5,500,000 bytes: times 100 is
        // 550,000,000; divided by 1024 twice gives 524; divided by 100 gives 5.24.
        fileSizeMb = (float) (pkgSize * 100 / 1024 / 1024) / 100;
        mUpdateFileSize.setText(getContext().getString(R.string.update_app_apk_sie, String.valueOf(fileSizeMb)));
    }

    @Override
    public void onBackPressed() {
        EventReporter.reportEvent("A1305", "1", "", "1");
        new UpdateAlertDialog(getContext()).show();
        dismiss();
    }

    @Override
    protected void onShown() {
        super.onShown();
        mConfirm.requestFocus();
        EventReporter.reportEvent("A1300", "1", "","1");
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    // 检查磁盘是否还有空间
    private boolean hasEnoughSpace() {
        float availSize = AppUpdateUtil.getSdcardAvailableSize();
        LogUtils.d("--appUpdate sdcard available Size: " + availSize + ", apk file size: " + fileSizeMb);
        // A reported size of 0 passes instead of blocking. Otherwise free space must be strictly
        // greater than fileSizeMb.
        if (availSize == 0) {
            return true;
        } else {
            return (availSize > fileSizeMb);
        }
    }

    private void showNoSdcardError() {
        tvNoSdcard.setText(R.string.update_error_no_sdcard);
        rlNoSdcardView.setVisibility(View.VISIBLE);
        ViewAnimations.slideUpIn(getContext(), tvNoSdcard);
        // Removing any pending hide first restarts the 3.5-second timer when the error repeats, so
        // an earlier hide cannot cut the banner short.
        rlNoSdcardView.removeCallbacks(hideSdcardRunnable);
        rlNoSdcardView.postDelayed(hideSdcardRunnable, 3500);
    }

    Runnable hideSdcardRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked for null because unbinding nulls this field, and the delayed run may come
            // afterwards.
            if (rlNoSdcardView != null) {
                rlNoSdcardView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    /**
     * Drops the pending hide, so it does not run after the dialog has been dismissed.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        if (rlNoSdcardView != null) {
            rlNoSdcardView.removeCallbacks(hideSdcardRunnable);
        }
    }
}
