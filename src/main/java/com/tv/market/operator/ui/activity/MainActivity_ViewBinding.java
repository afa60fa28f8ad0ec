/*
 * Fills MainActivity's six bound view fields from a root view by id. Utils.findRequiredViewAsType
 * fails when a view is missing or has another type. unbind nulls the same fields and clears the
 * target, so a second unbind throws IllegalStateException.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.StatusBar;
import com.tv.market.operator.view.tablayout.TvTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value marks the bindings as already cleared.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // The quoted field description is the text used in the error raised when the lookup fails.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TvTabLayout.class);
        target.mBtnTab = Utils.findRequiredViewAsType(source, R.id.btn_tab, "field 'mBtnTab'", TextView.class);
        target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'mStatusBar'", StatusBar.class);
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
        target.mAdCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_ad_cover_bg, "field 'mAdCoverBg'", ImageView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mBtnTab = null;
        target.mStatusBar = null;
        target.mIvBg = null;
        target.mAdCoverBg = null;
        target.rlContainer = null;
    }
}
