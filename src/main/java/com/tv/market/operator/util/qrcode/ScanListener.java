/*
 * Told once polling sees the QR code scanned.
 */
package com.tv.market.operator.util.qrcode;

public interface ScanListener {

    void onScanned();

}
