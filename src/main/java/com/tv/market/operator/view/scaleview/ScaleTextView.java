/*
 * TextView that scales with focus. Each focus change runs the superclass handling and then calls
 * ViewAnimations.scaleView with 1.1 when the view gains focus and 1.0 when it loses it.
 */
package com.tv.market.operator.view.scaleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tv.market.operator.util.ViewAnimations;

public class ScaleTextView extends AppCompatTextView {

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass runs first, so the normal focus changes happen before scaling.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            float mScaleRate = 1.1f;
            ViewAnimations.scaleView(this, mScaleRate);
        } else {
            float mScaleRate = 1.0f;
            // The loss branch passes 1.0, the counterpart of the 1.1 passed on gain.
            ViewAnimations.scaleView(this, mScaleRate);
        }
    }
}
