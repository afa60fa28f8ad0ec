/*
 * Keeps one mark as a mutable value object in which every field has a getter and a setter; nothing
 * is checked, so x, y, keyCode and radiu take any value, and gameId and keyName stay null until
 * set.
 */
package com.tv.market.operator.entity;

/**
 * A remote-key mark on a game's key guide: where it sits, its size and the key it maps.
 */
public class KeyMarkModel {
    private String gameId;
    private float x;
    private float y;
    /**
     * An int key code, 0 when never set.
     */
    private int keyCode;
    private String keyName;
    private int radiu;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getRadiu() {
        return radiu;
    }

    public void setRadiu(int radiu) {
        this.radiu = radiu;
    }
}
