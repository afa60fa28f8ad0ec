/*
 * Static helpers grouped here by use: a client id kept in SPUtils and built from device
 * identifiers, tab-joined encrypted payloads, sorting and renaming of LycpManager resolution
 * lists, thumbnail URL building and loading through ImageLoader, and HTML text for durations and
 * dates. getClientId stores a generated id under "clientId" on first use. getEncryptKey reads that
 * id back, so every encodeData result depends on the persisted value. The duration helpers form a
 * chain: splitDuration breaks milliseconds into units, highlightNumber wraps each number in
 * markup, and buildDurationHtml joins the pieces.
 */
package com.tv.market.operator.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.ly.lycp.LycpManager;
import com.ly.lycp.beans.ResolutionInfo;
import com.talratra.mybaselib.util.CipherUtils;
import com.talratra.mybaselib.util.PermissionUtils;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CommonUtils {
    /**
     * Tries three sources in turn and moves on whenever StringUtils.isEmpty rejects the previous result. The last
     * result is returned even if it is rejected too.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        String deviceId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
        if (com.blankj.utilcode.util.StringUtils.isEmpty(deviceId)) {
            deviceId = com.blankj.utilcode.util.PhoneUtils.getDeviceId();
            if (com.blankj.utilcode.util.StringUtils.isEmpty(deviceId)) {
                deviceId = com.blankj.utilcode.util.DeviceUtils.getMacAddress();
            }
        }
        return deviceId;
    }

    /**
     * When no device id is available, the id is a random UUID with its dashes removed, which is 32
     * hex characters. An id of 20 or more characters is returned unchanged.
     */
    @SuppressLint("MissingPermission")
    private static String generateClientId() {


        String deviceId = getDeviceId();

        if (com.blankj.utilcode.util.StringUtils.isEmpty(deviceId)) {
            // Removing the dashes leaves 32 characters, enough to pass the 20-character check in
            // getEncryptKey.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            return deviceId;
        }

        if (deviceId.length() >= 20) {
            return deviceId;
        }
        // Shorter ids are padded with PhoneUtils.getDeviceId() when READ_PHONE_STATE is granted and that padding reaches
        // 20 characters, and with eight zeros otherwise. In the zero case a 15-character id becomes 23 characters.
        if (PermissionUtils.hasPermission(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), Manifest.permission.READ_PHONE_STATE)
                && (deviceId + com.blankj.utilcode.util.PhoneUtils.getDeviceId()).length() >= 20)
            return deviceId + com.blankj.utilcode.util.PhoneUtils.getDeviceId();
        else
            return deviceId + "00000000";
    }

    /**
     * An id is generated and saved only when none is stored, so later calls return the same value
     * until the stored entry is cleared. The result is always read back from SPUtils rather than
     * taken straight from generateClientId.
     */
    public static String getClientId() {
        if (com.blankj.utilcode.util.StringUtils.isEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("clientId")))
            com.blankj.utilcode.util.SPUtils.getInstance().put("clientId",
                    generateClientId());

        return com.blankj.utilcode.util.SPUtils.getInstance().getString("clientId");
    }


    /**
     * Joins the items with tabs, writing an empty field for each null item, then encrypts the text
     * with getEncryptKey. For ["a", null, "c"] the plain text is a, tab, tab, c. A null or empty
     * list returns an empty string without encrypting anything.
     */
    public static String encodeData(List<String> list) {
        StringBuffer dataBuffer = new StringBuffer();
        String result = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    dataBuffer.append(list.get(i) == null ? "" : list.get(i));
                } else {
                    dataBuffer.append(list.get(i) == null ? "\t" : list.get(i) + "\t");
                }
            }
            com.blankj.utilcode.util.LogUtils.d(new Object[]{"--dataBuffer--" + dataBuffer});
            result = CipherUtils.encrypt(getEncryptKey(), dataBuffer.toString());
            com.blankj.utilcode.util.LogUtils.d(new Object[]{"--dataBuffer-encode--" + result});
        }
        return result;
    }


    /**
     * Takes the 16 characters at indices 3 through 18 of the client id. For a 32-character UUID id
     * this is characters 3 to 18. Ids shorter than 20 characters give an empty string.
     */
    private static String getEncryptKey() {
        String clientId = getClientId();
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(clientId) && clientId.length() >= 20) {
            return clientId.substring(3, 19);
        }
        return "";
    }


    /**
     * Integer division truncates, so 119999 ms gives 1 minute and -119999 ms gives -1.
     */
    public static long minutesFromMillis(long millis) {
        long finalTime = 0;
        finalTime = (millis != 0 ? millis / 1000 / 60 : 0);
        com.blankj.utilcode.util.LogUtils.d(new Object[]{"--finalTime--" + finalTime});
        return finalTime;
    }


    /**
     * The division by 100 is exact in BigDecimal, so the scale follows the digits: 1234 gives
     * "12.34", 150 gives "1.5" and 100 gives "1".
     */
    @SuppressLint("DefaultLocale")
    public static String formatHundredths(int hundredths) {
        BigDecimal result = BigDecimal.valueOf(hundredths).divide(new BigDecimal(100));
        return result.toString();
    }

    /**
     * 根据码率、帧率排序
     */
    public static void sortResolutions(List<ResolutionInfo> mDefinitionList) {
        // Sorts in ascending order by frameRate, then by bitRate parsed as an int, so the highest
        // frame rate comes last. For example, (30, "2000") sorts before (30, "4000"), which sorts
        // before (60, "1000"). A bitRate that is not a decimal integer makes Integer.parseInt
        // throw NumberFormatException out of the sort.
        Collections.sort(mDefinitionList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {

                ResolutionInfo info1 = (ResolutionInfo) o1;
                ResolutionInfo info2 = (ResolutionInfo) o2;

                if (info1.frameRate > info2.frameRate)
                    return 1;
                else if (info1.frameRate == info2.frameRate &&
                        Integer.parseInt(info1.bitRate) > Integer.parseInt(info2.bitRate))
                    return 1;
                else if (info1.frameRate == info2.frameRate &&
                        Integer.parseInt(info1.bitRate) == Integer.parseInt(info2.bitRate))
                    return 0;
                else
                    return -1;
            }
        });
    }


    /**
     * Sorts the SDK's list in place by name with a Chinese Collator and returns that same list; a
     * null or empty list passes through unchanged. Names containing 标清 are renamed to 好标清 before
     * sorting, so the collator places them by that text, then set to exactly 标清 afterwards. Any
     * other text in such a name is lost.
     */
    public static List<ResolutionInfo> getResolutions() {
        List<ResolutionInfo> resolutionInfos = LycpManager.getInstance().getResolutionDatas();
        com.blankj.utilcode.util.LogUtils.d(new Object[]{"--resolutionDatas:"
                + (resolutionInfos == null ? 0 : resolutionInfos.size())});
        if (resolutionInfos != null && !resolutionInfos.isEmpty()) {
            for (ResolutionInfo resolutionInfo : resolutionInfos) {
                if (resolutionInfo.name.contains("标清")) {
                    resolutionInfo.name = "好标清";
                }
                com.blankj.utilcode.util.LogUtils.d(new Object[]{"--resolutionInfos:" + resolutionInfo.toString()});
            }
            Collections.sort(resolutionInfos, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ResolutionInfo info1 = (ResolutionInfo) o1;
                    ResolutionInfo info2 = (ResolutionInfo) o2;

                    Collator collator = Collator.getInstance(Locale.CHINESE);

                    return collator.compare(info1.name, info2.name);
                }
            });
            for (ResolutionInfo resolutionInfo : resolutionInfos) {
                if (resolutionInfo.name.contains("标清")) {
                    resolutionInfo.name = "标清";
                }
            }
            for (ResolutionInfo resolutionInfo : resolutionInfos) {
                com.blankj.utilcode.util.LogUtils.d(new Object[]{"--sort--resolutionInfos:" + resolutionInfo.toString()});
            }
        }
        return resolutionInfos;
    }

    /**
     * Appends an imageView2 query that fixes the larger side. Width 300 and height 200 give
     * url?imageView2/2/w/300; equal sizes use the height. When both are 0 the url is returned
     * unchanged, and an empty url gives an empty string.
     */
    public static String buildThumbnailUrl(String url, int width, int height) {
        if (com.blankj.utilcode.util.StringUtils.isEmpty(url)) {
            return "";
        }
        if (width == 0 && height == 0) {
            return url;
        }
        if (width > height)
            return url + "?imageView2/2/w/" + width;
        else
            return url + "?imageView2/2/h/" + height;
    }

    /**
     * The sizes come from the view's current width and height, which are 0 before layout, so an
     * unmeasured view requests the full-size url.
     */
    public static void loadThumbnail(ImageView imageView, String url) {
        String thumbnailUrl = buildThumbnailUrl(url, imageView.getWidth(), imageView.getHeight());
        ImageLoader.loadImage(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), thumbnailUrl, imageView);
    }

    /**
     * Builds the same url as loadThumbnail, but loads it through ImageLoader.loadBitmap, which
     * sets the bitmap on the view itself.
     */
    public static void showThumbnail(ImageView imageView, String url) {
        String thumbnailUrl = buildThumbnailUrl(url, imageView.getWidth(), imageView.getHeight());
        com.blankj.utilcode.util.LogUtils.d(new Object[]{"--thumbnailUrl--" + thumbnailUrl});
        ImageLoader.loadBitmap(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), thumbnailUrl, imageView);
    }

    /**
     * Picks an item with a new Random on each call. A null or empty list gives an empty string.
     */
    public static String getRandomToast(List<String> toasts) {
        if (toasts != null && !toasts.isEmpty()) {
            String toast = toasts.get(new Random().nextInt(toasts.size()));
            com.blankj.utilcode.util.LogUtils.d(new Object[]{"--getRandomToast--" + toast});
            return toast;
        }
        return "";
    }

    /**
     * Divides the remaining milliseconds by each unit in turn, from 365-day years down to seconds,
     * subtracting each unit's share before the next step and dropping leftover milliseconds. For
     * example, 90061000 ms gives 0 years, 1 day, 1 hour, 1 minute and 1 second. Negative input
     * returns null.
     */
    public static Map<String, Long> splitDuration(long duration) {
        if (duration < 0) return null;
        long year;
        long day;
        long hour;
        long minute;
        long second;
        // The long literal at the end makes the last multiplication long: 31536000 still fits in
        // int, and the product with 1000 is done in long.
        year = duration / (365 * 24 * 60 * 60 * 1000L);
        day = (duration -= (year * 365 * 24 * 60 * 60 * 1000L)) / (24 * 60 * 60 * 1000L);
        hour = (duration -= (day * 24 * 60 * 60 * 1000L)) / (60 * 60 * 1000L);
        minute = (duration -= (hour * 60 * 60 * 1000L)) / (60 * 1000);
        second = (duration -= (minute * 60 * 1000)) / 1000;
        Map<String, Long> map = new HashMap<>();
        map.put("years", year);
        map.put("days", day);
        map.put("hours", hour);
        map.put("minutes", minute);
        map.put("seconds", second);
        return map;
    }

    /**
     * 数字高亮显示
     */
    public static String highlightNumber(long num) {
        // Returns HTML markup, so the caller must render it as HTML for the colour, bold and size
        // tags to take effect.
        return "<font color='" + "#FBA000" + "'><b><big><big><big>" + num + "</big></big></big></b></font>";
    }

    /**
     * Years appear only when non-zero. Days, hours and minutes always appear, with a line break
     * after days. Seconds appear only when every larger unit is 0 and seconds are positive:
     * 90061000 ms shows 1 day, 1 hour and 1 minute with no seconds, while 5000 ms shows zeros and
     * then 5 seconds. Negative input returns null.
     */
    public static String buildDurationHtml(long duration) {
        String html = null;
        // 通过毫秒数计算出天数
        Map<String, Long> dateMap = splitDuration(duration);
        if (dateMap == null || dateMap.isEmpty()) {
            return null;
        }
        String year = "";
        if (dateMap.get("years") != 0) {
            year = highlightNumber(dateMap.get("years")) + " 年 ";
        }
        String days = highlightNumber(dateMap.get("days")) + " 天<br/>";
        String hours = highlightNumber(dateMap.get("hours")) + " 小时 ";
        String minutes = highlightNumber(dateMap.get("minutes")) + " 分钟 ";
        String seconds = (!(dateMap.get("years") == 0l && dateMap.get("days") == 0l
                && dateMap.get("hours") == 0l
                && dateMap.get("minutes") == 0l && dateMap.get("seconds") > 0l) ? ""
                : highlightNumber(dateMap.get("seconds")) + " 秒");
        html = year + days + hours + minutes + seconds;

        com.blankj.utilcode.util.LogUtils.dTag("--MethodUtils", new Object[]{"--html::" + html});
        return html;
    }


    /**
     * Reads the argument as an epoch timestamp in the device's default time zone, not as a length
     * of time. Calendar.MONTH is zero-based, which is why 1 is added to the month.
     */
    public static String buildDateHtml(long duration) {
        String html = null;
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(duration);
        // 年份
        int year = ca.get(Calendar.YEAR);
        // 月份
        int month = ca.get(Calendar.MONTH) + 1;
        // 日期
        int date = ca.get(Calendar.DATE);
        // The output is the year, a line break, the month and day, another line break, then a
        // fixed caption naming this as the VIP monthly start date.
        html = highlightNumber(year) + " 年<br/>" + highlightNumber(month) + " 月 " + highlightNumber(date) + " 日<br/>VIP包月生效日期";
        com.blankj.utilcode.util.LogUtils.dTag("--MethodUtils", new Object[]{"--html::" + html});
        return html;
    }


}
