/*
 * Compound view that inflates an image layout and binds its ImageView through ButterKnife; it also
 * obtains the QrCodeManager instance when built. Both constructors run the same init.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tv.market.operator.R;
import com.tv.market.operator.util.qrcode.QrCodeManager;

public class QrCodeView extends RelativeLayout {

    /**
     * Filled by QrCodeView_ViewBinding during ButterKnife.bind.
     */
    @BindView(R.id.img_qr_code)
    ImageView qrCodeView;

    private QrCodeManager qrCodeFactory;

    public QrCodeView(Context context) {
        super(context);
        init();
    }

    public QrCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    private void init() {
        qrCodeFactory = QrCodeManager.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.view_qr_code, this);
        // Binding has to follow inflation, since the binding looks up img_qr_code among the
        // children just added.
        ButterKnife.bind(this);

    }

}
