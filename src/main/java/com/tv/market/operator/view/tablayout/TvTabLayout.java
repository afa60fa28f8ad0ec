/*
 * Tabs come from newTab, which links each tab to this layout and a TextView; addTab puts that view
 * into an inner horizontal strip. Selecting a tab flags its view as selected, records the old
 * tab's edges, starts an animator that only redraws the strip each frame, and then calls the
 * listeners. The strip's onDraw reads the selected tab, the animator's fraction and the recorded
 * edges to place the indicator.
 */
package com.tv.market.operator.view.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.market.operator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs for the remote. The row takes focus as one view; Left and Right select the
 * neighbouring tab, so the selection follows the remote while focus stays on the row. The
 * indicator drawable lies behind the selected tab and slides to a newly selected one in
 * setAnimDuration milliseconds: a drawable without a size of its own (a shape, a colour) fills the
 * tab, one with a size (an image) is drawn at that size centred along the tab's bottom.
 */
public class TvTabLayout extends FrameLayout {

    private final TabStrip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private Drawable indicator;
    /**
     * Zero or less turns off the slide, so the indicator jumps straight to the new tab.
     */
    private int animDuration = 300;
    /**
     * Set only while a slide is wanted; when it is null or finished, the strip draws the tab's
     * final place.
     */
    private AnimatorCompat animator;
    /**
     * Left and right edges the indicator slides from.
     */
    private int fromLeft;
    private int fromRight;

    public TvTabLayout(Context context) {
        this(context, null);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Focus lands on the layout itself and not on the tab views, so its onKeyDown receives the
        // arrow keys.
        setFocusable(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = createTabView();
        return tab;
    }

    /**
     * The first tab added is selected.
     */
    public void addTab(Tab tab) {
        // tabs.isEmpty() is read before the tab is added, so it is true only for the first tab.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        // The position is the tab's index in tabs, taken before the add, so positions run 0, 1, 2
        // in the order tabs were added.
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Tab getSelectedTab() {
        return selectedTab;
    }

    /**
     * -1 while no tab is selected.
     */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void selectTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            selectTab(tabs.get(position));
        }
    }

    private void selectTab(Tab tab) {
        // Selecting the current tab again only calls onTabReselected; no state changes and nothing
        // is redrawn.
        if (tab == selectedTab) {
            // Listeners are walked over a copy, so a callback may add or remove listeners without
            // breaking the loop.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = selectedTab;
        if (previous != null) {
            previous.view.setSelected(false);
            // The old edges are captured before the selection changes, because the strip
            // interpolates from them.
            fromLeft = previous.view.getLeft();
            fromRight = previous.view.getRight();
        }
        selectedTab = tab;
        tab.view.setSelected(true);
        // The first selection has no previous tab to slide from, so the indicator appears in
        // place.
        slideIndicator(previous != null);
        // onTabUnselected for the old tab comes before onTabSelected for the new one, and both
        // come after the views and the indicator already show the new state.
        if (previous != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
    }

    private void slideIndicator(boolean fromPrevious) {
        // A slide that is still running is dropped, and the new slide starts from the old tab's
        // edges.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Before layout the tab views have no positions yet, so there is nothing to slide from.
        if (fromPrevious && animDuration > 0 && isLaidOut()) {
            animator = AnimatorProvider.create();
            animator.setFloatValues(0f, 1f);
            animator.setDuration(animDuration);
            animator.addUpdateListener(new AnimatorCompat.AnimatorUpdateListener() {
                @Override
                public void onUpdate(AnimatorCompat animatorCompat) {
                    strip.invalidate();
                }
            });
            animator.start();
        }
        // This redraw covers the case with no animation as well as the first frame of a slide.
        strip.invalidate();
    }

    public void setAnimDuration(int duration) {
        this.animDuration = duration;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicator = drawable;
        strip.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no selection the position is -1, so neither arrow is handled here.
        int position = getSelectedTabPosition();
        // Left at the first tab and Right at the last tab go to super and are not consumed by the
        // row.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position > 0) {
            selectTab(position - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position >= 0 && position < tabs.size() - 1) {
            selectTab(position + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tab must come from newTab, which sets the view and parent that setText and isSelected use.
     */
    public static class Tab {
        private TextView view;
        private int position = -1;
        private TvTabLayout parent;

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Makes the tab's text view: white when selected, dimmer otherwise.
     */
    private TextView createTabView() {
        TextView view = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.pt_40);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pt_32));
        // The first matching state set wins: a selected view is white, and any other view matches
        // the empty set and gets alpha 153 of 255.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.argb(153, 255, 255, 255)}));
        return view;
    }

    /**
     * Holds the tab views and draws the indicator under them.
     */
    private class TabStrip extends LinearLayout {

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout with no background skips onDraw unless this flag is cleared, and the
            // indicator is painted in onDraw.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // onDraw runs before the children are drawn, which is what puts the indicator beneath
            // the tab text.
            super.onDraw(canvas);
            if (indicator == null || selectedTab == null) {
                return;
            }
            View view = selectedTab.view;
            int left = view.getLeft();
            int right = view.getRight();
            // While the slide runs, each edge moves from the old tab toward the new one. With
            // fromLeft 0, a new left of 200 and fraction 0.25, lerp gives 50.
            if (animator != null && animator.isRunning()) {
                float fraction = animator.getAnimatedFraction();
                left = AnimationUtil.lerp(fromLeft, left, fraction);
                right = AnimationUtil.lerp(fromRight, right, fraction);
            }
            int width = indicator.getIntrinsicWidth();
            int height = indicator.getIntrinsicHeight();
            // An image with its own size is centred on the interpolated midpoint and rests on the
            // tab's bottom. Left 100, right 300 and width 40 give bounds from 180 to 220.
            if (width > 0 && height > 0) {
                int center = (left + right) / 2;
                indicator.setBounds(center - width / 2, view.getBottom() - height, center + width / 2, view.getBottom());
            } else {
                // A drawable without a size spans the interpolated edges and the tab's full
                // height.
                indicator.setBounds(left, view.getTop(), right, view.getBottom());
            }
            indicator.draw(canvas);
        }
    }
}
