/*
 * Binds ForceUpdateDialog's views, wires the confirm button to onClickConfirm, and undoes both on
 * unbind. The confirm view is looked up once, cast to Button for mConfirm, and also kept in
 * confirmView so unbind can remove its listener. Clicks go through ButterKnife's
 * DebouncingOnClickListener, which ignores rapid repeat clicks. Every lookup throws when an id is
 * missing or has the wrong type, and a second unbind throws IllegalStateException.
 */
package com.tv.market.operator.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ForceUpdateDialog_ViewBinding implements Unbinder {
  private ForceUpdateDialog target;

  /**
   * Kept only so unbind can clear the click listener; the target's mConfirm is nulled separately.
   */
  private View confirmView;

  @UiThread
  public ForceUpdateDialog_ViewBinding(ForceUpdateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm' and method 'onClickConfirm'");
    target.mConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the constructor parameter rather than this.target, so clicks keep reaching
        // the dialog until unbind removes the listener.
        target.onClickConfirm();
      }
    });
    target.mUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mUpdateContent'", TextView.class);
    target.mUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'mUpdateVersion'", TextView.class);
    target.mUpdateFileSize = Utils.findRequiredViewAsType(source, R.id.tv_update_file_size, "field 'mUpdateFileSize'", TextView.class);
    target.rlNoSdcardView = Utils.findRequiredViewAsType(source, R.id.rl_no_sdcard_view, "field 'rlNoSdcardView'", RelativeLayout.class);
    target.tvNoSdcard = Utils.findRequiredViewAsType(source, R.id.tv_no_sdcard, "field 'tvNoSdcard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mUpdateContent = null;
    target.mUpdateVersion = null;
    target.mUpdateFileSize = null;
    target.rlNoSdcardView = null;
    target.tvNoSdcard = null;

    // Clearing the listener stops later clicks from calling into the unbound dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
