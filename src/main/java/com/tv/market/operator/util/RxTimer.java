package com.tv.market.operator.util;

import android.annotation.SuppressLint;
import android.arch.lifecycle.d;

import com.rxjava.rxlife.RxLife;

import io.reactivex.a.b.a;
import io.reactivex.b.e;
import io.reactivex.b.f;
import io.reactivex.disposables.b;
import io.reactivex.l;
import io.reactivex.p;

import java.util.concurrent.TimeUnit;

/**
 * Rx定时器
 */
public class RxTimer {

    private static b timer;

    public interface TimerCallback {
        void onTick(long time);

        void onSubscribe(b d);
    }

    /**
     * The disposable lives in a one-element array so the anonymous observer can store and clear
     * it. callback.onSubscribe is never called here, so the caller gets no handle to cancel.
     */
    public static void scheduleOnce(final long delayMilliseconds, final TimerCallback callback) {
        final b[] timer = {null};
        l.b(delayMilliseconds, TimeUnit.MILLISECONDS)
                .a(a.a())
                .a(new p<Long>() {
                    @Override
                    public void onSubscribe(b d) {
                        timer[0] = d;
                    }

                    @Override
                    public void onNext(Long time) {
                        if (callback != null) {
                            callback.onTick(time);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposes and clears on error or completion. The isDisposed check makes a
                        // second pass a no-op.
                        if (null != timer[0] && !timer[0].isDisposed()) {
                            timer[0].dispose();
                            timer[0] = null;
                            com.blankj.utilcode.util.i.c("====Rx定时器取消timer======");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != timer[0] && !timer[0].isDisposed()) {
                            timer[0].dispose();
                            timer[0] = null;
                            com.blankj.utilcode.util.i.c("====Rx定时器取消timer======");
                        }
                    }
                });
    }

    /**
     * The disposable goes to callback.onSubscribe, so the caller owns cancellation. Errors and
     * completion are not reported.
     */
    public static void scheduleWithLifecycle(d lifecycleOwner, final long delayMilliseconds, final TimerCallback callback) {
        l<Long> timerObservable = l
                .a(delayMilliseconds, TimeUnit.MILLISECONDS).a(a.a());
        if (lifecycleOwner != null) {
            timerObservable.a(RxLife.as(lifecycleOwner));
        }
        timerObservable
                .a(new p<Long>() {
                    @Override
                    public void onSubscribe(b d) {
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
     * The caller receives the disposable through onSubscribe and is the only one who can stop it.
     * Errors are not reported.
     */
    public static void scheduleInterval(final long delayMilliseconds, final long periodMilliseconds,
                                        final TimerCallback callback) {
        l
                .a(delayMilliseconds, periodMilliseconds, TimeUnit.MILLISECONDS)
                .a(a.a())
                .a(new p<Long>() {
                    @Override
                    public void onSubscribe(b d) {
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
     * Negative time is clamped to 0. Each index n maps to countTime - n, so for time 3 the indexes
     * 0 to 3 give 3, 2, 1, 0, which is why countTime + 1 is passed.
     */
    public static l<Integer> countdown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        l<Integer> lInteger = l
                .a(0L, 1L, TimeUnit.SECONDS)
                .a(a.a())
                .c(new f<Long, Integer>() {
                    @Override
                    public Integer a(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                });
        return lInteger.a(countTime + 1);
    }

    @SuppressLint("CheckResult")
    public static <T> void runTask(final Task<T> task) {
        l.a(task).a(a.a()).a(
                new e<Task<T>>() {
                    @Override
                    public void accept(Task<T> t) {
                        task.execute();
                    }
                },
                new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        com.google.a.a.a.a.a.a.a(throwable);
                    }
                });
    }

    public interface Task<T> {
        void execute();
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            com.blankj.utilcode.util.i.c("====Rx定时器取消======");
        }
    }

    public static void disposeAll(b... ds) {
        // Null or empty input returns at once, and null entries are skipped.
        if (null == ds || ds.length == 0) return;
        for (b d : ds) {
            if (d != null) {
                d.dispose();
                com.blankj.utilcode.util.i.c("--dispose定时器取消--");
            }
        }
    }
}
