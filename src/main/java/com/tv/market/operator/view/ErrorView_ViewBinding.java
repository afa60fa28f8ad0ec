/*
 * Binding class that ButterKnife.bind(this) in ErrorView resolves. Its constructor writes each
 * annotated view into the target's fields and routes the reload button's clicks to onViewClicked;
 * unbind reverses both. It is meant to run on the UI thread, and an instance can be unbound only
 * once.
 */
package com.tv.market.operator.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ErrorView_ViewBinding implements Unbinder {
  private ErrorView target;

  private View loadAgainView;

  @UiThread
  public ErrorView_ViewBinding(final ErrorView target, View source) {
    this.target = target;

    View view;
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvVersionApp = Utils.findRequiredViewAsType(source, R.id.tv_version_app, "field 'tvVersionApp'", TextView.class);
    target.tvVersionSaas = Utils.findRequiredViewAsType(source, R.id.tv_version_saas, "field 'tvVersionSaas'", TextView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tvErrorMsg'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.tvCustomService = Utils.findRequiredViewAsType(source, R.id.tv_custom_service, "field 'tvCustomService'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_load_again, "field 'btnLoadAgain' and method 'onViewClicked'");
    target.btnLoadAgain = Utils.castView(view, R.id.btn_load_again, "field 'btnLoadAgain'", Button.class);
    // Kept so that unbind can still detach the click listener after the target's button field has
    // been nulled.
    loadAgainView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has just passed on,
    // so a quick double press leads to a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlErrorView = Utils.findRequiredViewAsType(source, R.id.rl_error_view, "field 'rlErrorView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorView target = this.target;
    // Clearing target first makes any second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserId = null;
    target.tvDeviceId = null;
    target.tvVersionApp = null;
    target.tvVersionSaas = null;
    target.tvChannel = null;
    target.tvIp = null;
    target.tvErrorMsg = null;
    target.ivQrCode = null;
    target.tvCustomService = null;
    target.btnLoadAgain = null;
    target.rlErrorView = null;

    // Detaching the listener stops the button from calling back into a target whose fields are now
    // null.
    loadAgainView.setOnClickListener(null);
    loadAgainView = null;
  }
}
