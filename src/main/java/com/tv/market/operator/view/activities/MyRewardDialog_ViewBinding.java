/*
 * ButterKnife binding for MyRewardDialog. It writes the reward list, the empty view and the data
 * container into the dialog's fields, and unbind clears them again.
 */
package com.tv.market.operator.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class MyRewardDialog_ViewBinding implements Unbinder {
    private MyRewardDialog target;

    @UiThread
    public MyRewardDialog_ViewBinding(MyRewardDialog target, View source) {
        this.target = target;

        // A lookup throws if the layout lacks any of these ids or a view has a different class.
        target.rvReward = Utils.findRequiredViewAsType(source, R.id.rv_my_reward, "field 'rvReward'", RecyclerView.class);
        target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmptyView'", LinearLayout.class);
        target.llDataView = Utils.findRequiredViewAsType(source, R.id.ll_data_view, "field 'llDataView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyRewardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first means a second unbind throws above instead of running twice.
        this.target = null;

        target.rvReward = null;
        target.llEmptyView = null;
        target.llDataView = null;
    }
}
