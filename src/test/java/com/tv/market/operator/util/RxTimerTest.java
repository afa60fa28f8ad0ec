/*
 * Checks RxTimer.countdown against a TestScheduler installed as RxJava's computation scheduler:
 * the test moves virtual time by hand, then drains Robolectric's paused main looper so values
 * delivered there reach the observer.
 */
package com.tv.market.operator.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxTimerTest {

    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetRx() {
        // Undoes the scheduler handler installed by the test, so later tests get RxJava's real
        // schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void countdownTicksEverySecondFromTimeToZeroOnTheMainThreadThenCompletes() {
        // Installed before countdown(3) builds its chain, so the chain's timing runs on the
        // virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        TestObserver<Integer> seen = RxTimer.countdown(3).test();

        // One virtual second yields two values, 3 at once and 2 on the first tick, so the first
        // value needs no wait.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Values are delivered on the main thread, so nothing reaches the observer until the main
        // looper runs its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
        seen.assertValues(3, 2).assertNotComplete();

        // Ten seconds is more than the remaining ticks need; the count must stop at 0 and complete
        // rather than go below zero.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        seen.assertValues(3, 2, 1, 0).assertComplete();
    }
}
