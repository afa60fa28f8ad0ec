/*
 * ButterKnife binding for ActivityRuleDialog. It fills the dialog's image, title and content
 * fields from source, and unbind nulls them and drops the dialog.
 */
package com.tv.market.operator.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ActivityRuleDialog_ViewBinding implements Unbinder {
    private ActivityRuleDialog target;

    @UiThread
    public ActivityRuleDialog_ViewBinding(ActivityRuleDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the stated class.
        target.ivDialogBg = Utils.findRequiredViewAsType(source, R.id.iv_activity_dialog_bg, "field 'ivDialogBg'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityRuleDialog target = this.target;
        // A repeated unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the dialog's references to the views.
        target.ivDialogBg = null;
        target.tvTitle = null;
        target.tvContent = null;
    }
}
