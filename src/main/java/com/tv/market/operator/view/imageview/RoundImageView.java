/*
 * Gives AbsRoundImageView a rounded-rectangle shape with a separate radius for each corner, used
 * for both the clip and the border path. The view also scales up while it has focus.
 */
package com.tv.market.operator.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.tv.market.operator.R;
import com.tv.market.operator.util.ViewAnimations;

/**
 * 圆角
 */

public class RoundImageView extends AbsRoundImageView {

    /**
     * left-top radius
     */
    private float topLeftRadius;

    /**
     * right-top radius
     */
    private float topRightRadius;

    /**
     * right-bottom radius
     */
    private float bottomRightRadius;

    /**
     * left-bottom radius
     */
    private float bottomLeftRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Reads the border attributes through super, then four corner radii by styleable index; with
     * null attrs every radius is 0 and both paths are plain rectangles.
     */
    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            topLeftRadius = typedArray.getDimension(1, 0);
            topRightRadius = typedArray.getDimension(3, 0);
            bottomRightRadius = typedArray.getDimension(2, 0);
            bottomLeftRadius = typedArray.getDimension(0, 0);
            typedArray.recycle();
        }
    }

    /**
     * build clip path
     */
    @Override
    protected void buildClipPath(){
        clipPath.reset();
        int w = getWidth();
        int h = getHeight();
        // Each radius is clamped to half the shorter side so opposite corners never overlap. For a
        // 100x60 view a radius of 40 becomes 30. The result is kept in locals, so later layouts
        // start from the configured value.
        float topLeft = Math.min(topLeftRadius, Math.min(w, h) * 0.5f);
        float topRight = Math.min(topRightRadius, Math.min(w, h) * 0.5f);
        float bottomRight = Math.min(bottomRightRadius, Math.min(w, h) * 0.5f);
        float bottomLeft = Math.min(bottomLeftRadius, Math.min(w, h) * 0.5f);
        RectF rec = new RectF(0, 0, w, h);
        // addRoundRect takes x/y radius pairs clockwise from top-left, and equal x and y values
        // make each corner a quarter circle.
        clipPath.addRoundRect(rec, new float[] {topLeft, topLeft,
                topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft}, Path.Direction.CW);
    }

    @Override
    protected void buildBorderPath() {
        borderPath.reset();
        // Insets the border rectangle by 0.35 of borderWidth on each side, so the stroke centered
        // on the path stays mostly inside the view; for borderWidth 10 the rectangle runs from 3.5
        // to w-3.5.
        float half = borderWidth * 0.35f;
        int w = getWidth();
        int h = getHeight();
        // Radii are clamped against the full view size, not the inset rectangle, so they match the
        // clip path's corners.
        float topLeft = Math.min(topLeftRadius, Math.min(w, h) * 0.5f);
        float topRight = Math.min(topRightRadius, Math.min(w, h) * 0.5f);
        float bottomRight = Math.min(bottomRightRadius, Math.min(w, h) * 0.5f);
        float bottomLeft = Math.min(bottomLeftRadius, Math.min(w, h) * 0.5f);
        RectF rec = new RectF(half, half, w - half, h - half);
        borderPath.addRoundRect(rec, new float[] {topLeft, topLeft,
                topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft}, Path.Direction.CW);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus scales the view to 1.1 and losing focus returns it to 1.0.
        if (gainFocus){
            ViewAnimations.scaleView(this, 1.1f);
        } else {
            ViewAnimations.scaleView(this, 1.0f);
        }
    }
}
