/*
 * Connects seven view fields of CloudGameActivity to views in its layout, covering the video
 * surface, the remaining-time prompt, the network and wifi indicators, a time text and the user
 * click guide. Nothing here sets listeners, so unbind only nulls the fields.
 */
package com.tv.market.operator.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.R;
import com.tv.market.operator.view.GameNetworkInof;
import com.tv.market.operator.view.WifiView;
import com.tv.market.operator.view.gameoperation.WaitUserClickView;

public class CloudGameActivity_ViewBinding implements Unbinder {
  private CloudGameActivity target;

  @UiThread
  public CloudGameActivity_ViewBinding(CloudGameActivity target, View source) {
    this.target = target;

    // Every lookup fails with an exception naming the field if the view is missing or has a
    // different type.
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijkVideoView, "field 'ijkVideoView'", TelevisionVideoView.class);
    target.tvGameLastTime = Utils.findRequiredViewAsType(source, R.id.tv_game_last_time, "field 'tvGameLastTime'", TextView.class);
    target.rlGameMsgPrompt = Utils.findRequiredViewAsType(source, R.id.rl_game_last_time, "field 'rlGameMsgPrompt'", RelativeLayout.class);
    target.vGameNetworkInfo = Utils.findRequiredViewAsType(source, R.id.v_game_net_wrok_info, "field 'vGameNetworkInfo'", GameNetworkInof.class);
    target.devTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'devTimeCount'", TextView.class);
    target.wifiView = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'wifiView'", WifiView.class);
    target.userClickGuideLayout = Utils.findRequiredViewAsType(source, R.id.user_click_guide_layout, "field 'userClickGuideLayout'", WaitUserClickView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameActivity target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ijkVideoView = null;
    target.tvGameLastTime = null;
    target.rlGameMsgPrompt = null;
    target.vGameNetworkInfo = null;
    target.devTimeCount = null;
    target.wifiView = null;
    target.userClickGuideLayout = null;
  }
}
