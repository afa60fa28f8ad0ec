/*
 * Plain holder for one game table row, filled field by field by GameDao.
 */
package com.tv.market.operator.gamedb;

public class GameRecord {
    int id;
    int gameId;
    String gameName;
    String gameDes;
    long lastTime;
    long playTime;

    GameRecord() {
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * A positive value adds to the total; zero or a negative value replaces it, so addPlayTime(0)
     * resets playTime to 0.
     */
    public void addPlayTime(long playTime) {
        if (playTime > 0) {
            this.playTime += playTime;
        } else
            this.playTime = playTime;
    }
}
