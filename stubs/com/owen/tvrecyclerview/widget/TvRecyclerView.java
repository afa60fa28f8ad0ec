package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for TvRecyclerView (com.owen.tvrecyclerview, served by no registry): a RecyclerView for the
 * remote control. Its focusable items take focus; the arrow keys move focus between them, and a key that would
 * leave the list goes to the in-border listener first. The item listener hears which item loses focus
 * (pre-selected), gains it (selected) and is clicked. The list scrolls the focused item to the centre
 * or keeps it the given offsets inside its edges. The layout manager comes from the layout, as for any
 * RecyclerView ({@code app:layoutManager}, e.g. {@code com.owen.tvrecyclerview.widget.VLayoutManager}).
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    private OnItemListener mOnItemListener;
    private OnInBorderKeyEventListener mOnInBorderKeyEventListener;
    private ItemDecoration mSpacing;
    private boolean mSelectedItemCentered;
    private int mOffsetStart;
    private int mOffsetEnd;
    private int mSelectedPosition;
    private int mPendingSelection = NO_POSITION;
    private View mSelectedItem;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    View item = itemOf(newFocus);
                    if (item == mSelectedItem) {
                        return;
                    }
                    View old = mSelectedItem;
                    mSelectedItem = item;
                    if (old != null && mOnItemListener != null) {
                        mOnItemListener.onItemPreSelected(TvRecyclerView.this, old, getChildAdapterPosition(old));
                    }
                    if (item != null) {
                        mSelectedPosition = getChildAdapterPosition(item);
                        if (mOnItemListener != null) {
                            mOnItemListener.onItemSelected(TvRecyclerView.this, item, mSelectedPosition);
                        }
                    }
                }
            };

    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(TvRecyclerView.this, v, getChildAdapterPosition(v));
            }
        }
    };

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mOnInBorderKeyEventListener = listener;
    }

    /** Spacing between neighbouring items; each item gets half of it on every side. */
    public void setSpacingWithMargins(final int verticalSpacing, final int horizontalSpacing) {
        if (mSpacing != null) {
            removeItemDecoration(mSpacing);
        }
        mSpacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2,
                        horizontalSpacing - horizontalSpacing / 2, verticalSpacing - verticalSpacing / 2);
            }
        };
        addItemDecoration(mSpacing);
    }

    /** The focused item is kept at least offsetStart from the list's start edge and offsetEnd from its end. */
    public void setSelectedItemOffset(int offsetStart, int offsetEnd) {
        mOffsetStart = offsetStart;
        mOffsetEnd = offsetEnd;
    }

    public void setSelectedItemAtCentered(boolean isCentered) {
        mSelectedItemCentered = isCentered;
    }

    /** Focuses the item at position, scrolling to it (after the next layout if it has no view yet). */
    public void setSelection(int position) {
        mSelectedPosition = position;
        View view = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (view != null) {
            mPendingSelection = NO_POSITION;
            view.requestFocus();
        } else {
            mPendingSelection = position;
            scrollToPosition(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection != NO_POSITION && getLayoutManager() != null
                && getLayoutManager().findViewByPosition(mPendingSelection) != null) {
            setSelection(mPendingSelection);
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Only items that take focus are clicked with the remote; a click listener would make a row that
        // merely holds focusable views (the Mine tab's rows) focusable itself and keep focus from them.
        if (!child.hasOnClickListeners() && child.isFocusable()) {
            child.setOnClickListener(mClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
        super.onDetachedFromWindow();
    }

    /** Focus entering the list goes back to the item selected last, if it is on screen. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View last = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(mSelectedPosition);
        if (last != null && last.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction = direction(event.getKeyCode());
        View focused = findFocus();
        if (event.getAction() != KeyEvent.ACTION_DOWN || direction == 0 || focused == null || focused == this) {
            return false;
        }
        View next = focusSearch(focused, direction);
        if (next != null && next != focused && itemOf(next) != null) {
            return next.requestFocus(direction);
        }
        return mOnInBorderKeyEventListener != null
                && mOnInBorderKeyEventListener.onInBorderKeyEvent(direction, focused);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null || getLayoutManager() == null || !(mSelectedItemCentered || mOffsetStart > 0 || mOffsetEnd > 0)) {
            return;
        }
        // Replace the plain scroll-into-view with one that keeps the item centred or off the edges.
        stopScroll();
        LayoutManager lm = getLayoutManager();
        boolean vertical = lm.canScrollVertically();
        int start = vertical ? lm.getDecoratedTop(child) : lm.getDecoratedLeft(child);
        int end = vertical ? lm.getDecoratedBottom(child) : lm.getDecoratedRight(child);
        int parentStart = vertical ? getPaddingTop() : getPaddingLeft();
        int parentEnd = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int delta = 0;
        if (mSelectedItemCentered) {
            delta = (start + end) / 2 - (parentStart + parentEnd) / 2;
        } else if (start - parentStart < mOffsetStart) {
            delta = start - parentStart - mOffsetStart;
        } else if (parentEnd - end < mOffsetEnd) {
            delta = mOffsetEnd - (parentEnd - end);
        }
        if (delta != 0) {
            smoothScrollBy(vertical ? 0 : delta, vertical ? delta : 0);
        }
    }

    private View itemOf(View view) {
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
