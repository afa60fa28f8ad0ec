/*
 * Binds CFragment's views by id through ButterKnife and wires the QR close button to
 * onViewClicked. The constructor fills the fragment's fields, and unbind clears them, so the
 * fragment must not touch its views after unbind.
 */
package com.tv.market.operator.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.R;

/**
 * Binds CFragment's views by id, and the QR close button to onViewClicked.
 */
public class CFragment_ViewBinding implements Unbinder {
  private CFragment target;

  private View viewCloseQrCode;

  @UiThread
  public CFragment_ViewBinding(final CFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type.
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView, "field 'ijkVideoView'", TelevisionVideoView.class);
    target.tvFinishHint = Utils.findRequiredViewAsType(source, R.id.tv_finish_hint, "field 'tvFinishHint'", TextView.class);
    target.llWaitGame = Utils.findRequiredViewAsType(source, R.id.ll_wait_game, "field 'llWaitGame'", RelativeLayout.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.rlQrCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'rlQrCode'", RelativeLayout.class);
    target.ivQrCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_bg, "field 'ivQrCodeBg'", ImageView.class);
    // Kept so that unbind can detach the click listener.
    viewCloseQrCode = Utils.findRequiredView(source, R.id.btn_close_qr_code, "method 'onViewClicked'");
    // DebouncingOnClickListener drops rapid repeat clicks.
    viewCloseQrCode.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are why CFragment's lifecycle methods check ijkVideoView before using it.
    target.ijkVideoView = null;
    target.tvFinishHint = null;
    target.llWaitGame = null;
    target.ivQrCode = null;
    target.rlQrCode = null;
    target.ivQrCodeBg = null;

    viewCloseQrCode.setOnClickListener(null);
    viewCloseQrCode = null;
  }
}
