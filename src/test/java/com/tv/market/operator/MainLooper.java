package com.tv.market.operator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** For tests of requests whose answers come back on the main thread. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
