/*
 * Shows a circular progress dialog while the update APK from the app's UpdateInfo downloads, then
 * verifies and installs it. The constructor starts the download at once. Progress callbacks move
 * the bar; when the download is done, the file is checked against the package MD5. A passing check
 * sends an event report, and that report's callback dismisses the dialog and installs whether the
 * report succeeds or fails. Lost network, a download error or a failed check dismisses the dialog
 * and shows an error dialog instead. Back cancels the download by tag and opens an alert dialog.
 */
package com.tv.market.operator.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.RxHttpUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.NetworkMonitor;
import com.tv.market.operator.view.CustomCircleProgressBar;

public class DownApkDialog extends BaseDialog {
    /**
     * Returned from setTag, so onBackPressed can cancel this exact download with
     * RxHttpUtils.cancel.
     */
    String downloadTag = "download";
    /**
     * Once set by Back, progress callbacks return early, and showUpdateError stops right after
     * dismissing, so no error dialog appears over the alert.
     */
    private boolean backPressed;
    private String pkgMd5;
    /**
     * The last whole percent drawn. The bar is redrawn only when that percent changes.
     */
    private int progressPercent = 0;
    @BindView(R.id.circle_progressbar)
    CustomCircleProgressBar mCustomCircleProgressBar;
    private NetworkMonitor networkMonitor;
    private UpdateAlertDialog updateAlertDialog;
    private UpdateAlertErrorDialog errorDialog;
    private int errorType = 0;  // 0 无网络  1 文件验证失败

    /**
     * Writes the download as app.apk inside AppUpdateUtil.apkDir.
     */
    private com.allen.library.download.DownloadObserver downloadCallback = new com.allen.library.download.DownloadObserver("app.apk", AppUpdateUtil.apkDir) {

        @Override protected void onError(String error) {
            LogUtils.d("--appUpdate download progress onError--" + error);
            mCustomCircleProgressBar.setVisibility(View.GONE);
            errorType = 0;
            showUpdateError();
        }

        @Override protected void doOnError(String error) {
            LogUtils.d("--appUpdate download progress doOnError--" + error);
            super.doOnError(error);
        }

        @Override protected String setTag() {
            return downloadTag;
        }

        @Override
        protected void onSuccess(long current, long total, float progress, boolean done, String filePath) {
            LogUtils.d("--appUpdate download onSuccess 下载中--" + progress);
            if (backPressed) {
                return;
            }
            // Truncates the progress, so 42.9 becomes 42; repeated callbacks within the same whole
            // percent then skip setProgress below.
            int progressInt = (int) progress;
            if (done) {
                mCustomCircleProgressBar.setProgress(100);
                // On a matching MD5 the install is deferred until the A1304 report completes, and
                // eventReportCallback handles it.
                if (AppUpdateUtil.verifyApk(pkgMd5, true)) {
                    EventReporter.sendReport(eventReportCallback, "A1304", "1", "", "1");
                } else {
                    errorType = 1;
                    showUpdateError();
                }
            } else {
                if (progressPercent != progressInt) {
                    mCustomCircleProgressBar.setProgress(progressInt);
                    progressPercent = progressInt;
                }
            }
        }
    };

    /**
     * Both outcomes call finishUpdate, so a failed report still leads to installation.
     */
    com.allen.library.observer.StringObserver eventReportCallback = new com.allen.library.observer.StringObserver() {
        @Override protected void onError(String error) {
            LogUtils.e("--eventReport -- onError--" + error);
            finishUpdate();
        }

        @Override protected void onSuccess(String response) {
            LogUtils.d("--eventReport -- onSuccess--" + response);
            finishUpdate();
        }

        @Override protected boolean isHideToast() {
            return true;
        }
    };

    /**
     * setupWindow runs inside the constructor, so the download is subscribed as soon as the dialog
     * object exists, before show() is called.
     */
    public DownApkDialog(Context context) {
        super(context);
        setupWindow();
    }

    @Override protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_down_apk, null);
    }

    @Override protected void bindViews(View view) {
        // Only disconnection is handled here, and reconnecting is ignored. errorType 0 selects the
        // no-network message.
        networkMonitor = new NetworkMonitor(getContext(), new NetworkMonitor.ConnectionListener() {
            @Override public void onConnectionChanged(boolean connect) {
                LogUtils.d("--appUpdate network onConnectivityChanged--" + connect);
                if (!connect) {
                    errorType = 0;
                    showUpdateError();
                }
            }
        });
        networkMonitor.register();
        ButterKnife.bind(this);
    }

    private void setupWindow() {
        UpdateInfo updateInfo = MyApp.getInstance().getUpdateInfo();
        // Without update info the dialog goes straight to the error path, with errorType still 0.
        if (updateInfo == null) {
            showUpdateError();
            return;
        }
        pkgMd5 = updateInfo.getPkgMD5();
        String pkgUrl = updateInfo.getPkgUrl();
        EventReporter.reportEvent("A1303", "1", "", "1");
        RxHttpUtils.downloadFile(pkgUrl).subscribe(downloadCallback);
    }

    @Override protected float getDimAmount() {
        return 0;
    }

    /**
     * Unregisters the listener registered in bindViews, so it cannot fire after the dialog is
     * gone.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        super.onDismiss(dialog);
    }


    @Override public void onBackPressed() {
        // Set before the cancel, so any progress or error callback delivered afterwards is
        // ignored.
        backPressed = true;
        RxHttpUtils.cancel(downloadTag);
        EventReporter.reportEvent("A1305", "1", "", "1");
        dismiss();
        updateAlertDialog = new UpdateAlertDialog(getContext());
        updateAlertDialog.show();
    }

    /**
     * Always dismisses first. The error dialog is created lazily and reused, and it is not shown
     * again while already showing, so a disconnect followed by a download error yields one dialog.
     */
    private void showUpdateError() {
        dismiss();
        if (backPressed) {
            return;
        }
        if (errorDialog == null) {
            errorDialog = new UpdateAlertErrorDialog(getContext());
        }
        if (!errorDialog.isShowing()){
            errorDialog.setErrorType(errorType).show();
        }
    }

    /**
     * Reached only from eventReportCallback, after the APK passed verification.
     */
    private void finishUpdate() {
        dismiss();
        AppUpdateUtil.installApk(getContext(), true);
    }
}
