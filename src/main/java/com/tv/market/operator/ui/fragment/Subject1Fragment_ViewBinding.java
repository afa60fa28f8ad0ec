/*
 * Connects Subject1Fragment's rvGame and tvTitle fields to the rv_game and tv_subject_title views
 * under the given root. Binding fails if either view is missing or has the wrong type. unbind
 * nulls both fields and throws IllegalStateException if called a second time.
 */
package com.tv.market.operator.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;

public class Subject1Fragment_ViewBinding implements Unbinder {
  private Subject1Fragment target;

  @UiThread
  public Subject1Fragment_ViewBinding(Subject1Fragment target, View source) {
    this.target = target;

    target.rvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'rvGame'", TvRecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_subject_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Subject1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGame = null;
    target.tvTitle = null;
  }
}
