/*
 * Row container that grows when it gains focus and shrinks back when it loses focus. It uses two
 * scale animations, loaded from resources on first use and reused afterwards. After starting the
 * animation it passes the change on to its registered OnFocusChangeListener, so a listener must be
 * set before the view can take or lose focus.
 */
package com.tv.market.operator.view.gamemenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.tv.market.operator.R;

public class MenuItemLayout extends RelativeLayout {

    private Animation bigScaleAnim;
    private Animation smallScaleAnim;

    public MenuItemLayout(Context context) {
        super(context);
    }

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Invalidates the whole window so everything under the growing row is redrawn.
            getRootView().invalidate();
            scaleUp();
        } else {
            scaleDown();
        }
        getOnFocusChangeListener().onFocusChange(this, gainFocus);
    }

    private void scaleDown() {
        if (smallScaleAnim == null) {
            smallScaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_small);
        }
        startAnimation(smallScaleAnim);
    }

    private void scaleUp() {
        if (bigScaleAnim == null) {
            bigScaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }
        startAnimation(bigScaleAnim);
    }
}
