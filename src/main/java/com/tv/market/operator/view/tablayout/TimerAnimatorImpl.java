/*
 * Fallback animator driven by posting a Runnable to a main-thread Handler about every 10 ms. start
 * records the start time and schedules the first tick. Each tick divides elapsed time by duration,
 * clamps the result to 0..1, runs it through the interpolator, notifies the update callback, and
 * then either ends or reschedules. Only one listener and one update callback are held, so adding
 * another replaces the previous one.
 */
package com.tv.market.operator.view.tablayout;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

class TimerAnimatorImpl extends AnimatorCompat.AnimatorImpl {
    private final int[] intValues = new int[2];
    private final float[] floatValues = new float[2];
    private long duration;
    private long delay;

    /**
     * Static and shared by all instances. Ticks run on the main thread, so callbacks fire there.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private long startTime;
    private float fraction;
    private boolean running;

    private Interpolator interpolator;
    private ImplListener listener;
    private ImplUpdateCallback updateCallback;

    TimerAnimatorImpl() {
        // The duration is 200 ms unless setDuration is called.
        duration = 200;
        delay = 0;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    @Override
    public void start() {
        // A second start while running is ignored: it neither restarts the clock nor repeats
        // onStart.
        if (running) {
            return;
        }
        if (interpolator == null) {
            // Installed lazily, so step never sees a null interpolator after start unless one is
            // set to null later.
            interpolator = new AccelerateDecelerateInterpolator();
        }
        startTime = SystemClock.uptimeMillis();
        running = true;
        fraction = 0f;
        if (listener != null) {
            listener.onStart();
        }
        // The first tick comes after the delay plus 10 ms, so the first update already sees about
        // 10 ms elapsed.
        mainHandler.postDelayed(tick, delay + 10);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void addListener(ImplListener listener) {
        this.listener = listener;
    }

    @Override
    public void addUpdateListener(ImplUpdateCallback animatorUpdateCallback) {
        this.updateCallback = animatorUpdateCallback;
    }

    @Override
    public void setIntValues(int from, int to) {
        intValues[0] = from;
        intValues[1] = to;
    }

    @Override
    public int getAnimatedValue() {
        return AnimationUtil.lerp(intValues[0], intValues[1], getAnimatedFraction());
    }

    @Override
    public void setFloatValues(float from, float to) {
        floatValues[0] = from;
        floatValues[1] = to;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void cancel() {
        // Clearing running and removing the pending tick stops the loop. The fraction keeps its
        // last value, and onCancel fires before onEnd.
        running = false;
        mainHandler.removeCallbacks(tick);
        if (listener != null) {
            listener.onCancel();
            listener.onEnd();
        }
    }

    @Override
    public float getAnimatedFraction() {
        return fraction;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    private void step() {
        if (running) {
            // Example: 50 ms into a 200 ms run gives 0.25, and 260 ms clamps to 1.
            float mfraction = MathUtil.clamp(((float) (SystemClock.uptimeMillis() - startTime)) / duration, 0f, 1f);
            fraction = interpolator != null ? interpolator.getInterpolation(mfraction) : mfraction;
            if (updateCallback != null) {
                updateCallback.onUpdate();
            }
            // The end is decided by reading the clock again after the update, so the final update
            // normally sees the clamped value 1.
            if (SystemClock.uptimeMillis() >= startTime + duration) {
                running = false;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }
        // The tick is rescheduled only while running, so ending or cancelling stops it.
        if (running) {
            mainHandler.postDelayed(tick, 10);
        }
    }
}
