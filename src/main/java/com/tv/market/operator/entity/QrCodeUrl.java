/*
 * Holds a session id and server URL with an expire value, and measures time left from the moment
 * that value was set.
 */
package com.tv.market.operator.entity;

public class QrCodeUrl {
    private String sessionId;
    private String serverUrl;
    private long sessionIdExpire;   // 二维码过期时间戳
    private long currentTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public long getSessionIdExpire() {
        return sessionIdExpire;
    }

    public void setSessionIdExpire(long sessionIdExpire) {
        this.sessionIdExpire = sessionIdExpire;
        // Reads the clock in the same call, so getVaildTime measures from this moment.
        currentTime = System.currentTimeMillis();
    }

    /**
     * Does not read the clock again: expire 1,060,000 set at 1,000,000 gives 60,000 however late
     * it is called, negative if already past, and sessionIdExpire itself if never set.
     */
    public long getVaildTime() {
        return sessionIdExpire - currentTime;
    }

    @Override
    public String toString() {
        return "QrCodeUrl{" +
                "sessionId=" + sessionId +
                ", serverUrl=" + serverUrl +
                ", sessionIdExpire=" + sessionIdExpire +
                '}';
    }
}
