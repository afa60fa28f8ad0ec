/*
 * Told when a QR code view becomes available and when it expires.
 */
package com.tv.market.operator.util.qrcode;

public interface QrCodeCallback {

    void onReady(QrCodeView qrCode);

    void onExpired();

}
