/*
 * Connects ActivitiesDetailActivity's seven view fields to views in the inflated layout, and
 * routes clicks on the two buttons and three gifts to the activity's handlers. The constructor
 * binds the views and listeners; unbind later clears them. The five clickable views are kept in
 * their own fields so unbind can detach their listeners after the activity's references are gone.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class ActivitiesDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private ActivitiesDetailActivity target;

  private View viewBtnRule;

  private View viewBtnReward;

  private View viewFirstGift;

  private View viewSecondGift;

  private View viewThirdGift;

  @UiThread
  public ActivitiesDetailActivity_ViewBinding(ActivitiesDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_rule, "field 'mBtnRule' and method 'onClickRule'");
    target.mBtnRule = Utils.castView(view, R.id.btn_rule, "field 'mBtnRule'", Button.class);
    viewBtnRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reward, "field 'mBtnReward' and method 'onClickReward'");
    target.mBtnReward = Utils.castView(view, R.id.btn_reward, "field 'mBtnReward'", Button.class);
    viewBtnReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReward();
      }
    });
    target.mActivityBg = Utils.findRequiredViewAsType(source, R.id.activity_bg, "field 'mActivityBg'", ImageView.class);
    target.mTvLotteryNum = Utils.findRequiredViewAsType(source, R.id.lottery_num, "field 'mTvLotteryNum'", TextView.class);
    // The three gift views each get their own handler, but every one of them leads to onGiftClick.
    view = Utils.findRequiredView(source, R.id.first_gift, "field 'mFirstGift' and method 'onClickFistGift'");
    target.mFirstGift = Utils.castView(view, R.id.first_gift, "field 'mFirstGift'", ImageView.class);
    viewFirstGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFistGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.second_gift, "field 'mSecondGift' and method 'onClickSecondGift'");
    target.mSecondGift = Utils.castView(view, R.id.second_gift, "field 'mSecondGift'", ImageView.class);
    viewSecondGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecondGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.third_gift, "field 'mThirdGift' and method 'onClickThirdGift'");
    target.mThirdGift = Utils.castView(view, R.id.third_gift, "field 'mThirdGift'", ImageView.class);
    viewThirdGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThirdGift();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view references are cleared first. The listeners are then detached through
    // the fields kept here, because the activity fields are already null.
    target.mBtnRule = null;
    target.mBtnReward = null;
    target.mActivityBg = null;
    target.mTvLotteryNum = null;
    target.mFirstGift = null;
    target.mSecondGift = null;
    target.mThirdGift = null;

    viewBtnRule.setOnClickListener(null);
    viewBtnRule = null;
    viewBtnReward.setOnClickListener(null);
    viewBtnReward = null;
    viewFirstGift.setOnClickListener(null);
    viewFirstGift = null;
    viewSecondGift.setOnClickListener(null);
    viewSecondGift = null;
    viewThirdGift.setOnClickListener(null);
    viewThirdGift = null;
  }
}
