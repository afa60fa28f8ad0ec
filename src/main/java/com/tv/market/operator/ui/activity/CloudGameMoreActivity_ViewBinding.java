/*
 * ButterKnife binding for the activity: the constructor looks up required views in the source
 * view, stores them in the activity's fields, and routes clicks on the open-VIP and exit buttons
 * to onViewClicked. unbind clears those fields and detaches the click listeners, and may run only
 * once.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.scaleview.ScaleTextView;

public class CloudGameMoreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that bindings are cleared.
   */
  private CloudGameMoreActivity target;

  /**
   * Kept only so unbind can remove the click listener later.
   */
  private View viewTvOpenVip;

  private View viewTvExit;

  @UiThread
  public CloudGameMoreActivity_ViewBinding(final CloudGameMoreActivity target, View source) {
    this.target = target;

    View view;
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    // Throws if the id is absent from the layout; the description string goes into that error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'tvOpenVip' and method 'onViewClicked'");
    target.tvOpenVip = Utils.castView(view, R.id.tv_open_vip, "field 'tvOpenVip'", ScaleTextView.class);
    viewTvOpenVip = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a double press calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tvExit' and method 'onViewClicked'");
    target.tvExit = Utils.castView(view, R.id.tv_exit, "field 'tvExit'", ScaleTextView.class);
    viewTvExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlWait = Utils.findRequiredViewAsType(source, R.id.rl_wait, "field 'rlWait'", RelativeLayout.class);
    target.rlWaitRoot = Utils.findRequiredViewAsType(source, R.id.rl_wait_root, "field 'rlWaitRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameMoreActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlRoot = null;
    target.tvOpenVip = null;
    target.tvExit = null;
    target.rlWait = null;
    target.rlWaitRoot = null;

    viewTvOpenVip.setOnClickListener(null);
    viewTvOpenVip = null;
    viewTvExit.setOnClickListener(null);
    viewTvExit = null;
  }
}
