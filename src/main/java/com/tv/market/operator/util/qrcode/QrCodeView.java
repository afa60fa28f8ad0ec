package com.tv.market.operator.util.qrcode;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public interface QrCodeView {

    boolean isBitmapReady();

    /**
     * 填充视图数据
     * @param imageView 二维码视图
     * @return true 表示展示成功，false表示展示失败
     */
    boolean showOn(@NonNull ImageView imageView);

    /** 0->init, 1->to scan, 2->error, 3->error finally */
    int getStatus();

    /**
     * Implementations may start polling here, so set the code data first.
     */
    void setScanListener(ScanListener listener);

}
