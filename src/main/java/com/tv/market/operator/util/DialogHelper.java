/*
 * Shows dialogs on the activity that ActivityUtils.getTopActivity reports at call time. A lazily
 * created singleton keeps one loading dialog between getWaitDialog and dismissWaitDialog. The
 * static methods build an AlertDialog confirm prompt, an exit prompt built on it, and CommonDialog
 * messages with either a confirm button alone or confirm and cancel buttons.
 */
package com.tv.market.operator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.tv.market.operator.view.dialog.CommonDialog;
import com.tv.market.operator.view.dialog.LoadingDialog;

public class DialogHelper {

    private static DialogHelper instance;

    private LoadingDialog waitDialog;

    private DialogHelper() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Binds the loading dialog to whichever activity is on top when it is first created and reuses
     * it until dismissWaitDialog clears it. Showing it is left to the caller.
     */
    public Dialog getWaitDialog() {
        if (null == waitDialog) {
            waitDialog = new LoadingDialog(ActivityUtils.getTopActivity());
        }
        return waitDialog;
    }

    /**
     * The cached dialog is dropped only if it was showing, so one that was created but never shown
     * stays cached with its original activity.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * The right button is the positive one and the left the negative. Back presses and outside
     * touches cannot close the dialog, and nothing is shown when there is no top activity.
     */
    public static void showConfirmDialog(String title, final String message, String leftBtnStr,
                                            String rightBtnStr,
                                            DialogInterface.OnClickListener leftBtnListener,
                                            DialogInterface.OnClickListener rightBtnListener) {
        Activity activity= ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(rightBtnStr,rightBtnListener
        ).setNegativeButton(leftBtnStr,leftBtnListener).setCancelable(false).create().show();
    }

    /**
     * 显示退出游戏入口的对话框
     */
    public static void showExitDialog(Activity activity) {
        // The left button only closes the dialog. The right one also finishes the given activity,
        // which need not be the top activity showing the dialog.
        showConfirmDialog("", "是否要退出游戏",
                "再玩会", "退出",
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                });
    }

    /**
     * 自定义对话框
     *
     * @param title           标题
     * @param message         内容
     * @param confirmText     确认按钮文字
     * @param cancelable      点击模块区域拦截
     * @param confirmListener 确认按钮回调
     * @return CommonDialog
     */
    public static CommonDialog showMessageDialog(String title, String message, String confirmText,
                                                 boolean cancelable, CommonDialog.ConfirmListener confirmListener) {

        // The dialog is always built and returned, but shown only when a top activity exists and
        // is not finishing, so the returned dialog may not be on screen.
        CommonDialog dialog = new CommonDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(confirmText)
                .setCancelable2(cancelable)
                .setConfirmListener(confirmListener)
                .build();

        if (ActivityUtils.getTopActivity() != null && !ActivityUtils.getTopActivity().isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 自定义对话框
     *
     * @param title          标题
     * @param message        内容
     * @param confirmText    确认按钮文字
     * @param cancelText     取消按钮文字
     * @param cancelable     点击模块区域拦截
     * @param confirmListener 确认按钮回调
     * @param cancelListener  取消按钮回调
     * @return CommonDialog
     */
    public static CommonDialog showMessageDialog(String title, String message, String confirmText,
                                                 String cancelText, boolean cancelable,
                                                 CommonDialog.ConfirmListener confirmListener,
                                                 CommonDialog.CancelListener cancelListener) {

        // Same show rule as the confirm-only variant, with cancel text and a cancel callback
        // added.
        CommonDialog dialog = new CommonDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setCancelable2(cancelable)
                .setConfirmListener(confirmListener)
                .setCancelListener(cancelListener)
                .build();

        if (ActivityUtils.getTopActivity() != null && !ActivityUtils.getTopActivity().isFinishing()) {
            dialog.show();
        }

        return dialog;
    }
}
