/*
 * Holds process-wide long values, one per named stage, which other code assigns directly.
 * logString renders them as a single log line.
 */
package com.ly.lycp.utils;

public class TimeUtil {
    public static long ConfigRequst;
    public static long ConfigRespone;

    public static long CloudPoneInfoRequst;
    public static long CloudPoneInfoRespone;

    public static long Access;

    public static long ConnectRequst;

    public static long RefreshRequst;
    public static long StreamUrl;
    public static long MediaCodecCreate;
    public static long FirstFrameArrival;


    public static String logString(){
        // The output is "Name:value" pairs joined by commas with no trailing comma; any field
        // never assigned prints as 0.
        StringBuilder sb = new StringBuilder();
        sb.append("ConfigRequst:").append(ConfigRequst).append(",");
        sb.append("ConfigRespone:").append(ConfigRespone).append(",");

        sb.append("CloudPoneInfoRequst:").append(CloudPoneInfoRequst).append(",");
        sb.append("CloudPoneInfoRespone:").append(CloudPoneInfoRespone).append(",");

        sb.append("Access:").append(Access).append(",");

        sb.append("ConnectRequst:").append(ConnectRequst).append(",");

        sb.append("RefreshRequst:").append(RefreshRequst).append(",");
        sb.append("StreamUrl:").append(StreamUrl).append(",");
        sb.append("MediaCodecCreate:").append(MediaCodecCreate).append(",");
        sb.append("FirstFrameArrival:").append(FirstFrameArrival);
        return sb.toString();
    }


}
