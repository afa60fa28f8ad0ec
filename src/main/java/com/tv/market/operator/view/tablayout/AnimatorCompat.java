/*
 * Wraps one AnimatorImpl back end and forwards every call to it, so callers use a single animator
 * type whatever runs underneath. Listeners are adapted on the way in: each impl-level callback
 * becomes a call that passes this AnimatorCompat, so one listener can tell several animators
 * apart. Instances come from AnimatorProvider's factory, which chooses the back end.
 */
package com.tv.market.operator.view.tablayout;

import android.view.animation.Interpolator;

class AnimatorCompat {
    /**
     * Fixed at construction. Every public method delegates to it, so its rules on defaults and on
     * how many listeners it keeps decide the behavior.
     */
    private final AnimatorImpl impl;

    AnimatorCompat(AnimatorImpl impl) {
        this.impl = impl;
    }

    /**
     * Back-end contract. The two subclasses differ: TimerAnimatorImpl keeps only the last listener
     * and callback set, while ValueAnimatorImpl adds each one to its animator.
     */
    public abstract static class AnimatorImpl {
        abstract void start();

        abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void addUpdateListener(AnimatorCompat.AnimatorImpl.ImplUpdateCallback animatorUpdateCallback);

        abstract void addListener(ImplListener listener);

        abstract void setIntValues(int from, int to);

        abstract int getAnimatedValue();

        abstract void setFloatValues(float from, float to);

        abstract void setDuration(long duration);

        abstract void cancel();

        abstract float getAnimatedFraction();

        abstract long getDuration();

        public interface ImplListener {
            void onStart();

            void onEnd();

            void onCancel();
        }

        public interface ImplUpdateCallback {
            void onUpdate();
        }
    }

    public void start() {
        impl.start();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * A non-null listener is wrapped so that it receives this wrapper. Null is passed through
     * unwrapped, and TimerAnimatorImpl treats it as clearing its callback.
     */
    public void addUpdateListener(final AnimatorUpdateListener updateListener) {
        if (updateListener != null) {
            impl.addUpdateListener(new AnimatorImpl.ImplUpdateCallback() {
                @Override
                public void onUpdate() {
                    updateListener.onUpdate(AnimatorCompat.this);
                }
            });
        } else {
            impl.addUpdateListener(null);
        }
    }

    /**
     * Works the same way as addUpdateListener: each of the three impl events is forwarded with
     * this wrapper as the argument, and null is passed straight through.
     */
    public void addListener(final AnimatorListener listener) {
        if (listener != null) {
            impl.addListener(new AnimatorImpl.ImplListener() {
                @Override
                public void onStart() {
                    listener.onStart(AnimatorCompat.this);
                }

                @Override
                public void onEnd() {
                    listener.onEnd(AnimatorCompat.this);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(AnimatorCompat.this);
                }
            });
        } else {
            impl.addListener(null);
        }
    }

    /**
     * getAnimatedValue gets its result from these int endpoints and the current fraction.
     */
    public void setIntValues(int from, int to) {
        impl.setIntValues(from, to);
    }

    public int getAnimatedValue() {
        return impl.getAnimatedValue();
    }

    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public void setDuration(long duration) {
        impl.setDuration(duration);
    }

    public void cancel() {
        impl.cancel();
    }

    public float getAnimatedFraction() {
        return impl.getAnimatedFraction();
    }


    public long getDuration() {
        return impl.getDuration();
    }

    public interface AnimatorUpdateListener {
        void onUpdate(AnimatorCompat animatorCompat);
    }

    public interface AnimatorListener {
        void onStart(AnimatorCompat animatorCompat);

        void onEnd(AnimatorCompat animatorCompat);

        void onCancel(AnimatorCompat animatorCompat);
    }

    /**
     * Empty versions of all three callbacks, so a caller can override only the ones it needs.
     */
    public static class AnimatorListenerAdapter2 implements AnimatorListener {

        @Override
        public void onStart(AnimatorCompat animatorCompat) {

        }

        @Override
        public void onEnd(AnimatorCompat animatorCompat) {

        }

        @Override
        public void onCancel(AnimatorCompat animatorCompat) {

        }
    }


    /**
     * Holds the creation strategy as an object. AnimatorProvider supplies the one in use.
     */
    public interface AnimatorFactory {
        AnimatorCompat create();
    }
}
