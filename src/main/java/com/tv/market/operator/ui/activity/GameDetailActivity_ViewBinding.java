/*
 * Binds the views of a game detail screen into the fields of a GameDetailActivity and wires three
 * of them to that activity's click handler. The constructor looks each view up by resource id in
 * the source view, casts it and stores it in the activity. For the three clickable views it also
 * keeps its own reference, so that unbind can later detach their listeners. unbind nulls every
 * bound field and every listener and may run only once per binding.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.view.StatusBar;
import com.tv.market.operator.view.scaleview.ScaleTextView;

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which also uses it to detect a second unbind call.
   */
  private GameDetailActivity target;

  /**
   * These three fields keep the views that received a click listener, so that unbind can remove
   * the listeners without looking the views up again.
   */
  private View viewPlayerGuide;

  private View viewPlayNow;

  private View viewGameIntro;

  /**
   * Must run on the UI thread with a source view that already contains every id below, because
   * each lookup is a required one.
   */
  @UiThread
  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws if the id is missing or the view has the wrong type,
    // and the quoted text names the field in that error.
    target.ivLogoGame = Utils.findRequiredViewAsType(source, R.id.iv_logo_game, "field 'ivLogoGame'", ImageView.class);
    target.ivVipSub = Utils.findRequiredViewAsType(source, R.id.iv_vip_sub, "field 'ivVipSub'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvRealityHandle = Utils.findRequiredViewAsType(source, R.id.tv_operation_reality_handle, "field 'tvRealityHandle'", TextView.class);
    target.tvVirtualHandle = Utils.findRequiredViewAsType(source, R.id.tv_operation_virtual_handle, "field 'tvVirtualHandle'", TextView.class);
    target.tvRemoteControl = Utils.findRequiredViewAsType(source, R.id.tv_operation_remote_control, "field 'tvRemoteControl'", TextView.class);
    target.tvGameParams = Utils.findRequiredViewAsType(source, R.id.tv_game_params, "field 'tvGameParams'", TextView.class);
    // Clickable views are found and cast in two steps, so that the same View instance can both
    // fill the field and get the listener.
    view = Utils.findRequiredView(source, R.id.tv_game_intro, "field 'tvGameIntro' and method 'onViewClicked'");
    target.tvGameIntro = Utils.castView(view, R.id.tv_game_intro, "field 'tvGameIntro'", TextView.class);
    viewGameIntro = view;
    // Repeated clicks that arrive before the first one is handled are dropped, and the clicked
    // view is passed on so a single target method can serve all three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btnPlayNow gets no listener of its own; clicks for playing are taken by its container
    // rlPlayNow below.
    target.btnPlayNow = Utils.findRequiredViewAsType(source, R.id.btn_play_now, "field 'btnPlayNow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_play_now, "field 'rlPlayNow' and method 'onViewClicked'");
    target.rlPlayNow = Utils.castView(view, R.id.rl_play_now, "field 'rlPlayNow'", RelativeLayout.class);
    viewPlayNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_player_guide, "field 'btnPlayerGuide' and method 'onViewClicked'");
    target.btnPlayerGuide = Utils.castView(view, R.id.btn_player_guide, "field 'btnPlayerGuide'", ScaleTextView.class);
    viewPlayerGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvGameScreenshot = Utils.findRequiredViewAsType(source, R.id.rv_game_screenshot, "field 'rvGameScreenshot'", TvRecyclerView.class);
    target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'mStatusBar'", StatusBar.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.llCountTimer = Utils.findRequiredViewAsType(source, R.id.ll_count_timer, "field 'llCountTimer'", LinearLayout.class);
    target.mAdCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_ad_cover_bg, "field 'mAdCoverBg'", ImageView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields are, so a second call fails fast with the exception
    // instead of clearing a detached activity again.
    GameDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogoGame = null;
    target.ivVipSub = null;
    target.tvGameName = null;
    target.tvRealityHandle = null;
    target.tvVirtualHandle = null;
    target.tvRemoteControl = null;
    target.tvGameParams = null;
    target.tvGameIntro = null;
    target.btnPlayNow = null;
    target.rlPlayNow = null;
    target.btnPlayerGuide = null;
    target.rvGameScreenshot = null;
    target.mStatusBar = null;
    target.tvCountDown = null;
    target.llCountTimer = null;
    target.mAdCoverBg = null;
    target.rlContainer = null;

    // Removing the listeners drops the anonymous classes' references to the target, so the views
    // no longer hold the activity.
    viewGameIntro.setOnClickListener(null);
    viewGameIntro = null;
    viewPlayNow.setOnClickListener(null);
    viewPlayNow = null;
    viewPlayerGuide.setOnClickListener(null);
    viewPlayerGuide = null;
  }
}
