/*
 * Links native frame-delay code with Java. Two native methods read and set the current frame
 * delay. Four notify or report methods forward frame-delay, first-frame and statistics events to a
 * single OnFrameDelayListener. Events arriving while no listener is set are dropped silently.
 */
package com.ly.lycp.utils;

public class CcallJava {

    public int call = 9;
    /**
     * Holds one listener; setOnFrameDelayListener replaces any earlier one, and null stops
     * forwarding.
     */
    private OnFrameDelayListener mListener;


    /**
     * Receiver for the events forwarded below; the arguments arrive unchanged.
     */
    public interface OnFrameDelayListener {
        void onFrameDelay(int class_id, int interfaceType, int cur_frame_num, float frameNumAfterFilter);

        void onFirstFrameArrival();

        void reportFrameDelayInfo(String message);

        void notifyStasticInfo(int err_code, long bitrate, String message);

    }

    /**
     * 获取当前帧延迟
     */

    public native int getFrameDelayMillisNow();

    /**
     * 设置延迟
     *
     * @param delayMillis 延迟值
     */

    public native String setFrameDelayMillis(int delayMillis);

    public void setOnFrameDelayListener(OnFrameDelayListener frameDelayListener) {
        this.mListener = frameDelayListener;
    }

    public void removeOnFrameDelayListener(OnFrameDelayListener frameDelayListener) {

    }

    /**
     * 通知帧延迟事件
     *
     * @param class_id             类id
     * @param interfaceType        类型
     * @param cur_frame_num        当前帧数
     * @param frameNumAfterFilter  过滤后的帧数
     */
    public void notifyFrameDelayEvent(int class_id, int interfaceType, int cur_frame_num, float frameNumAfterFilter) {
        // Logs interfaceType followed directly by this object's hash code, with no separator,
        // before forwarding.
        LogUtils.i("HMFrameDelayDetector", "percent: " + interfaceType + hashCode());
        if (mListener != null) {
            mListener.onFrameDelay(class_id, interfaceType, cur_frame_num, frameNumAfterFilter);
        }
    }

    /**
     * 第一帧
     */
    public void notifyFirstFrameArrival() {
        if (mListener != null) {
            mListener.onFirstFrameArrival();
        }
    }

    /**
     * 报延帧信息
     *
     * @param message 报延帧的消息
     */
    public void reportFrameDelayInfo(String message) {
        if (mListener != null) {
            mListener.reportFrameDelayInfo(message);
        }
    }

    /**
     * 通知统计信息
     *
     * @param errorCode 错误编码
     * @param value     值
     * @param message   消息
     */
    public void notifyStasticInfo(int errorCode, long value, String message) {
        if (mListener != null) {
            mListener.notifyStasticInfo(errorCode, value, message);
        }
    }
}
