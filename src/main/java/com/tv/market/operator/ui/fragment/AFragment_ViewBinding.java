/*
 * Binds AFragment's annotated view fields to views in the inflated layout and routes clicks on the
 * close button to onViewClicked. The constructor looks up each id in source and throws when a
 * required view is missing or has the wrong type. unbind nulls every field, detaches the click
 * listener and can run only once.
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

public class AFragment_ViewBinding implements Unbinder {
  private AFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View btnCloseQrCodeView;

  @UiThread
  public AFragment_ViewBinding(final AFragment target, View source) {
    this.target = target;

    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView, "field 'ijkVideoView'", TelevisionVideoView.class);
    target.tvWaitNum = Utils.findRequiredViewAsType(source, R.id.tv_wait_num, "field 'tvWaitNum'", TextView.class);
    target.tvFinishHint = Utils.findRequiredViewAsType(source, R.id.tv_finish_hint, "field 'tvFinishHint'", TextView.class);
    target.llWaitGame = Utils.findRequiredViewAsType(source, R.id.ll_wait_game, "field 'llWaitGame'", RelativeLayout.class);
    target.rlQrCode = Utils.findRequiredViewAsType(source, R.id.rl_qr_code, "field 'rlQrCode'", RelativeLayout.class);
    target.tvGameLastTime = Utils.findRequiredViewAsType(source, R.id.tv_game_last_time, "field 'tvGameLastTime'", TextView.class);
    target.llGameLastTime = Utils.findRequiredViewAsType(source, R.id.rl_game_last_time, "field 'llGameLastTime'", RelativeLayout.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.ivQrCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_bg, "field 'ivQrCodeBg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close_qr_code, "field 'btnCloseQrCode' and method 'onViewClicked'");
    target.btnCloseQrCode = Utils.castView(view, R.id.btn_close_qr_code, "field 'btnCloseQrCode'", Button.class);
    btnCloseQrCodeView = view;
    // The debouncing listener collapses rapid repeated clicks into a single onViewClicked call.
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
    AFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ijkVideoView = null;
    target.tvWaitNum = null;
    target.tvFinishHint = null;
    target.llWaitGame = null;
    target.rlQrCode = null;
    target.tvGameLastTime = null;
    target.llGameLastTime = null;
    target.ivQrCode = null;
    target.ivQrCodeBg = null;
    target.btnCloseQrCode = null;

    // Removing the listener drops the button's reference back to the fragment through the
    // anonymous listener.
    btnCloseQrCodeView.setOnClickListener(null);
    btnCloseQrCodeView = null;
  }
}
