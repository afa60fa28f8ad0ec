/*
 * Connects VipActivity's annotated fields to views in its layout and routes bt_buy clicks to
 * VipActivity.onClick(). The constructor looks up each view by id and throws if one is missing or
 * of the wrong type, and unbind() clears every field and the click listener.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lid.lib.LabelImageView;
import com.tv.market.operator.R;
import com.tv.market.operator.view.StatusBar;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Kept so unbind() can detach the click listener from the button.
   */
  private View viewBtBuy;

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    target.mTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'mTvDiscount'", TextView.class);
    target.mLivLabel = Utils.findRequiredViewAsType(source, R.id.liv_label, "field 'mLivLabel'", LabelImageView.class);
    target.mTvBuyTitle = Utils.findRequiredViewAsType(source, R.id.tv_buy_title, "field 'mTvBuyTitle'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_buy, "field 'mBtBuy' and method 'onClick'");
    target.mBtBuy = Utils.castView(view, R.id.bt_buy, "field 'mBtBuy'", Button.class);
    viewBtBuy = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double press does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", StatusBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind() call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDiscount = null;
    target.mLivLabel = null;
    target.mTvBuyTitle = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mBtBuy = null;
    target.statusBar = null;

    // Detaching the listener stops clicks from reaching the released target.
    viewBtBuy.setOnClickListener(null);
    viewBtBuy = null;
  }
}
