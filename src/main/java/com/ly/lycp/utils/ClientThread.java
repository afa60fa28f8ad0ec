/*
 * Downloads from a prepared URLConnection on its own thread for a speed test, counting the bytes
 * read and the elapsed milliseconds, then tells the ThreadProgressTracker it is done. The owner
 * starts the thread, may call requestExit to stop early, and reads the two totals afterwards.
 * Failures are recorded as error events tagged with the cloud id, uid and sequence number.
 */
package com.ly.lycp.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * 测速
 * 将URLConnection封装。
 */
public class ClientThread extends Thread {
    private ThreadProgressTracker tracker;
    private byte[] buffer;
    private URLConnection con;
    /**
     * volatile so that a requestExit from another thread is seen by the read loop.
     */
    private volatile boolean toExit = false;
    /**
     * Read buffer size in bytes.
     */
    public static final int PACKET_SIZE_KILOBYTES = 1024;
    private static final String TAG = "ClientThread";
    private long totalDownloadTime;
    private long totalDownloadLen;
    private String mCloudId;
    private String mUid;
    private int mSEQ;

    public ClientThread(URLConnection con, ThreadProgressTracker tracker, String cloudId, String uid, int SEQ) {
        this.con = con;
        this.tracker = tracker;

        totalDownloadTime = 0;
        totalDownloadLen = 0;
        buffer = new byte[PACKET_SIZE_KILOBYTES];
        mCloudId = cloudId;
        mUid = uid;
        mSEQ = SEQ;
    }

    public long getTotalDownloadTime() {
        return totalDownloadTime;
    }

    public long getTotalDownloadLen() {
        return totalDownloadLen;
    }

    public void requestExit() {
        toExit = true;
    }

    @Override
    public void run() {
        InputStream is = null;
        try {
            try {
                is = con.getInputStream();
            } catch (Exception ex) {
                LogUtils.e(TAG, ex);
                CountlyUtil.recordErrorEvent("ClientThread::getInputStream::" + ex.toString(), mCloudId, mUid, mSEQ);
                return;
            }
            try {
                // Timing starts after the stream opens, so connection setup is not counted.
                long begin = System.currentTimeMillis();
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    // Bytes are counted before the exit check, so the last chunk read still
                    // counts.
                    totalDownloadLen += len;
                    // The exit flag is checked only after a read returns, so a blocked read delays
                    // stopping.
                    if (toExit) {
                        break;
                    }
                }
                long end = System.currentTimeMillis();
                // Example: 2,048,000 bytes read over 1000 ms leave totals of 2048000 and 1000.
                totalDownloadTime += end - begin;

                LogUtils.i(TAG, "speed: use " + totalDownloadTime + "ms to download: " + totalDownloadLen);

                // Called on end of stream or on a requested exit, but not when opening or reading
                // fails, so a failed thread does not report done.
                tracker.notifyDone();
            } catch (Exception ex) {
                CountlyUtil.recordErrorEvent("ClientThread::read::" + ex.toString(), mCloudId, mUid, mSEQ);
                ThrowableExtension.printStackTrace(ex);
            }
        } finally {
            // Runs on every path, including the early return, and ignores close errors.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
