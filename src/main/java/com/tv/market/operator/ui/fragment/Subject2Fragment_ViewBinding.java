/*
 * Binds and releases the fragment's views for ButterKnife. The constructor looks up five views in
 * the inflated layout by id and stores them in the target's fields, and unbind sets those fields
 * back to null. A binding can be unbound only once, because the first call drops its reference to
 * the target.
 */
package com.tv.market.operator.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;

public class Subject2Fragment_ViewBinding implements Unbinder {

  private Subject2Fragment target;

  @UiThread
  public Subject2Fragment_ViewBinding(Subject2Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source, naming the field in the
    // message.
    target.mTvSujectTitle = Utils.findRequiredViewAsType(source, R.id.tv_suject_title, "field 'mTvSujectTitle'", TextView.class);
    target.mTvSujectDescrice = Utils.findRequiredViewAsType(source, R.id.tv_suject_descrice, "field 'mTvSujectDescrice'", TextView.class);
    target.mRvSubject = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'mRvSubject'", TvRecyclerView.class);
    target.mIvBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'mIvBlur'", ImageView.class);
    target.mIvSubject = Utils.findRequiredViewAsType(source, R.id.iv_subject, "field 'mIvSubject'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Subject2Fragment target = this.target;
    // A second unbind finds target null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSujectTitle = null;
    target.mTvSujectDescrice = null;
    target.mRvSubject = null;
    target.mIvBlur = null;
    target.mIvSubject = null;
  }
}
