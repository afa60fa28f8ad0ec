/*
 * Describes one named on-screen control layout, holding one PointCoord per gamepad button,
 * direction key, trackball, number key and composite control; buttonFn is a plain int and imageURL
 * a string.
 */
package com.ly.lycp.beans;

/**
 * Describe:立即游戏界面按钮映射
 */
public class ButtonMappings {

    public String mappingName;
    
    public PointCoord buttonX;
    public PointCoord buttonY;
    public PointCoord buttonB;
    public PointCoord buttonA;
    public PointCoord buttonL1;
    public PointCoord buttonR1;
    public PointCoord buttonL2;
    public PointCoord buttonR2;

    public PointCoord buttonUp;
    public PointCoord buttonDown;
    public PointCoord buttonLeft;
    public PointCoord buttonRight;

    public PointCoord trackBallL;
    public PointCoord trackBallR;

    public PointCoord buttonCenter;//lefttop,leftmiddle,leftbottom,rightmiddle

    public PointCoord buttonAB;//lefttop,leftbottom,righttop,rightbottom

    public PointCoord buttonNum0;
    public PointCoord buttonNum1;
    public PointCoord buttonNum2;
    public PointCoord buttonNum3;
    public PointCoord buttonNum4;
    public PointCoord buttonNum5;
    public PointCoord buttonNum6;
    public PointCoord buttonNum7;
    public PointCoord buttonNum8;
    public PointCoord buttonNum9;

    public int buttonFn;
    public String imageURL;
    public PointCoord buttonDirection;

    @Override
    public String toString() {
        // Builds a short log line from the name plus only buttonX, buttonA and buttonNum0,
        // skipping each one that is null; e.g. name "pad" with buttonX at (10, 20) and nothing
        // else gives "mappingName = pad:buttonX = (x = 10.0, y = 20.0)", and a null name prints as
        // "null".
        String string = "mappingName = " + mappingName;
        if (buttonX != null) {
            string = string + ":buttonX = (" + buttonX.toString() + ")";
        }
        if (buttonA != null) {
            string = string + ":buttonA = (" + buttonA.toString() + ")";
        }
        if (buttonNum0 != null) {
            string = string + ":buttonNum0 = (" + buttonNum0.toString() + ")";
        }
        return string;
    }
}
