/*
 * Single-column vertical list for menu rows that draws its focused row above the others and paints
 * a divider between rows. Each draw pass first records the adapter position of the focused child
 * in onDraw. The drawing order then moves that child to the end, so an enlarged focused row is not
 * covered by its neighbours. The inner decoration both reserves space for the divider drawable and
 * paints it.
 */
package com.tv.market.operator.view.gamemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tv.market.operator.R;

public class MenuView extends RecyclerView {

    /**
     * Position of the focused child from the latest draw; a negative value (NO_POSITION) keeps the
     * default order.
     */
    private int focusedChildPosition = 0;

    public MenuView(Context context) {
        super(context);
        setupLayout();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        // Without this flag getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        // A span count of one makes the grid a plain single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.getContext(), 1);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        ((GridLayoutManager) layoutManager).supportsPredictiveItemAnimations();
        this.setLayoutManager(layoutManager);
        this.addItemDecoration(new MyDecoration(this.getContext(), GridLayoutManager.VERTICAL));
    }

    @Override
    public void onDraw(Canvas c) {
        View view = getFocusedChild();
        // Recorded before super.onDraw because the children are drawn after onDraw in the same
        // pass, so the ordering reads this frame's focus.
        this.focusedChildPosition = getChildAdapterPosition(view);

        super.onDraw(c);
    }

    // Draws the focused child last so that it appears on top of its neighbours.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With childCount 4 and focus 1, i=0 gives 0, i=1 gives 3, i=2 gives 2 and i=3 gives 1.
        // The focused child is drawn last, and the last child takes its slot.
        if (this.focusedChildPosition < 0) {
            return i;
        } else if (i == childCount - 1) {
            // If the recorded position lies past the current children, the last slot simply draws
            // itself.
            if (this.focusedChildPosition <= i) {
                i = this.focusedChildPosition;
            }

            return i;
        } else if (i == this.focusedChildPosition) {
            return childCount - 1;
        } else {
            return i;
        }
    }

    /**
     * Divider decoration for either orientation; MenuView always creates it as vertical.
     */
    public class MyDecoration extends ItemDecoration {

        private int orientation;

        private Drawable divider;

        MyDecoration(Context context, int orientation) {
            divider = context.getResources().getDrawable(
                R.drawable.divider);
            setOrientation(orientation);
        }

        /**
         * Accepts only the two layout orientations; any other value throws and leaves the previous
         * orientation in place.
         */
        public void setOrientation(int orientation) {
            if (orientation != GridLayoutManager.HORIZONTAL
                && orientation != GridLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            if (orientation == GridLayoutManager.HORIZONTAL) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }

        void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // Stops before the last child, so no divider follows the final row. For example, a
            // child bottom of 120, bottom margin 0 and divider height 2 give bounds from 120 to
            // 122 across the padded width.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // Mirrors drawVertical along the children's right edges, spanning the padded height.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull State state) {
            if (orientation == GridLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

}
