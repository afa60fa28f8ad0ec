/*
 * Row container that scales up when focused and back down when focus leaves, using animations
 * loaded on first use and reused afterwards. onFocusChanged records a focus state that onDraw
 * reads: 0 before any focus change, 1 while focused, 2 after losing focus. onSizeChanged records
 * the current size and the first laid-out size, and the current size bounds the off-screen layer
 * used while unfocused.
 */
package com.tv.market.operator.view.priceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.R;

public class PriceItemLayout extends ConstraintLayout {

    private final String TAG = "MenuItemLayout";
    private Paint focusPaint;
    private Animation scaleSmallAnim;
    private Animation scaleBigAnim;
    private int focusState;
    private int viewWidth;
    private int viewHeight;
    private int oldWidth;
    private int oldHeight;
    private int initialWidth;
    private int initialHeight;

    public PriceItemLayout(Context context) {
        super(context);
        initPaint();
    }

    public PriceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PriceItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        focusPaint = new Paint();
        focusPaint.setColor(Color.TRANSPARENT);
        focusPaint.setAntiAlias(true);
        focusPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            focusState = 1;

            // Invalidates the whole view tree rather than only this view, so every ancestor
            // redraws when this row gains focus.
            View view = getRootView();
            view.invalidate();

            animateScaleBig();
        } else {
            focusState = 2;
            animateScaleSmall();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(new Object[]{TAG, "onSizeChanged-->w:" + w + ";h:" + h + ";oldw:" + oldw + ";oldh:" + oldh});
        viewWidth = w;
        viewHeight = h;
        oldWidth = oldw;
        oldHeight = oldh;

        // Both old dimensions are 0 only on the first size pass, so initialWidth and initialHeight
        // keep the first laid-out size while later passes update just the current and previous
        // values.
        if (oldw == 0 && oldh == 0) {
            initialWidth = w;
            initialHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While unfocused and not in state 1, drawing goes into a layer bounded by the last
        // recorded size; the rectangle drawn with the transparent SRC_OVER paint lands in that
        // layer before restore composites it back.
        if (!isFocused() && focusState != 1) {
            // 开启异层渲染
            canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        }

        super.onDraw(canvas);

        if (!isFocused() && focusState != 1) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, focusPaint);
            canvas.restore();
        }
    }


    /**
     * Loaded on the first call, after which the same instance is restarted at every focus loss;
     * animateScaleBig follows the same pattern.
     */
    private void animateScaleSmall() {
        if (scaleSmallAnim == null) {
            scaleSmallAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_price_item_scale_small);
        }
        startAnimation(scaleSmallAnim);
    }

    private void animateScaleBig() {
        if (scaleBigAnim == null) {
            scaleBigAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_price_item_scale_big);
        }
        startAnimation(scaleBigAnim);
    }
}
