/*
 * Builds one analytics event as JSON and posts it, form-encoded with the app key, to the server
 * URL plus "/i?" on a new background thread. postEventData gathers a strictly increasing
 * timestamp, the hour and the day of week. toJSON turns these and the caller's map into the event
 * object. ConnectionProcessor builds the request body from it, and its run method sends that body
 * through urlConnectionForEventData. Failed posts are only logged and counted in the static
 * errorCount; nothing is retried.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ly.lycp.LycpManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCountly {

    private static final String TAG = "HttpCountly";

    private final static String COUNT_KEY = "count";
    private final static String TIMESTAMP_KEY = "timestamp";
    private final static String HOUR = "hour";
    private final static String DAY_OF_WEEK = "dow";
    private final static String KEY_KEY = "key";
    private final static String SEGMENTATION_KEY = "segmentation";
    private final static String SUM_KEY = "sum";
    private final static String DUR_KEY = "dur";
    private final static int CONNECT_TIMEOUT_IN_MILLISECONDS = 3000;
    private final static int READ_TIMEOUT_IN_MILLISECONDS = 3000;

    /**
     * Chosen once in the constructor: the manager's configured URL when it is non-empty, otherwise
     * defaultUrl.
     */
    private final String serverURL_;
    private final String appKey;

    /**
     * Event duration, sent only when positive
     */
    public double dur;

    /**
     *  Default sum value for events
     */
    public double sum;

    /**
     * Last timestamp handed out, shared by all instances and updated only inside the synchronized
     * currentTimestampMs.
     */
    private static long lastTsMs = 0;
    protected static String salt;
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Counts non-2xx responses and exceptions from every instance; it is incremented under the
     * class lock.
     */
    public static int errorCount = 0;

    private Context mContext;

    public HttpCountly(Context mContext, String defaultUrl, String appKey) {
        this.mContext = mContext;
        String testURL = LycpManager.getInstance().getCountlyUrl();
        if(TextUtils.isEmpty(testURL)){
            if(TextUtils.isEmpty("")){
                serverURL_ = defaultUrl;
            }else{
                serverURL_ = "";
            }
        }else{
            serverURL_ = testURL;
        }
        this.appKey = appKey;
    }

    /**
     * Always returns true because the post runs asynchronously. The header map is sent as the
     * event's segmentation, and records as its count.
     */
    public boolean postEventData(final String eventData, Map<String, String> header, int records) {
        long timestamp = currentTimestampMs();
        int hour = currentHour();
        int dow = currentDayOfWeek();
        JSONObject eventElement = toJSON(eventData, records, timestamp, hour, dow, header);
        ConnectionProcessor cp = new ConnectionProcessor(eventElement.toString());
        new Thread(cp).start();
        return true;
    }

    /**
     * Returns a timestamp strictly greater than the previous one, so two calls within millisecond
     * 1000 give 1000 and 1001. ConnectionProcessor takes another one for the body, so that value
     * is later than the event's own timestamp.
     */
    static synchronized long currentTimestampMs() {
        long ts = System.currentTimeMillis();
        while(lastTsMs >= ts) {
            ts++;
        }
        lastTsMs = ts;
        return ts;
    }

    /**
     * If UTF-8 is reported as unsupported, the raw string is sent unencoded.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    static int currentDayOfWeek() {
        // Java Calendar: SUNDAY = 1, MONDAY = 2, ... SATURDAY = 7
        // server dow: Java dow - 1 (Sunday = 0)
        int dow = 0;
        switch(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dow = 1;
                break;
            case Calendar.TUESDAY:
                dow = 2;
                break;
            case Calendar.WEDNESDAY:
                dow = 3;
                break;
            case Calendar.THURSDAY:
                dow = 4;
                break;
            case Calendar.FRIDAY:
                dow = 5;
                break;
            case Calendar.SATURDAY:
                dow = 6;
                break;
            default:
                dow = 0;
        }
        return dow;
    }

    /**
     * sum is always written (0.0 unless set), while dur is written only when positive. A
     * JSONException is logged and the partly filled object is returned, so the caller always gets
     * an object.
     */
    JSONObject toJSON(String event, int count, long timestamp, int hour, int dow, Map segmentation) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_KEY, event);
            json.put(COUNT_KEY, count);
            json.put(TIMESTAMP_KEY, timestamp);
            json.put(HOUR, hour);
            json.put(DAY_OF_WEEK, dow);

            if (segmentation != null){
                json.put(SEGMENTATION_KEY, new JSONObject(segmentation));
            }
            json.put(SUM_KEY, sum);
            if (dur > 0) {
                json.put(DUR_KEY, dur);
            }
        } catch (JSONException ignored) {
            LogUtils.e(TAG, "Got exception converting an Event to JSON", ignored);
        }
        return json;
    }

    /**
     * Sends event data on a background thread.
     */
    public class ConnectionProcessor implements Runnable {
        /**
         * Holds the complete form-encoded request body built by the constructor.
         */
        private String eventData;
        public ConnectionProcessor(String eventData) {
            String timestampStr = Long.toString(currentTimestampMs());
            String hourStr = Integer.toString(currentHour());
            String dowStr = Integer.toString(currentDayOfWeek());
            // The event JSON is wrapped in a one-element array under events, as in
            // app_key=K&timestamp=...&events=[{...}].
            this.eventData = "app_key=" + urlEncode(appKey) + "&timestamp=" + timestampStr + "&hour=" + hourStr + "&dow=" + dowStr + "&events=" + urlEncode("[" + eventData + "]");
        }

        @Override
        public void run() {
            URLConnection conn = null;
            try {
                // The body is already written when this returns, so connect and getResponseCode
                // only complete the exchange.
                conn = urlConnectionForEventData(eventData);
                conn.connect();
                boolean ok = true;
                int responseCode = 0;
                if (conn instanceof HttpURLConnection) { // Will always be true
                    responseCode = ((HttpURLConnection) conn).getResponseCode();
                    // Only 2xx counts as success. Every other code is logged at info, and codes in
                    // the 4xx range are logged again at error level.
                    ok = responseCode >= 200 && responseCode < 300;
                    if (!ok) {
                        synchronized (HttpCountly.class) { errorCount++; }
                        LogUtils.i(TAG, "HTTP error response code was " + responseCode + " from submitting event data: " + eventData);
                    }
                }
                if (ok)
                    LogUtils.d(TAG, "ok ->" + eventData);
                else if ((responseCode >= 400 && responseCode < 500)) {
                    LogUtils.e(TAG, "fail " + responseCode +" ->" + eventData);
                }
            } catch (Exception e) {
                synchronized (HttpCountly.class) { errorCount++; }
                LogUtils.e(TAG, "Got exception while trying to submit event data: " + eventData, e);
            } finally {
                if (conn != null && conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
        }
    }

    /**
     * Each byte becomes two hex digits, high nibble first, and the result is lowercased. For
     * example, the byte 0xAF yields "af", so the output is twice as long as the input.
     */
    public static String bytesToHex(byte[] bytes) {

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 of the string's UTF-8 bytes, or null if hashing
     * fails.
     */
    private static String sha1Hash(String toHash) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            hash = bytesToHex(bytes);
        } catch (Throwable e) {
            LogUtils.e(TAG, "Cannot tamper-protect params" + e);
        }
        return hash;
    }

    /**
     * Opens a POST to serverURL_ + "/i?" with 3 s connect and read timeouts and caching off. It
     * writes the body as UTF-8 and closes the stream before returning the still-open connection.
     */
    URLConnection urlConnectionForEventData(String eventData) throws IOException {
        String urlStr =  serverURL_ + "/i?";
        HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_IN_MILLISECONDS);
        connection.setReadTimeout(READ_TIMEOUT_IN_MILLISECONDS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("GET");
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(eventData);
        writer.flush();
        writer.close();
        os.close();
        return connection;
    }
}
