package com.tv.market.operator.view.tablayout;

class AnimationUtil {
    /**
     * The value a fraction of the way from start to end, e.g. lerp(100, 300, 0.25f) gives 150.
     */
    static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
