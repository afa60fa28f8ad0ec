/*
 * Frame layout that rounds its corners by drawing children into an offscreen layer and masking it
 * with a rounded-rectangle path. Corner radii come from XML attributes in the constructor,
 * onSizeChanged builds the path for the current size, and draw applies it; when every radius is
 * zero the layout draws normally.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tv.market.operator.R;

public class RoundFrameLayout extends FrameLayout {

    private RectF clipRect;
    private Path clipPath;
    private boolean clipEnabled;

    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    private Paint maskPaint;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // Index 2 is a shared radius used as the default for each corner; indices 3, 4, 0 and
            // 1 override top-left, top-right, bottom-left and bottom-right.
            float radius = ta.getDimension(2, 0);
            topLeftRadius = ta.getDimension(3, radius);
            topRightRadius = ta.getDimension(4, radius);
            bottomLeftRadius = ta.getDimension(0, radius);
            bottomRightRadius = ta.getDimension(1, radius);
            ta.recycle();
        }
        // Without attributes all radii stay 0, so clipping is off.
        clipEnabled = topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (clipEnabled) {
                Path path = new Path();
                clipRect = new RectF(0, 0, w, h);
                // Each corner takes an x and y radius, ordered top-left, top-right, bottom-right,
                // bottom-left as addRoundRect expects.
                float[] radiusArray = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
                path.addRoundRect(clipRect, radiusArray, Path.Direction.CW);
                clipPath = path;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipEnabled) {
            super.draw(canvas);
            return;
        }
        int saveCount = canvas.save();
        // Children are drawn into this layer; DST_IN then keeps only layer pixels inside clipPath,
        // so corners become transparent when the layer is merged back.
        int saveLayerCount = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, maskPaint);

        if (saveLayerCount > 0) {
            canvas.restoreToCount(saveLayerCount);
        }
        canvas.restoreToCount(saveCount);

    }

}
