/*
 * View animation helpers for focus scaling and slides. The slide methods clear any current
 * animation and attach a new one with setAnimation, which does not start it; it plays when the
 * view is next drawn.
 */
package com.tv.market.operator.util;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.tv.market.operator.R;

/**
 * View动画
 */
public class ViewAnimations {

    // 普通View的缩放动画
    public static void scaleView(View v, float endScale) {
        // Scales both axes from their current values over 200 ms, so a new call continues from
        // wherever the last one stopped; 1.0 restores normal size.
        ViewCompat.animate(v).setDuration(200).scaleX(endScale).scaleY(endScale).start();
    }

    /**
     * @param mContext 上下文
     * @param view     视图
     */
    public static void slideUpIn(Context mContext, View view) {
        Animation slideInUp = AnimationUtils.loadAnimation(mContext, R.anim.up_in);
        // A null view is skipped, but only after the animation has been loaded.
        if (view != null) {
            view.startAnimation(slideInUp);
        }
    }

    public static void slideInLeft(View target) {
        // Offsets are fractions of the parent's size: X runs from -1, one parent width to the
        // left, to 0, while Y stays at 0, easing in and out over 800 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        target.clearAnimation();
        target.setAnimation(animation);
    }

    public static void slideInLeft(View target, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setDuration(duration);
        // The caller sets the duration in milliseconds; the motion accelerates all the way instead
        // of easing out.
        animation.setInterpolator(new AccelerateInterpolator());
        target.clearAnimation();
        target.setAnimation(animation);
    }

    public static void slideOutLeft(View target, int duration) {
        // Moves from 0 to -1 parent widths. With no fill-after set, the view returns to its place
        // when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        target.clearAnimation();
        target.setAnimation(animation);
    }

}
