/*
 * Connects a GameMenuPanel to the views of its inflated layout. The constructor finds each view by
 * resource id inside a source view and stores it in a field of the panel, and unbind clears every
 * one of those fields again. The binding is made once, and unbind is called once when the panel
 * stops using its views, after which the binding no longer refers to the panel. Both methods are
 * meant for the UI thread.
 */
package com.tv.market.operator.view.gamemenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;
import com.tv.market.operator.view.debuginfo.GameNetworkInofPlus;
import com.tv.market.operator.view.gameoperation.KeyCodeLayout;

public class GameMenuPanel_ViewBinding implements Unbinder {
    /**
     * The panel whose fields are filled; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private GameMenuPanel target;

    /**
     * Source is the view searched by id. Every lookup is required, so a missing id, or a view of
     * another class under one of these ids, makes the Butter Knife helper throw here and leaves
     * the panel only partly bound. The quoted field text only names the field in that error.
     */
    @UiThread
    public GameMenuPanel_ViewBinding(GameMenuPanel target, View source) {
        this.target = target;

        // Typed lookups also cast the found view, so each field can keep its exact widget type.
        target.tvMenuTitle = Utils.findRequiredViewAsType(source, R.id.menu_des, "field 'tvMenuTitle'", TextView.class);
        target.virMouseSetText = Utils.findRequiredViewAsType(source, R.id.vir_mouse_set_stauts_text, "field 'virMouseSetText'", TextView.class);
        target.tvQrCodeRetryBtn = Utils.findRequiredViewAsType(source, R.id.retry_qr_code, "field 'tvQrCodeRetryBtn'", TextView.class);
        target.tvQrCodeRetryMsg = Utils.findRequiredViewAsType(source, R.id.failed_msg, "field 'tvQrCodeRetryMsg'", TextView.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
        target.icVirHandShankStatus = Utils.findRequiredViewAsType(source, R.id.icon_vir_hand_shank_status, "field 'icVirHandShankStatus'", ImageView.class);
        target.icRelHandShank = Utils.findRequiredViewAsType(source, R.id.icon_rel_hand_shank, "field 'icRelHandShank'", ImageView.class);
        target.icRelMouse = Utils.findRequiredViewAsType(source, R.id.icon_rel_mouse, "field 'icRelMouse'", ImageView.class);
        target.ivUseDevice = Utils.findRequiredViewAsType(source, R.id.iv_usb_device, "field 'ivUseDevice'", ImageView.class);
        target.ivHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'ivHelp'", ImageView.class);
        target.ivQrCodeFailed = Utils.findRequiredViewAsType(source, R.id.im_code_failed, "field 'ivQrCodeFailed'", ImageView.class);
        target.virMouseSetIcon = Utils.findRequiredViewAsType(source, R.id.vir_mouse_set_stauts_icon, "field 'virMouseSetIcon'", ImageView.class);
        // Bound as plain View, so only the id must exist, not any particular widget class.
        target.virMouseLayout = Utils.findRequiredView(source, R.id.vir_mouse_set_stauts, "field 'virMouseLayout'");
        target.remoteControlLayout = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'remoteControlLayout'");
        target.realityHandleView = Utils.findRequiredView(source, R.id.reality_handle_view, "field 'realityHandleView'");
        target.virtualHandleView = Utils.findRequiredView(source, R.id.virtual_handle_view, "field 'virtualHandleView'");
        target.qrCodeLayout = Utils.findRequiredView(source, R.id.layout_qr_code, "field 'qrCodeLayout'");
        target.qrCodeFailedLayout = Utils.findRequiredView(source, R.id.layout_qr_code_failed, "field 'qrCodeFailedLayout'");
        target.qrCodeRetryLoading = Utils.findRequiredViewAsType(source, R.id.qr_code_retry_loading, "field 'qrCodeRetryLoading'", ProgressBar.class);
        // The main menu and the sub menu are both MenuView lists, told apart only by their ids.
        target.mainMenuView = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'mainMenuView'", MenuView.class);
        target.subMenuView = Utils.findRequiredViewAsType(source, R.id.sub_menu, "field 'subMenuView'", MenuView.class);
        // Custom views from other packages are cast the same way, so the layout must declare
        // exactly these classes under these ids.
        target.gameNetworkInofPlus = Utils.findRequiredViewAsType(source, R.id.game_net_info_plus, "field 'gameNetworkInofPlus'", GameNetworkInofPlus.class);
        target.tvRemoteControlTip = Utils.findRequiredViewAsType(source, R.id.tv_remote_control_tip, "field 'tvRemoteControlTip'", TextView.class);
        target.ivRemoteControlBg = Utils.findRequiredViewAsType(source, R.id.iv_remote_control_bg, "field 'ivRemoteControlBg'", ImageView.class);
        target.btRemoteControlStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btRemoteControlStart'", Button.class);
        target.btRemoteControlReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btRemoteControlReset'", Button.class);
        target.mFrameKeyParent = Utils.findRequiredViewAsType(source, R.id.frame_key_parent, "field 'mFrameKeyParent'", FrameLayout.class);
        target.mKeyCodeLayout = Utils.findRequiredViewAsType(source, R.id.key_grid_select, "field 'mKeyCodeLayout'", KeyCodeLayout.class);
        target.tvNotConfig = Utils.findRequiredViewAsType(source, R.id.tv_not_config, "field 'tvNotConfig'", TextView.class);
        target.focus1px = Utils.findRequiredViewAsType(source, R.id.focus_1px, "field 'focus1px'", Button.class);
        target.realityHandleConnectTip = Utils.findRequiredViewAsType(source, R.id.reality_handle_connect_tip, "field 'realityHandleConnectTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameMenuPanel target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind call hit the check above.
        this.target = null;

        // Every field set in the constructor is cleared here. A field added to one list must be
        // added to the other, or the panel keeps a stale view after unbind.
        target.tvMenuTitle = null;
        target.virMouseSetText = null;
        target.tvQrCodeRetryBtn = null;
        target.tvQrCodeRetryMsg = null;
        target.ivQrCode = null;
        target.icVirHandShankStatus = null;
        target.icRelHandShank = null;
        target.icRelMouse = null;
        target.ivUseDevice = null;
        target.ivHelp = null;
        target.ivQrCodeFailed = null;
        target.virMouseSetIcon = null;
        target.virMouseLayout = null;
        target.remoteControlLayout = null;
        target.realityHandleView = null;
        target.virtualHandleView = null;
        target.qrCodeLayout = null;
        target.qrCodeFailedLayout = null;
        target.qrCodeRetryLoading = null;
        target.mainMenuView = null;
        target.subMenuView = null;
        target.gameNetworkInofPlus = null;
        target.tvRemoteControlTip = null;
        target.ivRemoteControlBg = null;
        target.btRemoteControlStart = null;
        target.btRemoteControlReset = null;
        target.mFrameKeyParent = null;
        target.mKeyCodeLayout = null;
        target.tvNotConfig = null;
        target.focus1px = null;
        target.realityHandleConnectTip = null;
    }
}
