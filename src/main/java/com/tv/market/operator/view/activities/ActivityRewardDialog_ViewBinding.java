/*
 * ButterKnife binding for ActivityRewardDialog. The constructor looks up the three views in source
 * and writes them into the dialog's package-private fields, and unbind clears them again.
 */
package com.tv.market.operator.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ActivityRewardDialog_ViewBinding implements Unbinder {
    private ActivityRewardDialog target;

    @UiThread
    public ActivityRewardDialog_ViewBinding(ActivityRewardDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or a view has the wrong type, so the
        // layout must contain all three views.
        target.ivDialogBg = Utils.findRequiredViewAsType(source, R.id.iv_activity_dialog_bg, "field 'ivDialogBg'", ImageView.class);
        target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmptyView'", LinearLayout.class);
        target.rvReward = Utils.findRequiredViewAsType(source, R.id.rv_reward, "field 'rvReward'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityRewardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind hits the check above and throws.
        this.target = null;

        target.ivDialogBg = null;
        target.llEmptyView = null;
        target.rvReward = null;
    }
}
