/*
 * Binds DownApkDialog's circular progress bar from the source view by id and clears it on unbind.
 * The lookup throws if the id is missing or the view is not a CustomCircleProgressBar, and a
 * second unbind throws IllegalStateException because target is already null.
 */
package com.tv.market.operator.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.CustomCircleProgressBar;

public class DownApkDialog_ViewBinding implements Unbinder {
  private DownApkDialog target;

  @UiThread
  public DownApkDialog_ViewBinding(DownApkDialog target, View source) {
    this.target = target;

    target.mCustomCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_progressbar, "field 'mCustomCircleProgressBar'", CustomCircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownApkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomCircleProgressBar = null;
  }
}
