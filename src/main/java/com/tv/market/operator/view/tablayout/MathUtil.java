/*
 * Clamps a float into [min, max]; for example, clamp(1.3, 0, 1) returns 1.
 */
package com.tv.market.operator.view.tablayout;

class MathUtil {
    static float clamp(float v, float min, float max) {
        if (v < min) {
            return min;
        } else {
            if (v > max) {
                return max;
            }
        }
        return v;
    }
}
