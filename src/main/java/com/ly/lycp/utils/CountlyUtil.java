/*
 * Builds analytics events as key/value maps and either posts them through an HttpCountly instance
 * or, before setup, queues some of them for later. Callers set the public static context fields
 * (device, access key, network, channel, transaction), and recordEvent copies whichever are
 * non-empty into each event. init creates the sender once, sets mStart, then starts a background
 * thread that drains the queue. unInit clears the queue and turns posting off again, so events
 * recorded afterwards are queued or dropped.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ly.lycp.Constants;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 统计工具类
 */
public class CountlyUtil {

    private final static String TAG = "CountlyUtil";

    /**
     * True between a successful init and unInit; recordEvent reads it to decide between posting
     * now and queueing.
     */
    public static boolean mStart;

    public static String mResolutionID;//分辨率id

    /**
     * These public fields are read at the moment an event is recorded, so an event recorded before
     * a field is set simply lacks that key.
     */
    public static String mAccessKey;//access key id

    public static String mDeviceID;//device id

    public static String mNetStatus;//网络状态

    public static String mNetworkType;//网络类型

    /**
     * Base of the clientTransId value; recordEvent may append a per-call suffix to it.
     */
    public static String mTransid;//交易流水号

    /**
     * Counter handed out by getSEQ and reset by setSEQ.
     */
    private static int mSEQ;

    public static String mServerTimestamp;//服务器时间

    public static String mExtraId;//扩展ID

    public static String mChannelId;//渠道ID

    /**
     * Null until init succeeds; both recordEvent and the drain thread call it only after mStart is
     * set.
     */
    public static HttpCountly httpCountly;

    public static String processName;

    /**
     * 初始化统计
     *
     * @param appKey   应用key
     * @param url      采集地址
     */
    public static void  init(Context context, String appKey, String url) {
        LogUtils.i(TAG, "==init==="+appKey);
        try {
            // A second init while started is ignored, and any null argument leaves the utility
            // unstarted with nothing thrown.
            if (!mStart&&context != null&&appKey!=null&&url!=null){
                httpCountly = new HttpCountly(context,appKey,url);
                mStart =true;
                // mStart is already true here, so new events are posted directly while this call's
                // thread empties the backlog.
                sendCacheEvent();
            }
        }catch (Exception e){
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Holds event maps recorded before init; a concurrent queue because the drain thread polls it
     * while callers may still add.
     */
    private static ConcurrentLinkedQueue<Map> eventQueue = new ConcurrentLinkedQueue<Map>();

    /**
     * When false, recordEvent drops events instead of queueing them while unstarted.
     */
    private static boolean allowCache = true;

    /**
     * Turning caching off also discards everything already queued.
     */
    public static void closeCache(){
        allowCache = false;
        clearCache();
    }

    public static void openCache(){
        allowCache = true;
    }

    private static void clearCache(){
        eventQueue.clear();
    }
    /**
     * Returns the id stored under COUNTLY_DEVICE_ID if there is one; otherwise it reads the
     * platform ANDROID_ID, may replace it, and stores the result so later calls return the same
     * value.
     */
    private static String getAndroidID(Context context){
        String androidID = null;
        String deviceID = DataUtils.getSharedInstance(context).getPreferences(DataUtils.COUNTLY_DEVICE_ID,"");
        if(!TextUtils.isEmpty(deviceID)){
            LogUtils.d(TAG,"getAndroidID in sp");
            return deviceID;
        }
        androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id, this one specific value, or an id under 15 characters is replaced by a random
        // one.
        if(androidID == null || androidID.equals("9774d56d682e549c") || androidID.length() < 15){
            SecureRandom random = new SecureRandom();
            // A random 64-bit number in hex, with no leading zeros, so it can be shorter than 16
            // characters.
            androidID = new BigInteger(64, random).toString(16);
        }
        LogUtils.d(TAG,"getAndroidID new id");
        DataUtils.getSharedInstance(context).putPreferences(DataUtils.COUNTLY_DEVICE_ID,androidID);
        return androidID;
    }

    /**
     * 释放资源
     */
    public static void unInit() {
        LogUtils.i(TAG, "==unInit===");
        if (mStart){
            // Queued events are discarded on unInit rather than sent.
            clearCache();
            mStart =false;
        }

    }

    /**
     * Both short overloads funnel into the six-argument version with no event data and timestamp
     * 0.
     */
    public static void recordEvent(String eventID, String cloudID, String extraId, int transactionId){
        recordEvent(eventID,null,cloudID, extraId, transactionId);
    }

    public static void recordEvent(String eventID, String eventData,  String cloudID, String extraId, int transactionId) {
        recordEvent(eventID,eventData,0,cloudID, extraId, transactionId);
    }

    /**
     * 上报事件
     * @param eventID
     * @param eventData
     * @param timestamp  0 使用当前时间
     */
    public static void  recordEvent(String eventID, String eventData, long timestamp, String cloudID, String extraId, int transactionId) {
        LogUtils.i(TAG,"===recordEvent=="+eventID);
        String timeStamp = "";
        // A nonzero timestamp is sent as given; 0 means the current time in milliseconds.
        if(timestamp != 0){
            timeStamp = String.valueOf(timestamp+"");
        }else{
            timeStamp = String.valueOf(System.currentTimeMillis());
        }

        // Each key is added only when its value is non-empty, so the receiver sees missing keys
        // rather than empty strings.
        Map map = new HashMap();
        if(!TextUtils.isEmpty(eventID)){
            map.put("eventID", eventID);
        }
        if(!TextUtils.isEmpty(timeStamp)){
            map.put("timeStamp", timeStamp);
        }
        if(!TextUtils.isEmpty(mDeviceID)){
            map.put("deviceID", mDeviceID);
        }
        if(!TextUtils.isEmpty(cloudID)){
            map.put("cloudID", cloudID);
        }
        if(!TextUtils.isEmpty(mAccessKey)){
            map.put("accessKeyId", mAccessKey);
        }
        if(!TextUtils.isEmpty(mNetworkType)){
            map.put("networkType", mNetworkType);
        }
        if(!TextUtils.isEmpty(mNetStatus)){
            map.put("netStatus", mNetStatus);
        }
        if (!TextUtils.isEmpty(mChannelId)) {
            map.put("channel", mChannelId);
        }
        if(!TextUtils.isEmpty(eventData)){
            map.put("eventData", eventData);
        }
        if(!TextUtils.isEmpty(mExtraId)){
            map.put("extraId", mExtraId);
        }
        if(!TextUtils.isEmpty(Constants.ANDROID_TYPE+"")){
            map.put("key", Constants.ANDROID_TYPE+"");
        }
        // The extraId argument is sent as uid, while the static mExtraId is sent as extraId.
        if(!TextUtils.isEmpty(extraId)){
            map.put("uid", extraId);
        }
        if(!TextUtils.isEmpty(mServerTimestamp)){
            map.put("serverTimestamp",mServerTimestamp);
        }
        if(!TextUtils.isEmpty(mTransid)){
            // With mTransid "abc" and transactionId 3 this gives "abc.3"; a transactionId of 0 or
            // less gives "abc".
            map.put("clientTransId",mTransid+(transactionId > 0 ? "."+transactionId : ""));
        }

        if (mStart){
            try {
                LogUtils.i(TAG,"===recordEvent=="+eventID+"==clientTransId=="+map.get("clientTransId")+"==serverTimestamp=="+mServerTimestamp+"==timeStamp=="+timeStamp+"==did=="+mDeviceID+"==cid=="+cloudID+"==accessKey=="+mAccessKey+"==networkType=="+mNetworkType+"==netStatus=="+mNetStatus+"==channel id=="+mChannelId+"==extra id=="+mExtraId+"==uid=="+extraId+"==eventData=="+eventData);
                // A failure here is only logged; the event is not queued for retry.
                httpCountly.postEventData("LYCPAndroidEvent",map,1);
            }catch (Exception e){
                LogUtils.e(TAG, e.toString());
            }
        } else {
            // Before init only events that are on the isCacheEvent list are kept, and only while
            // caching is allowed; all others are dropped.
            if (allowCache && isCacheEvent(eventID)){
                eventQueue.add(map);
            }
        }
    }

    //未初始化时需要缓存、待初始化后补发的事件
    private static boolean isCacheEvent(String eventID) {
        // Exact string match against a fixed list of event ids; a null id matches none and returns
        // false.
        if("10012".equals(eventID))
            return true;
        if("10039".equals(eventID))
            return true;
        if("12011".equals(eventID))
            return true;
        if("12012".equals(eventID))
            return true;
        if("12013".equals(eventID))
            return true;
        if("12014".equals(eventID))
            return true;
        if("12015".equals(eventID))
            return true;
        if("12016".equals(eventID))
            return true;
        if("12017".equals(eventID))
            return true;
        if("12018".equals(eventID))
            return true;
        if("12019".equals(eventID))
            return true;
        if("12020".equals(eventID))
            return true;
        if("12021".equals(eventID))
            return true;
        if("12024".equals(eventID))
            return true;
        if("12025".equals(eventID))
            return true;
        if("12026".equals(eventID))
            return true;
        if("12027".equals(eventID))
            return true;
        if("12028".equals(eventID))
            return true;
        if("12029".equals(eventID))
            return true;
        if("12030".equals(eventID))
            return true;
        if("12031".equals(eventID))
            return true;
        if("12032".equals(eventID))
            return true;
        if("12033".equals(eventID))
            return true;
        if("12034".equals(eventID))
            return true;
        if("12035".equals(eventID))
            return true;
        if("12036".equals(eventID))
            return true;
        if("12039".equals(eventID))
            return true;
        if("12040".equals(eventID))
            return true;
        if("12041".equals(eventID))
            return true;
        if("12060".equals(eventID))
            return true;
        if("12061".equals(eventID))
            return true;
        if("12062".equals(eventID))
            return true;
        if("12065".equals(eventID))
            return true;
        if("12064".equals(eventID))
            return true;
        if("12046".equals(eventID))
            return true;
        if("12063".equals(eventID))
            return true;
        if("12078".equals(eventID))
            return true;
        if("12084".equals(eventID))
            return true;
        if("12080".equals(eventID))
            return true;
        if("12081".equals(eventID))
            return true;
        if("12082".equals(eventID))
            return true;
        if("12072".equals(eventID))
            return true;
        if("12073".equals(eventID))
            return true;
        if("12088".equals(eventID))
            return true;
        if("12089".equals(eventID))
            return true;
        if("12090".equals(eventID))
            return true;
        if("12050".equals(eventID))
            return true;
        if("12083".equals(eventID))
            return true;
        if("12074".equals(eventID))
            return true;
        if("12075".equals(eventID))
            return true;
        if("12120".equals(eventID))
            return true;
        if("12121".equals(eventID))
            return true;
        if("12122".equals(eventID))
            return true;
        if("12044".equals(eventID))
            return true;
        if("12085".equals(eventID))
            return true;
        if("10021".equals(eventID))
            return true;
        if("10022".equals(eventID))
            return true;
        if("12049".equals(eventID))
            return true;
        if("12086".equals(eventID))
            return true;
        if("12087".equals(eventID))
            return true;
        if("12045".equals(eventID))
            return true;
        if("12091".equals(eventID))
            return true;
        if("12076".equals(eventID))
            return true;
        if("12077".equals(eventID))
            return true;
        if("12053".equals(eventID))
            return true;
        if("12054".equals(eventID))
            return true;
        if("12055".equals(eventID))
            return true;
        if("12200".equals(eventID))
            return true;
        if("12299".equals(eventID))
            return true;
        if("13002".equals(eventID))
            return true;
        if("13005".equals(eventID))
            return true;
        if("13006".equals(eventID))
            return true;
        if("13003".equals(eventID))
            return true;
        if("13007".equals(eventID))
            return true;
        if("13008".equals(eventID))
            return true;
        if("13004".equals(eventID))
            return true;
        if("13009".equals(eventID))
            return true;
        if("13010".equals(eventID))
            return true;
        if("13011".equals(eventID))
            return true;
        if("13012".equals(eventID))
            return true;
        if("13013".equals(eventID))
            return true;
        if("13014".equals(eventID))
            return true;
        if("13015".equals(eventID))
            return true;
        if("13016".equals(eventID))
            return true;

        return false;
    }

    public static void recordErrorEvent(String msg, String cloudID, String extraId, int transactionId) {
        try {
            // Sends the message URL-encoded as UTF-8 under event 12200, which is on the cacheable
            // list, so errors raised before init are kept.
            recordEvent("12200", URLEncoder.encode(msg, "utf-8"),cloudID, extraId, transactionId);
        }catch(Exception e){
            // If encoding fails, a fixed text is sent instead, so the event is never lost over
            // encoding.
            recordEvent("12200", "URLEncoder.encode.error",cloudID, extraId, transactionId);
        }
    }

    private static void sendCacheEvent() {
        // The drain runs off the calling thread so init returns without waiting on network posts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops once the queue is empty; because mStart is already true, nothing
                // new is queued after that.
                while(!eventQueue.isEmpty()){
                    Map map = eventQueue.poll();
                    httpCountly.postEventData("LYCPAndroidEvent",map,1);
                    LogUtils.e(TAG, map.toString());
                    try {
                        // Waits 50 ms between posts to space out the backlog; an interruption only
                        // cuts that pause short.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }).start();
    }

    public static int getSEQ() {
        // Post-increment: after setSEQ(5), the next call returns 5 and leaves 6.
        return mSEQ++;
    }

    public static void setSEQ(int mSEQ) {
        CountlyUtil.mSEQ = mSEQ;
    }
}
