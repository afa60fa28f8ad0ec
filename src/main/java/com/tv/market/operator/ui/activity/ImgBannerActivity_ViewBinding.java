/*
 * Binds the five views of the screenshot viewer into the fields of an ImgBannerActivity and clears
 * them again on unbind. None of these views gets a listener here, because paging is driven by the
 * activity's own key handling.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ImgBannerActivity_ViewBinding implements Unbinder {
  private ImgBannerActivity target;

  /**
   * Each lookup is a required one, so a layout without any of these ids or with a view of another
   * type makes construction throw.
   */
  @UiThread
  public ImgBannerActivity_ViewBinding(ImgBannerActivity target, View source) {
    this.target = target;

    target.mIvArrowLeft = Utils.findRequiredViewAsType(source, R.id.iv_arrow_left, "field 'mIvArrowLeft'", ImageView.class);
    target.mIvArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'mIvArrowRight'", ImageView.class);
    target.mIvImgDetail = Utils.findRequiredViewAsType(source, R.id.iv_img_detail, "field 'mIvImgDetail'", ImageView.class);
    target.rlArrowLeft = Utils.findRequiredViewAsType(source, R.id.rl_arrow_left, "field 'rlArrowLeft'", RelativeLayout.class);
    target.rlArrowRight = Utils.findRequiredViewAsType(source, R.id.rl_arrow_right, "field 'rlArrowRight'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgBannerActivity target = this.target;
    // A second unbind call throws, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvArrowLeft = null;
    target.mIvArrowRight = null;
    target.mIvImgDetail = null;
    target.rlArrowLeft = null;
    target.rlArrowRight = null;
  }
}
