/*
 * An image view that clips its content before drawing. It uses a rounded rectangle with per-corner
 * radii, or, when arcHeight is non-zero, a shape with rounded top corners whose bottom edge curves
 * downward. Attributes are read at construction, the view size is captured in onLayout, and onDraw
 * rebuilds the path clockwise and clips the canvas before the image is drawn. If the view is too
 * small for its radii, the image is drawn unclipped.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.tv.market.operator.R;

/**
 * 圆角和圆弧
 */
public class ArcImageView extends AppCompatImageView {

    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    /**
     * This is the shared radius that any corner left at 0 falls back to.
     */
    private int radius;
    private float width;
    private float height;
    private Path path;
    private Paint paint;
    private int arcHeight = 0;
    /**
     * A value of 0 is treated as unset, so an explicit corner radius of 0 still takes the shared
     * radius.
     */
    private int noValue = 0;

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ArcImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            // Canvas.clipPath needs software rendering on hardware-accelerated canvases before API
            // 18.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Attributes are read by index in the styleable array. getDimensionPixelSize rounds the
        // value, while getDimensionPixelOffset truncates it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        arcHeight = typedArray.getDimensionPixelSize(0, 0);
        radius = typedArray.getDimensionPixelOffset(1, noValue);
        leftTopRadius = typedArray.getDimensionPixelOffset(3, noValue);
        rightTopRadius = typedArray.getDimensionPixelOffset(5, noValue);
        rightBottomRadius = typedArray.getDimensionPixelOffset(4, noValue);
        leftBottomRadius = typedArray.getDimensionPixelOffset(2, noValue);
        // Example: with radius 12 and only a top-right radius of 4 set, three corners become 12
        // and the top-right corner stays 4.
        if (noValue == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (noValue == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (noValue == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (noValue == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        path = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        // These stay 0 until the first layout. Before that, the height check in onDraw fails (0 >
        // vTotalRadius is never true), so nothing is clipped.
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each side's total is the larger corner on the left plus the larger on the right, and the
        // vertical total is built the same way. Example: left-top 10, right-top 10, right-bottom
        // 20, left-bottom 20 give 40 across and 30 down, so a view 30 high skips clipping because
        // 30 is not greater than 30.
        int hTotalRadius = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        int vTotalRadius = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        // 控件宽、高必须大于圆角半径之和
        if (width >= hTotalRadius && height > vTotalRadius) {
            path.reset();
            // 从左上角开始，顺时针方向
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            // Each corner is a quadratic curve whose control point is the corner itself, which
            // approximates a circular arc of that radius.
            path.quadTo(width, 0, width, rightTopRadius);
            if (0 != arcHeight) {
                path.lineTo(width, height - arcHeight);
                // Both ends sit arcHeight above the bottom, and the control point sits arcHeight
                // below it, so the curve's midpoint touches the bottom edge. Example: height 200
                // and arcHeight 20 give ends at 180, control at 220, and a midpoint y of 0.25×180
                // + 0.5×220 + 0.25×180 = 200. The bottom corner radii are ignored on this branch.
                path.quadTo(width / 2, height + arcHeight, 0, height - arcHeight);
                path.lineTo(0, height - arcHeight);
            } else {
                path.lineTo(width, height - rightBottomRadius);
                path.quadTo(width, height, width - rightBottomRadius, height);
                path.lineTo(leftBottomRadius, height);
                path.quadTo(0, height, 0, height - leftBottomRadius);
            }
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            path.close();
            // Clipping before super.onDraw means the image is drawn only inside the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    public int getArcHeight() {
        return arcHeight;
    }

    public int getLeftTopRadius() {
        return leftTopRadius;
    }

    public int getRightTopRadius() {
        return rightTopRadius;
    }

}
