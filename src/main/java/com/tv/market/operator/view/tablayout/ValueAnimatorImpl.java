/*
 * Back end that forwards every call to one android.animation.ValueAnimator. Listener and update
 * callbacks are wrapped in adapters and added to that animator. Repeated add calls therefore build
 * up rather than replace, and the callbacks run wherever the ValueAnimator delivers them.
 */
package com.tv.market.operator.view.tablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

class ValueAnimatorImpl extends AnimatorCompat.AnimatorImpl {
    /**
     * One animator is created per instance. Duration, values and interpolator keep ValueAnimator's
     * defaults until they are set.
     */
    final ValueAnimator animator = new ValueAnimator();

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addUpdateListener(final ImplUpdateCallback callback) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                callback.onUpdate();
            }
        });
    }

    @Override
    public void addListener(final ImplListener listener) {
        // AnimatorListenerAdapter lets only start, end and cancel be overridden; repeat events are
        // not forwarded.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public int getAnimatedValue() {
        // Unboxes the current value to int, so setIntValues must have supplied the values.
        return (int) animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        // This needs API 12, which AnimatorProvider's version check ensures before it picks this
        // class.
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }
}
