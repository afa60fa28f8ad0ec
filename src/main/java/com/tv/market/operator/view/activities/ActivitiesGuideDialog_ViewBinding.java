/*
 * Connects ActivitiesGuideDialog to its inflated views. For each of three ids it finds the view
 * under source, casts it into the dialog's field and attaches a debounced click listener that
 * calls the matching dialog handler. The three views are also kept here so unbind can detach their
 * listeners. unbind may run only once after construction, because a second call finds target null
 * and throws. The description strings name the field and method for the error raised when an id is
 * missing.
 */
package com.tv.market.operator.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.scaleview.ScaleGifImageView;

public class ActivitiesGuideDialog_ViewBinding implements Unbinder {
    private ActivitiesGuideDialog target;
    private View cancelView;
    private View confirmView;
    private View guideBgView;

    @UiThread
    public ActivitiesGuideDialog_ViewBinding(final ActivitiesGuideDialog target, View source) {
        this.target = target;
        View view;
        // Each view is found once and used for both the field and the listener, so a button field
        // and its click handler always refer to the same view.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
        cancelView = view;
        // The debouncing listener drops rapid repeat clicks, so a double press does not dismiss
        // twice or report the event twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickCancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
        target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickConfirm();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_guide_bg, "field 'ivActivitiesGuide' and method 'onClickGuideBg'");
        target.ivActivitiesGuide = Utils.castView(view, R.id.iv_guide_bg, "field 'ivActivitiesGuide'", ScaleGifImageView.class);
        guideBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickGuideBg();
            }
        });
    }

    @CallSuper
    public void unbind() {
        ActivitiesGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before anything else so a repeat call fails at the check above; the
        // dialog's three view fields and then the listeners are cleared.
        this.target = null;
        target.mCancel = null;
        target.mConfirm = null;
        target.ivActivitiesGuide = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        guideBgView.setOnClickListener(null);
        guideBgView = null;
    }
}
