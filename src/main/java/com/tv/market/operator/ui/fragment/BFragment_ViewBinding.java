/*
 * Connects a BFragment to its layout. The constructor finds each required view by id, casts it to
 * the field's type and assigns it, and wires the close button to onViewClicked; unbind reverses
 * this by nulling the fields and detaching the click listener, and it may run only once.
 */
package com.tv.market.operator.ui.fragment;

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

import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.R;

public class BFragment_ViewBinding implements Unbinder {
  private BFragment target;

  /**
   * Holds the close button so unbind can remove its listener after the fragment's field has been
   * cleared.
   */
  private View view2131165261;

  @UiThread
  public BFragment_ViewBinding(final BFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so layout and field changes must stay in step.
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView, "field 'ijkVideoView'", TelevisionVideoView.class);
    target.tvWaitNum = Utils.findRequiredViewAsType(source, R.id.tv_wait_num, "field 'tvWaitNum'", TextView.class);
    target.tvFinishHint = Utils.findRequiredViewAsType(source, R.id.tv_finish_hint, "field 'tvFinishHint'", TextView.class);
    target.llWaitGame = Utils.findRequiredViewAsType(source, R.id.ll_wait_game, "field 'llWaitGame'", RelativeLayout.class);
    target.tvGameLastTime = Utils.findRequiredViewAsType(source, R.id.tv_game_last_time, "field 'tvGameLastTime'", TextView.class);
    target.llGameLastTime = Utils.findRequiredViewAsType(source, R.id.rl_game_last_time, "field 'llGameLastTime'", RelativeLayout.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.rlQrCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'rlQrCode'", RelativeLayout.class);
    target.ivQrCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_bg, "field 'ivQrCodeBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_close_qr_code, "field 'btnCloseQrCode' and method 'onViewClicked'");
    target.btnCloseQrCode = Utils.castView(view, R.id.btn_close_qr_code, "field 'btnCloseQrCode'", Button.class);
    view2131165261 = view;
    // DebouncingOnClickListener drops clicks that come too soon after the previous one, so rapid
    // presses reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BFragment target = this.target;
    // A second unbind throws here. The target is cleared first, so the binding no longer keeps the
    // fragment reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ijkVideoView = null;
    target.tvWaitNum = null;
    target.tvFinishHint = null;
    target.llWaitGame = null;
    target.tvGameLastTime = null;
    target.llGameLastTime = null;
    target.ivQrCode = null;
    target.rlQrCode = null;
    target.ivQrCodeBg = null;
    target.btnCloseQrCode = null;

    view2131165261.setOnClickListener(null);
    view2131165261 = null;
  }
}
