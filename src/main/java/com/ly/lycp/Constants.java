package com.ly.lycp;

import android.graphics.Color;

/**
 * Settings of the cloud-game client: storage paths set by init, the client type sent to the
 * service, values the configuration answer fills in, and the log and feature switches.
 */
public class Constants {
    /** Advert and data folders; init fills them once while ADVERT_PATH is empty. */
    public static String ADVERT_PATH = "";
    public static String DATA_PATH = "";
    /** Client type sent to the service: Android is 0. */
    public static final int ANDROID_TYPE = 0;
    /** Background of the video view while loading; the config meta "loading_bg_color_value" sets it. */
    public static int LOADING_BG = Color.BLACK;
    /** Lowest bit rate the service allows, from the config answer; empty means no limit. */
    public static String MINIMUM_BITRATE = "";
    /** Answers carry their data AES-encrypted and Base64-encoded. */
    public static final boolean USE_AES_ENCRYPT = true;
    public static boolean IS_DEBUG = false;
    public static boolean IS_INFO = true;
    public static boolean IS_ERROR = true;
    /** Set by the first speed-test result after a play; the next result is then checked against the minimum. */
    public static boolean PLAY_PREPARE = false;
    /** Lets getInputUrl hand the input URL out, for the phone-controller QR code. */
    public static boolean GET_INPUT = true;
}
