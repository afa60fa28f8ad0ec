/*
 * Play record read from dev_game and stored in inherited BaseGameStats fields. Three setters put
 * the net delay, bandwidth and frame rate columns into pingMs, downloadSpeed and uploadBytes, and
 * the overridden getters return those fields.
 */
package com.tv.market.operator.gamedb;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.util.info.BaseGameStats;

public class PlayRecord extends BaseGameStats {

    public PlayRecord(){}
    public void setNetDelay(int netDelay) {
        this.pingMs = netDelay;
    }

    @Override
    public int getPingMs() {
        return pingMs;
    }

    /**
     * Takes a long; readRecord passes an int from getInt, which widens.
     */
    public void setBandWidthUsed(long bandWidthUsed) {
        this.downloadSpeed = bandWidthUsed;
    }

    @Override
    public long getDownloadSpeed() {
        return downloadSpeed;
    }
    /**
     * The frame_rate column is kept in uploadBytes. DevGameDao writes it back from getUploadBytes,
     * so a save and reload keeps the value.
     */
    public void setFrameRate(int frameRate) {
        this.uploadBytes = frameRate;
    }

    @Override
    public int getUploadBytes() {
        return uploadBytes;
    }

    /**
     * Besides returning the text, each call writes it to the debug log through LogUtils.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(recordId).append("\n");
        sb.append("gameName:").append(name).append("\n");
        sb.append("playTime:").append(timestamp).append("\n");
        sb.append("endTime:").append(frameCount).append("\n");
        sb.append("bandWidthUsed:").append(downloadSpeed).append("\n");
        sb.append("peakBitRate:").append(uploadSpeedText).append("\n");
        sb.append("streamTotalSize:").append(downloadBytes).append("\n");
        sb.append("netDelay:").append(pingMs).append("\n");
        sb.append("frameRate:").append(uploadBytes).append("\n");
        sb.append("resolution:").append(processName).append("\n");
        sb.append("renderingRate:").append(sampleRate).append("\n");
        sb.append("cid:").append(url).append("\n");
        sb.append("avgDecode:").append(latency).append("\n");
        sb.append("sdkVer:").append(feature).append("\n");
        sb.append("sdkStartTime:").append(startTime).append("\n");
        sb.append("sdkWorkTime:").append(endTime).append("\n");
        sb.append("sdkInputUrl:").append(remark).append("\n");
        LogUtils.d("--DenGameEntry--  " + sb.toString());
        return sb.toString();
    }

    /**
     * Always 2, so DevGameDao.toValues writes type 2 for a PlayRecord and queryPlayRecords lists
     * such a row.
     */
    @Override
    public int getType() {
        return 2;
    }
}
