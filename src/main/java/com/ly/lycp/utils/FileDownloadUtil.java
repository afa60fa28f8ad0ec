/*
 * Downloads files over HTTP into Constants.ADVERT_PATH and measures download speed.
 * advertDownloadFile and downloadImage each check a record in the preference store reached through
 * DataUtils. They then start a thread that calls the synchronized downFile, which keeps making
 * attempts while the shared retry counter is below 3 and isAllowDownloadFlag stays true. Each
 * caller seeds retry first, which decides how many attempts it gets. speedTest runs on its own
 * thread and reads the static URLInfo that setURLInfo must already have stored. It runs two
 * ClientThread workers on connections to that URL and reports through
 * OnSpeedTestCompletionListener.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ly.lycp.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadUtil {

    private static final String TAG = "FileDownloadUtil";

    /**
     * Cleared from outside to stop a transfer. downFile sets it back to true on entry, then checks
     * it between buffer reads, between attempts and after a failure.
     */
    public boolean isAllowDownloadFlag = true;
    /**
     * Attempt counter shared by every download on this instance. downFile keeps looping only while
     * it is below 3, so the value set before the call fixes how many attempts are made.
     */
    public int retry = 0;

    /**
     * These three identifiers are passed along with every error event sent through CountlyUtil.
     */
    private String mCloudId = "";
    private String mUid = "";
    private int mSEQ = 0;

    public FileDownloadUtil(String cloudId, String uid, int seq) {
        mCloudId = cloudId;
        mUid = uid;
        mSEQ = seq;
    }

    //下载广告文件
    public void advertDownloadFile(final Context context, final String url, final String fileName) {
        // An empty URL means there is no advert, so the stored name is cleared and nothing is
        // fetched.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "advert_url_isEmpty");
            DataUtils.getSharedInstance(context).putPreferences("advert_name", "");
            return;
        }
        final String path = Constants.ADVERT_PATH + fileName;
        final File file = new File(path);
        final String old_name = DataUtils.getSharedInstance(context).getPreferences("advert_name", "");
        // The download is skipped only when the file is on disk and it is the one recorded. A file
        // that exists under a different recorded name is fetched again.
        if (file.exists() && old_name.equals(fileName)) {
            LogUtils.i(TAG, "advert_file_exists");
            return;
        } else {
            final File oldFile = new File(Constants.ADVERT_PATH + old_name);
            // A recorded name whose file is gone is cleared now, so a failed download below leaves
            // no stale name behind.
            if (!oldFile.exists()) {
                DataUtils.getSharedInstance(context).putPreferences("advert_name", "");
            }
            new Thread(){
                public void run() {
                    // Starting from 0 gives up to three attempts: each failure adds one, and the
                    // loop ends once the count reaches 3.
                    retry = 0;
                    boolean isSuccess = downFile(context, file, url, path, fileName);
                    if(isSuccess){
                        LogUtils.i(TAG, "advert_download_finshed =" + path);
                        // the old file may be the one just downloaded when the name is unchanged
                        if (oldFile != null && !old_name.equals(fileName)) {
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                        }
                        // The name is recorded only after a success, so a failed download leaves
                        // the earlier record, or the cleared one, in place.
                        DataUtils.getSharedInstance(context).putPreferences("advert_name", fileName);
                        retry = 0;
                    }
                }
            }.start();
        }
    }

    /**
     * Returns true only when the image for this URL is already cached. Otherwise it starts a
     * background download and returns false at once, so a caller sees the finished file only by
     * calling again later.
     */
    public boolean downloadImage(final Context context, final String url) {
        LogUtils.i(TAG, "downloadImage url =" + url);
        // The local name is an md5 of the URL with the user id. The preference keyed by the URL
        // stores the full path once a download succeeds, and both must match for a cache hit.
        final String fileName = CryptoUtils.md5(url, mUid);
        final String path = Constants.ADVERT_PATH + fileName;
        final File file = new File(path);
        String oldFileName = DataUtils.getSharedInstance(context).getPreferences(url, "");
        LogUtils.d(TAG, "oldFileName = " + oldFileName);
        if (file.exists() && oldFileName.equals(path)) {
            LogUtils.i(TAG, "Image_file_exists");
            return true;
        } else {
            new Thread(){
                public void run() {
                    // Starting at 2 allows a single attempt, since one failure raises the counter
                    // to 3.
                    retry = 2;
                    boolean isSuccess = downFile(context, file, url, path, fileName);
                    if(isSuccess){
                        DataUtils.getSharedInstance(context).putPreferences(url, path);
                    }
                }
            }.start();
            return false;
        }
    }

    /**
     * Loops over whole attempts. Each one creates the directory and file, opens the URL with 5 s
     * connect and read timeouts, and copies it in 1 KB chunks to path. Returns true only when a
     * copy reached end of stream with the flag still set. An exception deletes the partial file,
     * counts one retry and records an error event. Clearing the flag mid-copy deletes the file and
     * ends the loop.
     */
    public synchronized boolean downFile(Context context, File file, String url, String path, String fileName) {
        boolean downloadFishined = false;
        // Reset on entry so that a stop left over from an earlier download does not cancel this
        // one.
        isAllowDownloadFlag = true;
        InputStream input = null;
        OutputStream output = null;

        while ((!downloadFishined) && (retry < 3) && (isAllowDownloadFlag)) {
            try {
                File directory = new File(Constants.ADVERT_PATH);
                if(!directory.exists()){
                    directory.mkdir();
                }
                file.createNewFile();
                URL url2 = new URL(url);
                URLConnection connection = url2.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                input = connection.getInputStream();
                byte[] buffer = new byte[1024];
                output = new FileOutputStream(path);
                int read;
                while (((read = input.read(buffer)) != -1) && (isAllowDownloadFlag)) {
                    output.write(buffer, 0, read);
                }
                // The read loop also ends when the flag is cleared, so the flag, not end of
                // stream, is what tells a full copy from a stopped one.
                if (isAllowDownloadFlag) {
                    LogUtils.i(TAG, url + ":" + "download_finshed = " + path);
                    retry = 0;
                    downloadFishined = true;
                } else {
                    file.delete();
                    LogUtils.i(TAG, url + ":" + "stop_download");
                }
            } catch(Exception e) {
                LogUtils.i(TAG, url + "DownloadFile Exception " + retry);
                e.printStackTrace();
                if(file != null)
                    file.delete();
                // The counter grows only while it is below 3 and the download is allowed, so it
                // never passes 3.
                if((retry < 3) && (isAllowDownloadFlag)){
                    retry++;
                }
                CountlyUtil.recordErrorEvent(url + "DownloadFile1::" + e.toString(), mCloudId, mUid, mSEQ);
            } finally {
                LogUtils.i(TAG, url + "DownloadFile finally " + retry);
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    CountlyUtil.recordErrorEvent(url + "DownloadFile2::" + e.toString(), mCloudId, mUid, mSEQ);
                }
                // Clearing the flag here is what ends the outer loop after the third failure,
                // which is why the top of this method has to set it true again.
                if(!isAllowDownloadFlag || (retry >= 3)){
                    isAllowDownloadFlag = false;
                }
            }
        }

        return downloadFishined;
    }

    /**
     * Static, so a single test configuration is shared by every instance; speedTest reads it on
     * its worker thread.
     */
    private static SpeedGather.URLInfo speedInfo;

    /**
     * Must be called before speedTest. The log line dereferences urlInfo, so a null argument
     * throws here.
     */
    public static void setURLInfo(SpeedGather.URLInfo urlInfo) {
        speedInfo = urlInfo;
        LogUtils.i(TAG, "url: " + speedInfo.url + ", " + speedInfo.playTime + "standardDeviationCoefficient = " + speedInfo.standardDeviationCoefficient + ",    skipNumber: " + speedInfo.skipNumber + ", peakRateCoefficient " + speedInfo.peakRateCoefficient);
    }

    public interface OnSpeedTestCompletionListener {
        void onCompletion(float avg, SpeedGather result);
    }
    /**
     * Set to true from outside to end a running test early; the average is then reported as 0.
     */
    public boolean stopSpeedTest = false;
    /**
     * Runs the test on a new thread and reports once through the listener. It passes (0, null)
     * when connection setup is slow or anything throws, otherwise the average divided by 1000 and
     * the first SpeedGather probe. If setURLInfo was never called, the first dereference throws
     * inside the try and the listener gets (0, null).
     */
    public void speedTest(final Context context, final OnSpeedTestCompletionListener listener) {
        stopSpeedTest = false;
        new Thread(){
            @Override
            public void run() {
                try {
                    long time = speedInfo.playTime * 1000;
                    final URLConnection[] connections = new URLConnection[2];
                    ThreadProgressTracker tracker = new ThreadProgressTracker();
                    List<ClientThread> mHandlers = new ArrayList<ClientThread>();

                    long getConnectionStartTime = System.currentTimeMillis();
                    for(int i=0; i<connections.length; i++) {
                        URL url = new URL(speedInfo.url);
                        URLConnection connection = url.openConnection();
                        LogUtils.i(TAG, "timeframe---openConnection success  url: " + url);
                        connection.setConnectTimeout(1000);
                        connection.setReadTimeout(1000);
                        connections[i] = connection;
                    }
                    long getConnectionCompleteTime = System.currentTimeMillis();

                    long getConnectionTime = getConnectionCompleteTime - getConnectionStartTime;
                    //当连接的时间大于等于2000ms 测速超时
                    if(getConnectionTime >= 2000){
                        LogUtils.i(TAG, "timeframe---speed Timeout");
                        listener.onCompletion(0, null);
                        return;
                    }
                    // Time spent opening connections comes out of the play-time budget. For
                    // example, playTime 5 gives 5000 ms, and 300 ms of setup leaves 4700 ms.
                    time = time - getConnectionTime;
                    long startTime = System.currentTimeMillis();
                    LogUtils.i(TAG, "CloudTest>> speed start time: " + startTime);
                    for(int i=0; i<connections.length; i++) {
                        ClientThread ct = new ClientThread(connections[i], tracker, mCloudId, mUid, mSEQ);
                        mHandlers.add(ct);
                        ct.start();
                    }

                    // Only one probe is built, with 100 as its argument, and it is the one handed
                    // to the listener.
                    int[] probeTimes = {100};
                    List<SpeedGather> probeList = new ArrayList<SpeedGather>();
                    for(int i=0; i<probeTimes.length; i++){
                        probeList.add(new SpeedGather(probeTimes[i], startTime, speedInfo));
                    }
                    boolean complete = false;
                    long elapsedTime = 0;
                    long totalDownloadLen = 0;
                    // Polls every 10 ms. Once the budget runs out or a stop is requested, every
                    // worker is asked to exit; the loop also finishes when the tracker reports all
                    // workers done. Workers are joined before the final pass, so the totals read
                    // after the loop are complete.
                    while(!complete){
                        if(elapsedTime < time && !stopSpeedTest) {
                            Thread.sleep(10);
                        } else{
                            for(int i=0; i<mHandlers.size(); i++) {
                                mHandlers.get(i).requestExit();
                            }
                            complete = true;
                        }
                        if(tracker.getThreadsDone() ==  mHandlers.size()){
                            complete = true;
                        }
                        if(complete){
                            for(ClientThread mHandler: mHandlers){
                                mHandler.join();
                            }
                        }
                        long endTime = System.currentTimeMillis();
                        elapsedTime = endTime - startTime;
                        // Totals are summed from scratch on each pass and fed to every probe with
                        // that pass's end time.
                        totalDownloadLen = 0;
                        for(int i=0; i<mHandlers.size(); i++) {
                            totalDownloadLen += mHandlers.get(i).getTotalDownloadLen();
                        }
                        for(int i=0; i<probeList.size(); i++){
                            probeList.get(i).speedTest(endTime, totalDownloadLen);
                        }
                    }
                    float avg = 0;
                    float actualTime = 0;
                    // For example, a total of 2,500,000 over 5000 ms gives avg 500,000 per second,
                    // reported as 500. A stopped test keeps avg at 0 but still hands over the
                    // probe.
                    if (!stopSpeedTest) {
                        actualTime = (float) elapsedTime / 1000;
                        avg = totalDownloadLen / actualTime;
                    }
                    listener.onCompletion(avg / 1000, probeList.get(0));
                } catch (Exception e) {
                    if(listener != null)
                        listener.onCompletion(0, null);
                    e.printStackTrace();
                    LogUtils.e(TAG, e.toString());
                    CountlyUtil.recordErrorEvent("FileDownloadUtil::speedTest::" + e.toString(), mCloudId, mUid, mSEQ);
                }
            }
        }.start();
    }

}
