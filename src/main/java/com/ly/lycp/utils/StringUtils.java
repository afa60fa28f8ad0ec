/*
 * Small text helpers that replace the first "|" in a string, format a millisecond duration with
 * localized hour, minute and second units, wrap text in a red HTML font tag, and strip whitespace.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ly.lycp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static String replaceString(String str, String subStr) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (TextUtils.isEmpty(subStr)) {
            return str;
        }
        Pattern p = Pattern.compile("\\|");

        Matcher m = p.matcher(str);
        // subStr is a Matcher replacement string, so any "$" or "\" in it is read as a group
        // reference or escape.
        return m.replaceFirst(subStr);
    }

    public static String formatTime(Context context, int ms) {

        String strHour = context.getString(R.string.ly_lycp_hour);
        String strMin = context.getString(R.string.ly_lycp_min);
        String strSec = context.getString(R.string.ly_lycp_second);
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds. Zero parts are left
        // out, leftover milliseconds are dropped, and anything under 1000 ms yields "".
        Integer hour = ms / hh;
        Integer minute = (ms - hour * hh) / mi;
        Integer second = (ms - hour * hh - minute * mi) / ss;

        StringBuffer sb = new StringBuffer();

        if (hour > 0) {
            sb.append(hour + strHour);
        }
        if (minute > 0) {
            sb.append(minute + strMin);
        }
        if (second > 0) {
            sb.append(second + strSec);
        }
        return sb.toString();
    }

    public static String formatStringWithHtml(String color) {
        return "<font color='#FF0032'>" + color + "</font>";
    }

    public static String replaceSpecialStr(String srcString) {
        String returnStr = "";
        if (srcString != null) {
            // \s already covers tab, CR and LF, so every whitespace character is removed; null
            // input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(srcString);
            returnStr = m.replaceAll("");
        }
        return returnStr;
    }
}
