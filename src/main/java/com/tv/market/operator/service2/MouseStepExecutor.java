/*
 * Plays back a queue of scripted mouse steps over a cloud game video view, one step at a time with
 * a 300 ms gap before each. Each step signals completion through a StepCallback, and that callback
 * pulls the next step from the same list, so the list is consumed in place. A wait-for-user step
 * parks its callback in a PendingStep until handleKeyEvent sees a centre or Enter key; that
 * releases it, clicks at the cursor and resumes the queue. Setting cancelled stops the chain once
 * the current step finishes.
 */
package com.tv.market.operator.service2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.entity.MouseConfig;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.MainHandler;
import com.tv.market.operator.util.RxTimer;
import com.tv.market.operator.view.gameoperation.GameOperationManager;
import com.tv.market.operator.view.gameoperation.WaitUserClickView;

import java.util.List;

/**
 * 执行鼠标点选操作
 */
public class MouseStepExecutor {

    //取消整个流程
    public boolean cancelled = false;
    //点击移动的模式
    int buttonMode = 1;

    //点选的控件
    private WaitUserClickView waitClickView;
    //点选的view
    private TelevisionVideoView videoView;
    //Activity
    private Activity activity;
    //步骤
    private PendingStep pendingStep;


    public MouseStepExecutor(@NonNull Activity activity,
                             @NonNull TelevisionVideoView videoView,
                             @NonNull WaitUserClickView waitClickView) {
        this.waitClickView = waitClickView;
        this.activity = activity;
        this.videoView = videoView;
        pendingStep = new PendingStep();
        List buttonMappings = this.videoView.getButtonMappings();
        // Mode 4 is used when the video view has button mappings and 1 otherwise; buttonMode is
        // restored before each cursor move, and mode 2 is set again afterwards.
        if (buttonMappings == null || buttonMappings.size() == 0) {
            this.buttonMode = 1;
        } else {
            this.buttonMode = 4;
        }
    }

    /**
     * 处理步骤
     */
    public void executeSteps(List<MouseConfig> steps, @NonNull StepCallback callback) {
        // At the end of the queue, event A1213 is reported once and the callback receives a null
        // step config, so callbacks must allow null.
        if (steps.isEmpty()) {
            EventReporter.reportEvent("A1213", "1", "", "");
            if (callback != null) {
                callback.onStepDone(null);
            }
            return;
        }
        // Removes the head from the caller's list, so the caller must pass a mutable list, and it
        // shrinks by one per step.
        MouseConfig step = steps.remove(0);
        LogUtils.d("步骤共 " + steps.size() + "个，执行 " + step.getId() + " , " + step.getEventValue() + ", " + step.getEventType());
        // Each step starts 300 ms after the previous one completed. The completion lambda recurses
        // into executeSteps unless cancelled was set in the meantime, in which case the remaining
        // steps stay in the list.
        MainHandler.postDelayed(() -> executeStep(step, stepConfig -> {
            LogUtils.d("Step " + stepConfig.getId() + " 执行完毕");
            if (!cancelled) {
                executeSteps(steps, callback);
            } else {
                LogUtils.d("动作取消");
            }
        }), 300);
    }


    /**
     * 键盘事件
     */

    public boolean handleKeyEvent(KeyEvent event) {
        // While a wait step is held, only centre or Enter is consumed and other keys pass through
        // with false. When nothing is pending, every key is swallowed by returning true.
        if (pendingStep.waiting) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            ) {
                //关闭点选控件
                waitClickView.setVisibility(View.GONE);
                //结束等待，继续后续步骤
                pendingStep.release();
                // Shows the cursor with mode 2, then 100 ms later injects a centre press and
                // release so the click lands where the wait step placed the cursor.
                videoView.setButtonMappingMode(2);
                MainHandler.postDelayed(() -> {
                    //模拟确认键按下与抬起
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
                }, 100);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * 显示点选控件
     */
    private void showMouseConfig(MouseConfig step) {
        waitClickView.setVisibility(View.VISIBLE);
        waitClickView.setMouseConfig(step);
    }


    private void executeStep(MouseConfig step, @NonNull StepCallback callback) {
        switch (step.getEventType()) {
            //显示/隐藏鼠标
            case 0:
                // A value of 1 shows the cursor with mode 2. Any other value hides it by falling
                // back to mode 4 when mappings exist or 1 when they do not; the mode is recomputed
                // here rather than taken from buttonMode.
                if (step.getEventIntValue() == 1) {
                    //显示
                    videoView.setButtonMappingMode(2);
                } else {
                    //隐藏
                    List buttonMappings = videoView.getButtonMappings();
                    int mode = 1;
                    if (buttonMappings != null && buttonMappings.size() != 0) {
                        mode = 4;
                    }
                    videoView.setButtonMappingMode(mode);
                }
                callback.onStepDone(step);
                break;
            //延时
            case 1:
                // The step's int value is the delay in milliseconds before the step counts as
                // done; for example, 500 finishes half a second later.
                MainHandler.postDelayed(() -> callback.onStepDone(step), step.getEventIntValue());
                break;
            //移动鼠标
            case 2:
                // Drops to the base mode, places the cursor at the step's coordinates, then shows
                // it with mode 2.
                videoView.setButtonMappingMode(buttonMode);
                videoView.setInitMousePoint(step.getX(), step.getY());
                videoView.setButtonMappingMode(2);
                callback.onStepDone(step);
                break;
            //点击
            case 3:
                //确认键按下与抬起
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
                callback.onStepDone(step);
                break;
            //提示
            case 5:
                ToastUtils.showLong(step.getEventValue());
                callback.onStepDone(step);
                break;
            //等待用户操作
            case 6:
                // Once cancelled, the wait step completes at once instead of holding, so the chain
                // stops without needing a key.
                if (cancelled) {
                    callback.onStepDone(step);
                } else {
                    // The callback is parked here and fires only from PendingStep.release, which
                    // handleKeyEvent triggers.
                    pendingStep.hold(step, callback);
                    //开启定时器
                    RxTimer.runTask(
                            new RxTimer.Task<String>() {

                                @Override
                                public void execute() {
                                    //显示点选框
                                    //1、移动鼠标方式
                                    videoView.setButtonMappingMode(buttonMode);
                                    videoView.setInitMousePoint(step.getX(), step.getY());
                                    videoView.setButtonMappingMode(2);
                                    showMouseConfig(step);
                                    // After 200 ms the mode returns to buttonMode while the click
                                    // view stays visible.
                                    MainHandler.postDelayed(() -> {
                                        //2、指示框点击
                                            videoView.setButtonMappingMode(buttonMode);
                                        }
                                        , 200);

                                }

                            }
                    );

                    // When this stored preference is 0, a simulated centre press 1000 ms later
                    // releases the wait without user input.
                    if (GameOperationManager.prefs.getInt("key_key_best_operation_way") == 0) {
                        MainHandler.postDelayed(() -> {
                            //模拟确认键按下
                            handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                        }, 1000);
                    }
                }
                break;
        }
    }


    public interface StepCallback {
        void onStepDone(MouseConfig stepConfig);
    }

    /**
     * Holds at most one waiting step; hold overwrites any earlier one. release calls the stored
     * callback directly, so it is called only while waiting is true.
     */
    public class PendingStep {
        MouseConfig config;
        StepCallback callback;
        private boolean waiting = false;

        void hold(MouseConfig stepConfig, StepCallback callback) {
            config = stepConfig;
            waiting = true;
            this.callback = callback;
        }

        void release() {
            // The callback runs before the fields are cleared; the next step it schedules begins
            // 300 ms later, after waiting is already false.
            callback.onStepDone(config);
            callback = null;
            config = null;
            waiting = false;
        }
    }

}
