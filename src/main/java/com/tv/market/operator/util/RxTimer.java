/*
 * RxJava helpers for a one-shot delay, repeating intervals, a second-by-second countdown and
 * main-thread tasks, each delivering on the Android main thread. The timer methods pass their
 * Disposable to the callback's onSubscribe so the caller can stop them. scheduleOnce also keeps
 * the latest disposable in a static field that cancelTimer disposes, and scheduleWithLifecycle can
 * tie its interval to a LifecycleOwner through RxLife. disposeAll stops any disposables the caller
 * has collected.
 */
package com.tv.market.operator.util;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

/**
 * Rx定时器
 */
public class RxTimer {

    /**
     * Holds only the most recent scheduleOnce disposable; a second scheduleOnce replaces it, so
     * cancelTimer can no longer reach the earlier timer.
     */
    private static Disposable timer;

    public interface TimerCallback {
        void onTick(long time);

        void onSubscribe(Disposable d);
    }

    /**
     * The disposable lives in a one-element array so the anonymous observer can store and clear
     * it. callback.onSubscribe gets the disposable too; cancelTimer cancels the latest one.
     */
    public static void scheduleOnce(final long delayMilliseconds, final TimerCallback callback) {
        final Disposable[] timer = {null};
        Observable.timer(delayMilliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timer[0] = d;
                        RxTimer.timer = d;
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(Long time) {
                        if (callback != null) {
                            callback.onTick(time);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != timer[0] && !timer[0].isDisposed()) {
                            timer[0].dispose();
                            timer[0] = null;
                            com.blankj.utilcode.util.LogUtils.e("====Rx定时器取消timer======");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != timer[0] && !timer[0].isDisposed()) {
                            timer[0].dispose();
                            timer[0] = null;
                            com.blankj.utilcode.util.LogUtils.e("====Rx定时器取消timer======");
                        }
                    }
                });
    }

    /**
     * delayMilliseconds is both the initial delay and the period: 500 ticks at 500, 1000 and 1500
     * ms with values 0, 1, 2, and so on. Errors and completion are ignored. Without a
     * LifecycleOwner the interval runs until the caller disposes the Disposable given to
     * onSubscribe.
     */
    public static void scheduleWithLifecycle(LifecycleOwner lifecycleOwner, final long delayMilliseconds, final TimerCallback callback) {
        Observable<Long> timerObservable = Observable
                .interval(delayMilliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        final Observer<Long> observer = new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(Long time) {
                        if (callback != null) {
                            callback.onTick(time);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                };
        if (lifecycleOwner != null) {
            // RxLife disposes the subscription when the owner's lifecycle ends.
            timerObservable.as(RxLife.<Long>as(lifecycleOwner)).subscribe(observer);
        } else {
            timerObservable.subscribe(observer);
        }
    }

    /**
     * The first tick comes after delayMilliseconds, then one every periodMilliseconds, counting
     * from 0. The interval never ends on its own, so the caller must keep the Disposable from
     * onSubscribe to stop it.
     */
    public static void scheduleInterval(final long delayMilliseconds, final long periodMilliseconds,
                                        final TimerCallback callback) {
        Observable
                .interval(delayMilliseconds, periodMilliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(Long time) {
                        if (callback != null) {
                            callback.onTick(time);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits once per second starting immediately: countdown(3) gives 3, 2, 1, 0 at 0, 1, 2 and 3
     * s, then completes because take limits it to countTime + 1 items. Negative input is treated
     * as 0 and emits only 0.
     */
    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        Observable<Integer> lInteger = Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                });
        return lInteger.take(countTime + 1);
    }

    /**
     * Hands the task to the main thread. An exception thrown by execute is routed by RxJava to the
     * error consumer, which prints it.
     */
    @SuppressLint("CheckResult")
    public static <T> void runTask(final Task<T> task) {
        Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Task<T>>() {
                    @Override
                    public void accept(Task<T> t) {
                        task.execute();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
                    }
                });
    }

    public interface Task<T> {
        void execute();
    }

    /**
     * Disposes only the latest scheduleOnce timer. The field is not cleared, so a later call
     * disposes the same one again, which has no further effect.
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            com.blankj.utilcode.util.LogUtils.e("====Rx定时器取消======");
        }
    }

    /**
     * Null entries are skipped, and a null or empty array returns at once.
     */
    public static void disposeAll(Disposable... ds) {
        if (null == ds || ds.length == 0) return;
        for (Disposable d : ds) {
            if (d != null) {
                d.dispose();
                com.blankj.utilcode.util.LogUtils.e("--dispose定时器取消--");
            }
        }
    }
}
