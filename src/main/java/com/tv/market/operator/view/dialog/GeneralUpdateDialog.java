/*
 * Base dialog for an optional update. It shows the update notes, version and size from the app's
 * UpdateInfo, and offers cancel and confirm. Confirm installs directly when
 * AppUpdateUtil.verifyApk accepts the package MD5, and otherwise opens DownApkDialog. Cancel, by
 * button or by Back, reports an event and calls onUserCancel, which subclasses supply. Events here
 * end in "0", where ForceUpdateDialog sends "1".
 */
package com.tv.market.operator.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporter;

public abstract class GeneralUpdateDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mCancel;
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.tv_update_content)
    TextView mUpdateContent;
    @BindView(R.id.tv_update_version)
    TextView mUpdateVersion;
    @BindView(R.id.tv_update_file_size)
    TextView mUpdateFileSize;

    /**
     * Set only in setupWindow; it stays null when there is no update info, and is then passed to
     * verifyApk as is.
     */
    private String pkgMd5;

    public GeneralUpdateDialog(Context context) {
        super(context);
        setupWindow();
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_general_update, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        EventReporter.reportEvent("A1302", "1", "", "0");
        dismiss();
        onUserCancel();
    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        EventReporter.reportEvent("A1301", "1", "", "0");
        if (AppUpdateUtil.verifyApk(pkgMd5, true)) {
            EventReporter.reportEvent("A1304", "1", "", "0");
            AppUpdateUtil.installApk(getContext(), false);
        } else {
            new DownApkDialog(getContext()).show();
            dismiss();
        }
    }


    private void setupWindow() {
        UpdateInfo updateInfo = MyApp.getInstance().getUpdateInfo();
        if (null == updateInfo) {
            return;
        }
        mUpdateContent.setText(updateInfo.getPkgUpdateContent());

        String versionName = updateInfo.getVersionName();
        long pkgSize = updateInfo.getPkgSize();
        pkgMd5 = updateInfo.getPkgMD5();
        mUpdateVersion.setText(getContext().getString(R.string.update_app_version, versionName));
        // Uses the same truncating size math as the forced dialog. 1,048,576 bytes gives 100, then
        // 100 / 100 = 1.0.
        float fileSizeMb = (float) (pkgSize * 100 / 1024 / 1024) / 100;
        mUpdateFileSize.setText(getContext().getString(R.string.update_app_apk_sie, String.valueOf(fileSizeMb)));
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    /**
     * Called after the cancel button dismisses the dialog, or after Back's default handling.
     */
    protected abstract void onUserCancel();


    @Override protected void onShown() {
        super.onShown();
        EventReporter.reportEvent("A1300", "1", "","0");
    }

    @Override public void onBackPressed() {
        // Default Back handling runs first, then the same cancel event and callback as the cancel
        // button.
        super.onBackPressed();
        EventReporter.reportEvent("A1302", "1", "", "0");
        onUserCancel();
    }
}
