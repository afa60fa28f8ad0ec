/*
 * Draws an ImageView's drawable clipped to a shape and strokes a border over it, leaving the shape
 * itself to subclasses. When layout changes the bounds, subclasses rebuild clipPath and
 * borderPath. onDraw renders the drawable through the image matrix into an off-screen bitmap,
 * masks it with a white fill of clipPath using DST_IN, copies the result to the view, then strokes
 * borderPath. Border attributes are read in the constructor before the paints are created, so the
 * stroke width comes from the inflated value.
 */
package com.tv.market.operator.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.market.operator.R;

/**
 * 圆角图片
 */
public abstract class AbsRoundImageView extends AppCompatImageView {

    /**
     * Stroke width in pixels, read as a dimension from styleable index 1 and 0 when no attributes
     * are given; it is copied into borderPaint only at construction, so later changes here do not
     * alter the stroke.
     */
    protected float borderWidth;

    /**
     * border color
     */
    protected int borderColor;

    /**
     * used to draw bitmap
     */
    private Paint bitmapPaint;

    /**
     * draw clip
     */
    protected Path clipPath;

    /**
     * draw border
     */
    protected Path borderPath;

    /**
     * Anti-aliased stroke paint; its style and color are set again on every drawBorder call.
     */
    private Paint borderPaint;

    public AbsRoundImageView(Context context) {
        this(context, null);
    }

    public AbsRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initPaints, because initPaints copies borderWidth into the
     * stroke width.
     */
    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initPaints();
    }

    /**
     * Subclasses override this, call super, then read their own styleable; with null attrs
     * borderWidth and borderColor stay 0, so the border is transparent.
     */
    protected void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsRoundImageView);
            borderWidth = typedArray.getDimension(1, 0);
            borderColor = typedArray.getColor(0, 0);
            typedArray.recycle();
        }
    }

    /**
     * init paint
     */
    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPath = new Path();
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        // Set after the super constructor has applied the attributes, so it replaces any scale
        // type given in XML.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paths are rebuilt only when the bounds change; until the first such layout both paths
        // are empty.
        if (changed) {
            buildBorderPath();
            buildClipPath();
        }
    }

    /**
     * build clip path
     */
    protected abstract void buildClipPath();

    /**
     * build border path
     */
    protected abstract void buildBorderPath();

    /**
     * get round target bitmap
     *
     * @return round target bitmap
     */
    protected Bitmap getRoundBitmap() {
        // Allocates a new view-size mask on every draw: pixels inside clipPath are opaque white
        // and all others transparent, and only that alpha matters to DST_IN.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(clipPath, paint);
        return bitmap;
    }

    /**
     * draw imageview border
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn second so it sits on top of the clipped image; it is drawn even when
        // there is no drawable.
        drawRoundImage(canvas);
        drawBorder(canvas);
    }

    private void drawRoundImage(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Edit mode and a null drawable leave the image area empty, though the border is still
        // stroked.
        if (isInEditMode() || drawable == null) {
            return;
        }
        try {
            Bitmap bitmap;
            // A ColorDrawable reports an intrinsic size of -1, so the ImageView bounds it to the
            // whole view and a view-size bitmap filled with its color is used.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // Other drawables are drawn into a view-size bitmap through the image matrix, so
                // the scale type applies. A zero view size makes createBitmap throw, the catch
                // below swallows it, and nothing is drawn.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Save and restore keep the image matrix from shifting the mask, which must line up
            // with clipPath at the origin.
            int saveCount = bitmapCanvas.save();
            bitmapCanvas.concat(getImageMatrix());
            drawable.draw(bitmapCanvas);
            bitmapCanvas.restoreToCount(saveCount);
            Bitmap roundBitmap = getRoundBitmap();
            // Reset clears the xfermode and any other state left over from the previous frame.
            bitmapPaint.reset();
            bitmapPaint.setFilterBitmap(false);
            // 设置Xfermode
            bitmapPaint.setXfermode(dstInXfermode);
            // 用圆角遮罩裁剪图片
            bitmapCanvas.drawBitmap(roundBitmap, 0, 0, bitmapPaint);
            // Cleared so the masked bitmap is copied to the view with normal source-over blending.
            bitmapPaint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shared by all instances; DST_IN keeps destination pixels, scaled by the source alpha, so
     * only pixels under the white mask survive.
     */
    private final static PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
}
