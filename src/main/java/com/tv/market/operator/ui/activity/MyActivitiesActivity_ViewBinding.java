/*
 * Connects MyActivitiesActivity to its layout. The constructor looks up the reward button and the
 * activity grid by id, stores them in the activity's fields and routes reward clicks to
 * onClickReward, and unbind reverses all of it.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;

public class MyActivitiesActivity_ViewBinding implements Unbinder {
  private MyActivitiesActivity target;

  private View rewardView;

  @UiThread
  public MyActivitiesActivity_ViewBinding(final MyActivitiesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reward, "field 'rewardButton' and method 'onClickReward'");
    target.rewardButton = Utils.castView(view, R.id.reward, "field 'rewardButton'", Button.class);
    // The view is kept so that unbind can detach the click listener after the activity's field is
    // cleared.
    rewardView = view;
    // The listener is debounced, so rapid repeated clicks do not each reach onClickReward.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReward();
      }
    });
    target.tvRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_activity, "field 'tvRecyclerView'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyActivitiesActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardButton = null;
    target.tvRecyclerView = null;

    rewardView.setOnClickListener(null);
    rewardView = null;
  }
}
