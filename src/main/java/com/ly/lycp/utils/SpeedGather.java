/*
 * Collects throughput samples for a speed test and summarizes them. speedTest takes cumulative
 * byte counts with timestamps and adds one speed sample each time at least gather milliseconds
 * have passed. avg, myStd, getQuarter, getMedian and getListString then read that list. myStd
 * sorts the list in place, so the index-based getters see ascending order only after it has run.
 */
package com.ly.lycp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeedGather {

    private static final String TAG = "SpeedGather";
    private int gather;
    private long totalLen = 0;
    private long realTime;
    private List<Float> realSpeeds;
    private URLInfo info;

    public SpeedGather(int gather, long time, URLInfo info) {
        this.gather = gather;
        realTime = time;
        realSpeeds = new ArrayList<>();
        this.info = info;
    }

    /**
     * 计算平均值
     */
    public float avg() {
        float average = 0;
        for (float s : realSpeeds) {
            average += s;
        }
        // An empty list gives 0/0, which is NaN.
        average = average / realSpeeds.size();
        return average;
    }

    /**
     * 跳过最慢的若干样本后，计算低于阈值部分的平均差值
     */

    public float myStd(float std) {
        int skip = info.skipNumber;
        float errNum = 0;
        float backValue = 0;
        // After skipping the skipNumber slowest samples, this sums how far each sample falls below
        // std and returns the mean shortfall, stopping at the first sample at or above std. For
        // example, with sorted [1..7], skip 3 and std 6.5, the shortfalls 2.5, 1.5 and 0.5 give
        // 4.5/3 = 1.5; if nothing falls below std, the result is 0.
        Collections.sort(realSpeeds);
        for (int i = skip; i < realSpeeds.size(); i++) {
            float realSpeed = realSpeeds.get(i);
            if (realSpeed < std) {
                errNum += (std - realSpeed);
                backValue = errNum / (i - skip + 1);
            } else {
                if ((i - skip) >= 1) {
                    backValue = errNum / (i - skip);
                }
                break;
            }
        }
        return backValue;
    }


    /**
     * 获取list
     */
    public List<Float> getList() {
        return realSpeeds;
    }

    /**
     * 获取top1/4
     */
    public float getQuarter() {
        return realSpeeds.get(realSpeeds.size() / 4);
    }

    /**
     * 获取中位数
     */
    public float getMedian() {
        return realSpeeds.get(realSpeeds.size() / 2);
    }

    public float getSpeed(float std, float avg) {
        return std;
    }

    /**
     * 速度上报
     */
    public String getListString() {
        StringBuilder list = new StringBuilder();
        for (float s : realSpeeds
        ) {
            list.append(",").append(s);
        }
        return list.toString();
    }

    public void speedTest(long time, long dataLen) {
        // dataLen is a running total, so subtracting the previous total gives this window's bytes.
        // The result is bytes per second divided by 1000; for example, 2,000,000 bytes over 1000
        // ms gives 2000.
        long elapse = time - realTime;
        if (elapse >= gather) {
            long oldTotalLen = totalLen;
            totalLen = dataLen;
            realTime = time;
            float speed = ((totalLen - oldTotalLen) / (elapse / 1000.0f) / 1000.0f);
            realSpeeds.add(speed);
            //云手机测速
            LogUtils.i(TAG, "CloudTest>> speed_test_time(" + gather + "): " + (long) speed);
        }
    }


    public static class URLInfo {
        public String url = "https://speedtest.example/saas_test_20M.data";
        public int playTime = 3;
        public int skipNumber = 3;
        public float peakRateCoefficient = 1f;
        public float standardDeviationCoefficient = 0.8f;
    }

}
