/*
 * Connects ActivitiesResultDialog to its six views. The two buttons get their fields plus
 * debounced listeners that call the dialog's click handlers, while the reward picture, the result
 * picture and the two result texts are only found and cast into fields. Only the button views are
 * kept here, because only they have listeners to detach in unbind. unbind nulls all six fields and
 * may run once; a second call throws because target is already null.
 */
package com.tv.market.operator.view.activities;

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
import com.tv.market.operator.view.scaleview.ScaleGifImageView;

public class ActivitiesResultDialog_ViewBinding implements Unbinder {
    private ActivitiesResultDialog target;
    private View cancelView;
    private View confirmView;

    @UiThread
    public ActivitiesResultDialog_ViewBinding(final ActivitiesResultDialog target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
        cancelView = view;
        // Debounced so a rapid second press does not run dismiss twice.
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

        // These four need no stored view because no listener is attached. findRequiredViewAsType
        // finds and casts in one step and reports the named field if the id is absent.
        target.ivActivitiesReward = Utils.findRequiredViewAsType(source, R.id.iv_reward_bg, "field 'ivActivitiesReward'", ScaleGifImageView.class);
        target.ivActivityResult = Utils.findRequiredViewAsType(source, R.id.iv_reward_result, "field 'ivActivityResult'", ImageView.class);
        target.tvActivityResult = Utils.findRequiredViewAsType(source, R.id.tv_reward_result, "field 'tvActivityResult'", TextView.class);
        target.tvActivityResultDesc = Utils.findRequiredViewAsType(source, R.id.tv_reward_result_desc, "field 'tvActivityResultDesc'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        ActivitiesResultDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled first so a repeat call fails at the check above; then the six fields
        // and the two button listeners are cleared.
        this.target = null;
        target.mCancel = null;
        target.mConfirm = null;
        target.ivActivitiesReward = null;
        target.ivActivityResult = null;
        target.tvActivityResult = null;
        target.tvActivityResultDesc = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
