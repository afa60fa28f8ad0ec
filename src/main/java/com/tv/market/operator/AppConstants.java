package com.tv.market.operator;

public class AppConstants {
    /**
     * The app's log tag.
     */
    public static final String TAG = "TvMarket";
}
