/*
 * ButterKnife binding for LoginGuideDialog. It finds the two buttons and the description text and
 * wires each button to its click method through a debouncing listener. It keeps the button views
 * so that unbind can remove those listeners.
 */
package com.tv.market.operator.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class LoginGuideDialog_ViewBinding implements Unbinder {
  private LoginGuideDialog target;

  /**
   * Held only so that unbind can detach the click listeners.
   */
  private View confirmView;
  private View cancelView;

  @UiThread
  public LoginGuideDialog_ViewBinding(final LoginGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'onClickCancel'");
    target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", Button.class);
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double press does not call
    // onClickCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
    target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    // The same debouncing stops a quick double press from starting two autoLogin requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    target.mLoginDesc = Utils.findRequiredViewAsType(source, R.id.tv_login_desc, "field 'mLoginDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mConfirm = null;
    target.mLoginDesc = null;

    // Removing the listeners stops them from calling into a dialog that has been unbound.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
