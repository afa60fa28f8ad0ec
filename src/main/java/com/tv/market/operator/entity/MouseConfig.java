package com.tv.market.operator.entity;

/**
 * One scripted mouse-assist step of a game: its event type and value and a screen point.
 */
public class MouseConfig {
    private int id;
    private int eventType;
    private String eventValue;
    private int eventIntValue;
    private float x;
    private float y;

    public int getId() {
        return id;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getEventIntValue() {
        return eventIntValue;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
