/*
 * Builds an AnimatorCompat whose back end depends on the running API level: ValueAnimatorImpl from
 * HONEYCOMB_MR1 (API 12) on, TimerAnimatorImpl below it. Each create call returns a new, unshared
 * instance.
 */
package com.tv.market.operator.view.tablayout;

import android.os.Build;

class AnimatorProvider {
    static final AnimatorCompat.AnimatorFactory factory = new AnimatorCompat.AnimatorFactory() {
        @Override
        public AnimatorCompat create() {
            AnimatorCompat.AnimatorImpl impl;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                impl = new ValueAnimatorImpl();
            } else {
                impl = new TimerAnimatorImpl();
            }
            return new AnimatorCompat(impl);
        }
    };

    static AnimatorCompat create() {
        return factory.create();
    }
}
