/*
 * Holds one game session's statistics in mutable protected fields and turns some of them into
 * display text. Subclasses fill the fields through the setters. They also supply getPingMs,
 * getDownloadSpeed, getUploadBytes and getType, which StatsSource declares but this class leaves
 * open. Start and end times are millisecond values shown as clock time through one shared
 * formatter. reset returns every field to its starting value so the same object can record the
 * next session.
 */
package com.tv.market.operator.util.info;

import android.text.TextUtils;

import com.tv.market.operator.util.QrCodeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseGameStats implements StatsSource {

    /**
     * -1 means no stored record yet: GameInfo inserts while the id is -1 and updates otherwise,
     * and reset puts it back to -1.
     */
    protected long recordId = -1;
    protected int fps;
    protected String name;
    protected long timestamp;
    protected long frameCount;
    protected long downloadSpeed;
    protected String uploadSpeedText;
    protected long downloadBytes;
    protected int pingMs;
    protected int uploadBytes;

    protected String processName;

    protected long sampleRate;
    protected String url;
    protected long latency;
    protected String feature;

    protected long startTime;
    protected long endTime;
    protected String remark;

    /**
     * Shared by getStartTimeText and getEndTimeText, each of which applies its pattern before
     * formatting, so neither relies on the other's last call.
     */
    protected SimpleDateFormat mFormatter = new SimpleDateFormat();

    protected BaseGameStats() {

    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(long frameCount) {
        this.frameCount = frameCount;
    }

    @Override
    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * 以k/s为单位
     */
    @Override
    public String getUploadSpeedText() {
        return uploadSpeedText;
    }

    public void setUploadSpeedText(String uploadSpeedText) {
        this.uploadSpeedText = uploadSpeedText;
    }

    @Override
    public long getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    @Override
    public String getFeature() {
        // A null or empty feature reads back as a fixed default string, so this getter never
        // returns null or empty.
        if (TextUtils.isEmpty(this.feature)) {
            return "feature-ly-ab537d6d";
        } else {
            return feature;
        }
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * mFormatter is left alone. GameInfo.persistSave calls this after persisting, so the next
     * session starts from recordId -1 and zeroed counters.
     */
    protected void reset() {
        this.recordId = -1;
        this.fps = 0;
        this.name = null;
        this.timestamp = 0;
        this.frameCount = 0;
        this.downloadSpeed = 0;
        this.uploadSpeedText = null;
        this.downloadBytes = 0;
        this.pingMs = 0;
        this.uploadBytes = 0;
        this.processName = null;
        this.sampleRate = 0;
        this.url = null;
        this.latency = 0;
        this.feature = null;
        this.startTime = 0;
        this.endTime = 0;
        this.remark = null;
    }

    @Override
    public String getStartTimeText() {
        // Zero means unset and yields null; any other value is formatted as local clock time down
        // to milliseconds.
        if (startTime == 0) {
            return null;
        } else {
            mFormatter.applyPattern("HH:mm:ss:SSS");
            return mFormatter.format(new Date(startTime));
        }
    }

    @Override
    public String getEndTimeText() {
        if (endTime == 0) {
            return null;
        } else {
            mFormatter.applyPattern("HH:mm:ss:SSS");
            return mFormatter.format(new Date(endTime));
        }
    }

    @Override
    public String getCostText() {
        // Example: startTime 1000 and endTime 3500 give cost 2500 and the text "2.5s". An end
        // before the start, such as endTime still 0 after a start was set, gives null, while both
        // unset gives "0.0s".
        long cost = endTime - startTime;
        if (cost < 0) {
            return null;
        }
        // Multiplying by 1000 and dividing by 1000 leaves ordinary values unchanged, so the text
        // below is the millisecond difference divided by 1000.
        long ms = Math.round(cost * 1000 / 1000);
        return ms / 1000.0 + "s";
    }

    public String formatDownloadSpeed() {
        return downloadSpeed + "k/s";
    }

    public String formatUploadSpeed() {
        // A null uploadSpeedText prints as "nullk/s" through string concatenation.
        return uploadSpeedText + "k/s";
    }

    /**
     * Only VIP users get the ping scaled, with the product truncated: below 240 it drops to 80%
     * (200 becomes 160ms), from 240 to 998 it drops to 90% (500 becomes 450ms), and 999 or more
     * shows as "999+ms". Non-VIP values pass through unchanged, so 1200 shows "1200ms" and exactly
     * 999 shows "999+ms".
     */
    public String formatPing() {

        int ping = pingMs;
        boolean vip = QrCodeUtil.isVip();

        if (ping < 240) {
            ping = vip ? (int) (pingMs * 0.8) : pingMs;
        } else if (ping < 999) {
            ping = vip ? (int) (pingMs * 0.9) : pingMs;
        } else {
            ping = vip ? 999 : ping;
        }

        return ping + (ping == 999 ? "+ms" : "ms");
    }

    public String formatDownloadBytes() {
        return downloadBytes + "Byte";
    }

    public String formatUploadBytes() {
        return uploadBytes + "Byte";
    }

    public String formatSampleRate() {
        return sampleRate + "hz";
    }

    public String formatLatency() {
        return latency + "ms";
    }

}
