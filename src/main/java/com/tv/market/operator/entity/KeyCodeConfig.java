/*
 * Pairs two int key codes with a button name and a centre point; every setter returns the same
 * instance, so a full entry can be built in one chained expression such as new
 * KeyCodeConfig().setKeyCode(k).setX(12.5).setY(40).
 */
package com.tv.market.operator.entity;

public class KeyCodeConfig {
    /**
     * 实际 android keyCode
     */
    private int keyCode;
    /**
     * 映射 android keyCode
     */
    private int mappingKeyCode;
    /**
     * 按钮名称
     */
    private String buttonName;

    /**
     * 视图中心点 X（dp）
     */
    private double x;

    /**
     * 视图中心点 Y（dp）
     */
    private double y;

    public int getMappingKeyCode() {
        return mappingKeyCode;
    }

    /**
     * Stores the value unchanged; nothing checks that it differs from keyCode, so a key may map to
     * itself.
     */
    public KeyCodeConfig setMappingKeyCode(int mappingKeyCode) {
        this.mappingKeyCode = mappingKeyCode;
        return this;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public KeyCodeConfig setKeyCode(int keyCode) {
        this.keyCode = keyCode;
        return this;
    }

    public String getButtonName() {
        return buttonName;
    }

    public KeyCodeConfig setButtonName(String buttonName) {
        this.buttonName = buttonName;
        return this;
    }

    public double getX() {
        return x;
    }

    public KeyCodeConfig setX(double x) {
        this.x = x;
        return this;
    }

    public double getY() {
        return y;
    }

    public KeyCodeConfig setY(double y) {
        this.y = y;
        return this;
    }
}
