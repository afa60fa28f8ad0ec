package com.tv.market.operator.entity;

/**
 * A phone-gamepad QR code for one of the split screens: its session, screen index and PNG bytes.
 */
public class QRResult {
    private String sessionId;
    private int index;
    private byte[] bytes;

    public String getSessionId() {
        return sessionId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
