/*
 * Displays a centered progress indicator with an optional tip label, in a window that does not dim
 * what lies behind it; the tip's visibility is read once in onCreate from the flag that
 * setTipVisible stores.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.talratra.mybaselib.R;

public class LoadingDialog extends Dialog{

    private ProgressBar progressBar;
    private boolean showTip;
    private TextView tvLoading;

    public LoadingDialog(Context context) {
        super(context, R.style.MCommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        initWindow();
        progressBar = findViewById(R.id.loading_dialog);
        tvLoading = findViewById(R.id.tv_loading);
        // This runs only when the dialog is first created, so setTipVisible must be called before
        // the first show for it to take effect.
        tvLoading.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A zero dim amount leaves the screen behind undarkened; the back key can cancel the
        // dialog, but touches outside cannot.
        layoutParams.dimAmount = 0.0F;
        layoutParams.alpha = 1f;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        window.setAttributes(layoutParams);
    }

    public void setTipVisible(boolean isVisible){
        LogUtils.d("--isVisible:"+isVisible);
        showTip = isVisible;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
