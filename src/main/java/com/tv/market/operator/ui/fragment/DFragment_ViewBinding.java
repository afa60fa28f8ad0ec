/*
 * Wires DFragment's annotated fields to views in the inflated layout and sends clicks on the QR
 * close button to onViewClicked. The constructor looks up each required view by id and casts it,
 * failing at once if a view is absent or of the wrong type. unbind reverses this by clearing every
 * field and the click listener, and it may run only once.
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

public class DFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a second unbind finds null and throws.
   */
  private DFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View clickView;

  @UiThread
  public DFragment_ViewBinding(final DFragment target, View source) {
    this.target = target;

    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView, "field 'ijkVideoView'", TelevisionVideoView.class);
    target.tvWaitNum = Utils.findRequiredViewAsType(source, R.id.tv_wait_num, "field 'tvWaitNum'", TextView.class);
    target.tvFinishHint = Utils.findRequiredViewAsType(source, R.id.tv_finish_hint, "field 'tvFinishHint'", TextView.class);
    target.llWaitGame = Utils.findRequiredViewAsType(source, R.id.ll_wait_game, "field 'llWaitGame'", RelativeLayout.class);
    target.tvGameLastTime = Utils.findRequiredViewAsType(source, R.id.tv_game_last_time, "field 'tvGameLastTime'", TextView.class);
    target.llGameLastTime = Utils.findRequiredViewAsType(source, R.id.rl_game_last_time, "field 'llGameLastTime'", RelativeLayout.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.rlQrCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'rlQrCode'", RelativeLayout.class);
    target.ivQrCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_bg, "field 'ivQrCodeBg'", ImageView.class);
    // The close button is looked up without a type first, because the same view is used both for
    // the field cast and for the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_close_qr_code, "field 'btnCloseQrCode' and method 'onViewClicked'");
    target.btnCloseQrCode = Utils.castView(view, R.id.btn_close_qr_code, "field 'btnCloseQrCode'", Button.class);
    clickView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, then passes the
    // click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View clicked) {
      target.onViewClicked(clicked);
    }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DFragment target = this.target;
    if (target == null){throw new IllegalStateException("Bindings already cleared.");}
    // Setting target to null before clearing the fields makes a repeated unbind stop at the check
    // above.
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

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
