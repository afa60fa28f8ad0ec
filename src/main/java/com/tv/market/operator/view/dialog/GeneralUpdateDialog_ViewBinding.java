/*
 * Connects a GeneralUpdateDialog's button and text fields to views found in a source view, and
 * routes button clicks to its onClickCancel and onClickConfirm. The constructor fills the target's
 * fields and installs the click listeners. unbind reverses both steps and may run only once.
 */
package com.tv.market.operator.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class GeneralUpdateDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    private GeneralUpdateDialog target;

    /**
     * Kept so unbind can remove the listeners installed here.
     */
    private View viewCancel;
    private View viewConfirm;

    @UiThread
    public GeneralUpdateDialog_ViewBinding(final GeneralUpdateDialog target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing from source; the description text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
        viewCancel = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a rapid double press calls onClickCancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
        target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirm();
            }
        });
        // The text views are only looked up and type-checked, and get no listeners.
        target.mUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mUpdateContent'", TextView.class);
        target.mUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'mUpdateVersion'", TextView.class);
        target.mUpdateFileSize = Utils.findRequiredViewAsType(source, R.id.tv_update_file_size, "field 'mUpdateFileSize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GeneralUpdateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call fails at the check above.
        this.target = null;

        target.mCancel = null;
        target.mConfirm = null;
        target.mUpdateContent = null;
        target.mUpdateVersion = null;
        target.mUpdateFileSize = null;

        // The listeners are removed so the released views no longer call into the dialog.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
