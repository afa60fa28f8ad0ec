package com.tv.market.operator.entity;

/**
 * The answer to a play request: server stopped or not, the user's fee type, the play time left
 * and the cloud-game token, with the stop notice's texts and times.
 */
public class GameConfigBean {
    private int isStopServer;
    private int userType;
    private int userTypeFee;
    private long playTime;
    private String cToken;
    private int mouseMode;
    private String title;
    private String description;
    private String beginTime;
    private String endTime;

    public int getIsStopServer() {
        return isStopServer;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserTypeFee() {
        return userTypeFee;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getcToken() {
        return cToken;
    }

    public int getMouseMode() {
        return mouseMode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
