/*
 * Fills a GameNetworkInofPlus's view fields from a source view, and clears them again on unbind.
 * The constructor assigns each field by id through ButterKnife's Utils, which throws when a
 * required view is missing or has the wrong type, so the layout must contain every id used here.
 * unbind may be called only once. It takes the stored target, sets it to null, then nulls every
 * field; a second call finds target already null and throws IllegalStateException.
 */
package com.tv.market.operator.view.debuginfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.NumberRollingTextView;

public class GameNetworkInofPlus_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind. Being null afterwards is how unbind detects a
   * repeated call.
   */
  private GameNetworkInofPlus target;

  /**
   * Must run on the UI thread. Each string argument names the field only for the message of the
   * exception thrown when that lookup fails.
   */
  @UiThread
  public GameNetworkInofPlus_ViewBinding(GameNetworkInofPlus target, View source) {
    this.target = target;

    // The tv_base_info_* ids fill the base-info fields. A parallel set of tv_debug_* ids below
    // fills the tvDebug* fields, so the layout needs a separate view for each in both panels.
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_base_info_account, "field 'tvAccount'", TextView.class);
    target.tvAppVer = Utils.findRequiredViewAsType(source, R.id.tv_base_info_app_ver, "field 'tvAppVer'", TextView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_base_info_channel, "field 'tvChannel'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_base_info_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvOsVer = Utils.findRequiredViewAsType(source, R.id.tv_base_info_os_ver, "field 'tvOsVer'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_base_info_app_ip, "field 'tvIp'", TextView.class);
    target.tvGameTime = Utils.findRequiredViewAsType(source, R.id.game_info_game_play_time, "field 'tvGameTime'", TextView.class);
    // tvNetDelay and tvBandWidth must be NumberRollingTextView in the layout, or the typed lookup
    // throws.
    target.tvNetDelay = Utils.findRequiredViewAsType(source, R.id.tv_game_info_net_delay, "field 'tvNetDelay'", NumberRollingTextView.class);
    target.tvBandWidth = Utils.findRequiredViewAsType(source, R.id.tv_game_info_band_width, "field 'tvBandWidth'", NumberRollingTextView.class);
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_game_info_resolution, "field 'tvResolution'", TextView.class);
    target.tvFps = Utils.findRequiredViewAsType(source, R.id.tv_game_info_fps, "field 'tvFps'", TextView.class);
    target.tvDebugAccount = Utils.findRequiredViewAsType(source, R.id.tv_debug_account, "field 'tvDebugAccount'", TextView.class);
    target.tvDebugAppVer = Utils.findRequiredViewAsType(source, R.id.tv_debug_app_ver, "field 'tvDebugAppVer'", TextView.class);
    target.tvDebugChannel = Utils.findRequiredViewAsType(source, R.id.tv_debug_channel, "field 'tvDebugChannel'", TextView.class);
    target.tvDebugDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_debug_device_model, "field 'tvDebugDeviceModel'", TextView.class);
    target.tvDebugOsVer = Utils.findRequiredViewAsType(source, R.id.tv_debug_os_ver, "field 'tvDebugOsVer'", TextView.class);
    target.tvDebugIp = Utils.findRequiredViewAsType(source, R.id.tv_debug_app_ip, "field 'tvDebugIp'", TextView.class);
    target.tvDebugGameName = Utils.findRequiredViewAsType(source, R.id.debug_info_game_name, "field 'tvDebugGameName'", TextView.class);
    target.currentGameTab = Utils.findRequiredViewAsType(source, R.id.current_game_time, "field 'currentGameTab'", TextView.class);
    target.historyGame1Tab = Utils.findRequiredViewAsType(source, R.id.history_game1_time, "field 'historyGame1Tab'", TextView.class);
    target.historyGame2Tab = Utils.findRequiredViewAsType(source, R.id.history_game2_time, "field 'historyGame2Tab'", TextView.class);
    target.placeHolder1 = Utils.findRequiredViewAsType(source, R.id.palce_holder_1, "field 'placeHolder1'", TextView.class);
    target.placeHolder2 = Utils.findRequiredViewAsType(source, R.id.palce_holder_2, "field 'placeHolder2'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'mRecyclerView'", RecyclerView.class);
    // The two containers use the untyped lookup, so any view class is accepted and they are stored
    // as plain View.
    target.normalContainer = Utils.findRequiredView(source, R.id.normal_layout, "field 'normalContainer'");
    target.debugContainer = Utils.findRequiredView(source, R.id.debug_layout, "field 'debugContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so it can still be used to null
    // its views below.
    GameNetworkInofPlus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to the views, so it does not keep the old
    // view hierarchy reachable after unbind.
    target.tvAccount = null;
    target.tvAppVer = null;
    target.tvChannel = null;
    target.tvDeviceModel = null;
    target.tvOsVer = null;
    target.tvIp = null;
    target.tvGameTime = null;
    target.tvNetDelay = null;
    target.tvBandWidth = null;
    target.tvResolution = null;
    target.tvFps = null;
    target.tvDebugAccount = null;
    target.tvDebugAppVer = null;
    target.tvDebugChannel = null;
    target.tvDebugDeviceModel = null;
    target.tvDebugOsVer = null;
    target.tvDebugIp = null;
    target.tvDebugGameName = null;
    target.currentGameTab = null;
    target.historyGame1Tab = null;
    target.historyGame2Tab = null;
    target.placeHolder1 = null;
    target.placeHolder2 = null;
    target.mRecyclerView = null;
    target.normalContainer = null;
    target.debugContainer = null;
  }
}
