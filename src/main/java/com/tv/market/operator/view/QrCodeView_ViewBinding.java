/*
 * Connects QrCodeView.qrCodeView to the img_qr_code view of the given source and clears it again
 * on unbind.
 */
package com.tv.market.operator.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tv.market.operator.R;

public class QrCodeView_ViewBinding implements Unbinder {
    private QrCodeView target;

    @UiThread
    public QrCodeView_ViewBinding(QrCodeView target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not an ImageView, rather than leaving the
        // field null.
        target.qrCodeView = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'qrCodeView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QrCodeView target = this.target;
        // A second unbind throws because the first nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qrCodeView = null;
    }
}
