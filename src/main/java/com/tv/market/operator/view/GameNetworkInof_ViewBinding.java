/*
 * Binding class that ButterKnife.bind(this) in GameNetworkInof's init resolves. Its constructor
 * copies each bound row and icon into the target's fields, and unbind nulls them again. There are
 * no click bindings, so no listener needs to be removed. An instance can be unbound only once.
 */
package com.tv.market.operator.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class GameNetworkInof_ViewBinding implements Unbinder {
  private GameNetworkInof target;

  @UiThread
  public GameNetworkInof_ViewBinding(GameNetworkInof target, View source) {
    this.target = target;

    target.graphicsEngine = Utils.findRequiredViewAsType(source, R.id.graphics_engine, "field 'graphicsEngine'", TextView.class);
    target.accountProtect = Utils.findRequiredViewAsType(source, R.id.account_protect, "field 'accountProtect'", TextView.class);
    target.networkSpeed = Utils.findRequiredViewAsType(source, R.id.net_work_speed, "field 'networkSpeed'", TextView.class);
    target.networkDelay = Utils.findRequiredViewAsType(source, R.id.net_work_delay, "field 'networkDelay'", TextView.class);
    target.tvDevice1 = Utils.findRequiredViewAsType(source, R.id.tv_device_1, "field 'tvDevice1'", TextView.class);
    target.tvDevice2 = Utils.findRequiredViewAsType(source, R.id.tv_device_2, "field 'tvDevice2'", TextView.class);
    target.tvDevice3 = Utils.findRequiredViewAsType(source, R.id.tv_device_3, "field 'tvDevice3'", TextView.class);
    target.tvDevice4 = Utils.findRequiredViewAsType(source, R.id.tv_device_4, "field 'tvDevice4'", TextView.class);
    target.vipSpeedUp = Utils.findRequiredViewAsType(source, R.id.tv_vip_speed_up, "field 'vipSpeedUp'", TextView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.ic_vip, "field 'vipIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameNetworkInof target = this.target;
    // Clearing target first makes a second unbind throw. After unbind, any panel refresh would
    // find the rows set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.graphicsEngine = null;
    target.accountProtect = null;
    target.networkSpeed = null;
    target.networkDelay = null;
    target.tvDevice1 = null;
    target.tvDevice2 = null;
    target.tvDevice3 = null;
    target.tvDevice4 = null;
    target.vipSpeedUp = null;
    target.vipIcon = null;
  }
}
