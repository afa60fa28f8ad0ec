/*
 * Connects a GameOperationGuideDialog to the views of its inflated layout by looking up each
 * resource id inside the given source view and storing the result in the dialog's matching field.
 * The constructor does every lookup at once, and unbind later clears the same fields, so the
 * dialog may rely on them only between those two calls. Every lookup is required: a missing id, or
 * a view of the wrong class in the typed lookups, makes ButterKnife throw and construction fail,
 * and the error names the field from the description string.
 */
package com.tv.market.operator.view.gameoperation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class GameOperationGuideDialog_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are filled. unbind sets it to null, and that is how a second unbind
     * is detected.
     */
    private GameOperationGuideDialog target;

    /**
     * Must run on the UI thread after a layout holding all these ids has been inflated into
     * source. The dialog's fields must not be private, because this class writes them directly.
     */
    @UiThread
    public GameOperationGuideDialog_ViewBinding(GameOperationGuideDialog target, View source) {
        this.target = target;

        // Typed lookup that fails if the view with this id is not a RecyclerView, so changing the
        // layout element's class also requires changing the field type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_operation_list, "field 'mRecyclerView'", RecyclerView.class);
        // Untyped lookups, here and for the other layout and handle fields, store a plain View and
        // do no class check.
        target.realityHandleView = Utils.findRequiredView(source, R.id.reality_handle_view, "field 'realityHandleView'");
        target.virtualHandleView = Utils.findRequiredView(source, R.id.virtual_handle_view, "field 'virtualHandleView'");
        target.qrCodeLayout = Utils.findRequiredView(source, R.id.layout_qr_code, "field 'qrCodeLayout'");
        target.remoteControlLayout = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'remoteControlLayout'");
        target.ivQrCodeFailed = Utils.findRequiredViewAsType(source, R.id.im_code_failed, "field 'ivQrCodeFailed'", ImageView.class);
        target.qrCodeFailedLayout = Utils.findRequiredView(source, R.id.layout_qr_code_failed, "field 'qrCodeFailedLayout'");
        target.qrCodeRetryLoading = Utils.findRequiredViewAsType(source, R.id.qr_code_retry_loading, "field 'qrCodeRetryLoading'", ProgressBar.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'",  ImageView.class);
        target.tvQrCodeRetryBtn = Utils.findRequiredViewAsType(source, R.id.retry_qr_code, "field 'tvQrCodeRetryBtn'", TextView.class);
        target.tvQrCodeRetryMsg = Utils.findRequiredViewAsType(source, R.id.failed_msg, "field 'tvQrCodeRetryMsg'", TextView.class);
        target.ivUseDevice = Utils.findRequiredViewAsType(source, R.id.iv_usb_device, "field 'ivUseDevice'", ImageView.class);
        target.tvRemoteControlTip = Utils.findRequiredViewAsType(source, R.id.tv_remote_control_tip, "field 'tvRemoteControlTip'", TextView.class);
        target.ivRemoteControlBg = Utils.findRequiredViewAsType(source, R.id.iv_remote_control_bg, "field 'ivRemoteControlBg'", ImageView.class);
        target.btRemoteControlStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btRemoteControlStart'", Button.class);
        target.btRemoteControlReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btRemoteControlReset'", Button.class);
        target.mFrameKeyParent = Utils.findRequiredViewAsType(source, R.id.frame_key_parent, "field 'mFrameKeyParent'", FrameLayout.class);
        // The layout must declare the custom key grid from this package under this id, or the cast
        // fails.
        target.mKeyCodeLayout = Utils.findRequiredViewAsType(source, R.id.key_grid_select, "field 'mKeyCodeLayout'", KeyCodeLayout.class);
        target.tvNotConfig = Utils.findRequiredViewAsType(source, R.id.tv_not_config, "field 'tvNotConfig'", TextView.class);
        target.virtualHandleToast = Utils.findRequiredViewAsType(source, R.id.virtual_handle_toast_tip, "field 'virtualHandleToast'", TextView.class);
        target.realityHandleToast = Utils.findRequiredViewAsType(source, R.id.reality_handle_toast_tip, "field 'realityHandleToast'", TextView.class);
        target.realityHandleConnectTip = Utils.findRequiredViewAsType(source, R.id.reality_handle_connect_tip, "field 'realityHandleConnectTip'", TextView.class);
        // Any field added to both the dialog and the layout needs a lookup line here and a
        // matching null assignment in unbind.
        target.focus1px = Utils.findRequiredViewAsType(source, R.id.focus_1px, "field 'focus1px'", Button.class);
    }

    /**
     * Drops every view reference so the dialog no longer holds the inflated views. It may be
     * called only once per binding.
     */
    @Override
    @CallSuper
    public void unbind() {
        GameOperationGuideDialog target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the binding itself also lets go of the dialog.
        this.target = null;

        target.mRecyclerView = null;
        target.realityHandleView = null;
        target.virtualHandleView = null;
        target.qrCodeLayout = null;
        target.remoteControlLayout = null;
        target.ivQrCodeFailed = null;
        target.qrCodeFailedLayout = null;
        target.qrCodeRetryLoading = null;
        target.ivQrCode = null;
        target.tvQrCodeRetryBtn = null;
        target.tvQrCodeRetryMsg = null;
        target.ivUseDevice = null;
        target.tvRemoteControlTip = null;
        target.ivRemoteControlBg = null;
        target.btRemoteControlStart = null;
        target.btRemoteControlReset = null;
        target.mFrameKeyParent = null;
        target.mKeyCodeLayout = null;
        target.tvNotConfig = null;
        target.virtualHandleToast = null;
        target.realityHandleToast = null;
        target.realityHandleConnectTip = null;
        target.focus1px = null;
    }
}
