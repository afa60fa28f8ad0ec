/*
 * Read-only view of one session's statistics and their display text. BaseGameStats implements most
 * of it, and sources such as GameInfo supply ping, download speed, upload bytes and type.
 */
package com.tv.market.operator.util.info;

public interface StatsSource {

    int getPingMs();

    long getDownloadSpeed();

    int getUploadBytes();

    int getType();

    long getRecordId();

    int getFps();

    String getName();

    long getTimestamp();

    long getFrameCount();

    long getDownloadBytes();

    String getProcessName();

    String getUploadSpeedText();

    long getSampleRate();

    String getUrl();

    long getLatency();

    String getFeature();

    long getStartTime();

    long getEndTime();

    String getRemark();

    String getStartTimeText();

    String getEndTimeText();

    String getCostText();

}
