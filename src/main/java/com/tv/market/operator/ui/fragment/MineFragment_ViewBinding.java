/*
 * Connects MineFragment's rvGame field to the rv_game view under the given root, and clears it on
 * unbind. A missing or mistyped view fails at binding time. Unbinding twice throws
 * IllegalStateException because the stored fragment is already null.
 */
package com.tv.market.operator.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment fragment;

  @UiThread
  public MineFragment_ViewBinding(MineFragment fragment, View source) {
    this.fragment = fragment;

    fragment.rvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'rvGame'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rvGame = null;
  }
}
