/*
 * Connects UpdateAlertErrorDialog's two buttons, icon and message fields to views in a source
 * view, and sends button clicks to onClickCancel and onClickConfirm. unbind clears the fields,
 * detaches the listeners and throws on a second call.
 */
package com.tv.market.operator.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class UpdateAlertErrorDialog_ViewBinding implements Unbinder {
    /**
     * Null once unbound; unbind checks it to reject a repeat call.
     */
    private UpdateAlertErrorDialog target;

    /**
     * Held only so unbind can remove the listeners.
     */
    private View viewCancel;
    private View viewConfirm;

    @UiThread
    public UpdateAlertErrorDialog_ViewBinding(final UpdateAlertErrorDialog target, View source) {
        this.target = target;

        View view;
        // Throws if btn_cancel is missing from source or is not a Button; the text names the field
        // and method.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
        viewCancel = view;
        // Debounced, so a quick second press is ignored; the cancel handler only dismisses the
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
        target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
        viewConfirm = view;
        // Confirm opens a download dialog, so the debounce keeps one rapid double press from
        // opening two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirm();
            }
        });
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_update_error_icon, "field 'mImageView'", ImageView.class);
        // mContent must be bound here before setErrorType writes to it.
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_update_error_content, "field 'mContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAlertErrorDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind throws at the check above.
        this.target = null;

        target.mCancel = null;
        target.mConfirm = null;
        target.mImageView = null;
        target.mContent = null;

        // The listeners are removed so the views no longer call into the dialog.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
