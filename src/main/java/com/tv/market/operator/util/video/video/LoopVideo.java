/*
 * A JzvdStd video player that plays its clip in a loop by calling startVideo again whenever
 * playback reaches its end. It also logs video starts, seek-bar releases and taps on blank areas
 * under the "JZVD" tag. Every other override passes straight through to the library.
 */
package com.tv.market.operator.util.video.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.LogUtils;

public class LoopVideo extends JzvdStd {
    public LoopVideo(Context context) {
        super(context);
    }

    public LoopVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // The log line comes after super returns, so it also marks each loop restart triggered by
        // onStateAutoComplete.
        LogUtils.iTag("JZVD", "startVideo");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // This is logged on every seek-bar release, after the base class has handled it. The
        // position itself is not recorded.
        LogUtils.iTag("JZVD", "Seek position ");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // The base class handles the tap first, and only then is the tap on an empty area logged.
        LogUtils.iTag("JZVD", "click blank");
    }

    /**
     * These five state callbacks only call super, so they leave JzvdStd's state handling
     * unchanged.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();

    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        // super.onStateAutoComplete() finishes first. startVideo() dispatches to the override in this class, so "startVideo"
        // is logged before "Auto complete".
        super.onStateAutoComplete();
        // 播放完成后重新开始，实现循环播放
        startVideo();
        LogUtils.iTag("JZVD", "Auto complete");
    }

    /**
     * From here to the end, every override only forwards to super with the same arguments, so UI
     * changes, info and error handling match JzvdStd.
     */
    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }


    @Override
    public void onInfo(int duration, int position) {
        super.onInfo(duration, position);
    }

    @Override
    public void onError(int state, int position) {
        super.onError(state, position);

    }

}
