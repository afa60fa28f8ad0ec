/*
 * A ValueAnimator moves progress from 0 to 1 over 1.5 seconds and invalidates on each frame.
 * onDraw turns progress into the position of a diagonal gradient and paints the whole view with
 * it. stopAnimation, which also runs on detach, cancels the animator and resets progress to -1 so
 * that nothing is drawn.
 */
package com.tv.market.operator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shine over a selected card: startAnimation sweeps a slanted band of light across the view
 * from left to right, again and again, until stopAnimation clears it.
 */
public class LightningView extends View {

    private static final long SWEEP_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** Where the band is, 0 (before the left edge) to 1 (past the right edge); -1 without shine. */
    private float progress = -1;

    public LightningView(Context context) {
        super(context);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // Stopping first means a second call replaces the running animator instead of leaving two
        // animators writing progress.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted until layout has given the view a width.
        if (progress < 0 || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The band travels width + band in total, so it starts fully off the left edge and ends
        // fully off the right. With width 300 the band is 100, and progress 0 gives left -100, 0.5
        // gives 100 and 1 gives 300.
        float left = -band + (getWidth() + band) * progress;
        // The gradient runs from (left, 0) to (left + band, band), which slants the band at 45
        // degrees. CLAMP carries the transparent end colours past it, so the rest of the rect
        // stays clear.
        paint.setShader(new LinearGradient(left, 0, left + band, band,
                new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
