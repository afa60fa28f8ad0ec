/*
 * Connects UpdateAlertDialog's buttons, icon, text and banner fields to views found in a source
 * view, and routes the two buttons to onClickCancel and onClickConfirm. unbind clears those fields
 * and listeners, and throws if it is called a second time.
 */
package com.tv.market.operator.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class UpdateAlertDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private UpdateAlertDialog target;

    /**
     * Kept only so unbind can detach the listeners added here.
     */
    private View viewCancel;
    private View viewConfirm;

    @UiThread
    public UpdateAlertDialog_ViewBinding(final UpdateAlertDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
        viewCancel = view;
        // Debounced, so a fast repeat press is dropped and onClickCancel, which schedules the
        // process kill, runs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
        target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
        viewConfirm = view;
        // Confirm is debounced the same way; it runs the space check and may open the download
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirm();
            }
        });
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_update_error_icon, "field 'mImageView'", ImageView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_update_error_content, "field 'mContent'", TextView.class);
        // The banner and its text are only looked up; UpdateAlertDialog's hide task null-checks
        // rlNoSdcardView in case unbind has cleared it.
        target.rlNoSdcardView = Utils.findRequiredViewAsType(source, R.id.rl_no_sdcard_view, "field 'rlNoSdcardView'", RelativeLayout.class);
        target.tvNoSdcard = Utils.findRequiredViewAsType(source, R.id.tv_no_sdcard, "field 'tvNoSdcard'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAlertDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other fields, so a repeat call fails at the check above.
        this.target = null;

        target.mCancel = null;
        target.mConfirm = null;
        target.mImageView = null;
        target.mContent = null;
        target.rlNoSdcardView = null;
        target.tvNoSdcard = null;

        // Detached so the views no longer call back into the dialog.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
