/*
 * Lays out a block of six items with vlayout: item 0 fills a left column, items 1 and 2 share an
 * upper row on the right, and items 3 to 5 share a lower row. layoutViews pulls every item of the
 * block from the recycler into the reused children array and stops if any is missing.
 * layoutChildren then measures item 0 first, because its measured height sets the height of both
 * right-hand rows, and places all six inside the rectangle from calculateRect. Only vertical
 * orientation places views; in any other orientation the block consumes no space.
 * computeAlignOffset adds the block's own margin and padding at its first and last positions.
 */
package com.tv.market.operator.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutManagerHelper;
import com.alibaba.android.vlayout.OrientationHelperEx;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LayoutChunkResult;

import java.util.Arrays;

/**
 * 左侧一个，右侧上排两个、下排三个
 */
public class OnePlusNLayoutHelper extends com.alibaba.android.vlayout.layout.AbstractFullFillLayoutHelper {

    /**
     * Buffer of this block's views for one layout pass; it is reallocated only when the item count
     * changes and emptied after each pass.
     */
    private View[] children;

    /**
     * Scratch bounds that calculateRect fills for the current pass; reused to avoid allocating per
     * layout.
     */
    private Rect tempRect = new Rect();

    /**
     * % 0~100
     */
    private float[] columnPercents = new float[0];

    /**
     * Width-to-height ratio for item 0; while NaN, item 0 keeps the height from its own layout
     * params.
     */
    float aspectRatio = Float.NaN;

    @Override
    public void setAspectRatio(float aspectRatio) {
        // Example: content width 1000 with 40 of horizontal padding and a ratio of 2 gives item 0
        // a height of (1000 - 40) / 2 = 480.
        this.aspectRatio = aspectRatio;
    }

    public OnePlusNLayoutHelper() {
        // With zero items, layoutViews gets no children and returns without laying anything out.
        setItemCount(0);
    }

    /**
     * Percent (0 to 100) of item 0's measured height given to the upper right row, with the lower
     * row taking the rest; left as NaN, the int cast in layoutChildren gives the upper row 0 and
     * the lower row all of it.
     */
    private float rowPercent = Float.NaN;

    @Override
    public void onRangeChange(int start, int end) {
        // Rejects a range whose end exceeds its start by more than 6: start 0 and end 6 pass, end
        // 7 throws.
        if ((end - start) > 6) {
            throw new java.lang.IllegalArgumentException("OnePlusNLayoutHelper only supports maximum 7 children now");
        }
    }

    /**
     * @Description 设置列宽百分比
     */
    public void setColumnPercents(float[] percents) {
        // 拷贝数组防止外部修改
        if (percents != null) {
            // Only entry 0 is read, as item 0's share of the width; the remaining width is split
            // evenly within each right-hand row.
            columnPercents = Arrays.copyOf(percents, percents.length);
        } else {
            // With no percents, getPercent returns NaN for every index.
            columnPercents = new float[0];
        }
    }

    /**
     * @Description 设置第一行占比
     */
    public void setRowPercent(float percent) {
        this.rowPercent = percent;
    }

    /**
     * layoutViews
     */
    @Override
    public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {
        // Positions outside this helper's range are left for other helpers to lay out.
        if (isOutOfRange(layoutState.getCurrentPosition())) {
            return;
        }
        boolean isVertical = helper.getOrientation() == VirtualLayoutManager.VERTICAL;
        int width = helper.getContentWidth();
        int height = helper.getContentHeight();
        // Everything that comes off the content width before the columns are split: the layout
        // manager's padding plus this block's margin and padding.
        int hPadding = helper.getPaddingLeft() + helper.getPaddingRight() + getHorizontalMargin() + getHorizontalPadding();
        int vPadding = helper.getPaddingTop() + helper.getPaddingBottom() + getVerticalMargin() + getVerticalPadding();

        int count = getItemCount();
        // The array size follows getItemCount, so a changed count replaces the buffer rather than
        // reusing stale slots.
        if (children == null || children.length != count) {
            children = new View[count];
        }
        // Returns how many views were actually obtained from the recycler for this block.
        int realCount = getAllChildren(children, recycler, layoutState, result, helper);
        // A partial block is skipped: nothing is placed and nothing is consumed, because
        // layoutChildren reads all six slots.
        if (realCount == 0 || realCount < count) {
            return;
        }
        // Consumed space is the block's full height when vertical, 0 otherwise.
        result.mConsumed = layoutChildren(layoutState, result, helper, isVertical, width, height, hPadding, vPadding);
        // clear
        Arrays.fill(children, null);
    }

    /**
     * @Description 获取宽度百分比
     */
    private float getPercent(ViewGroup.MarginLayoutParams layoutParams, int index) {
        // An index past the configured array yields NaN instead of throwing.
        if (columnPercents.length > index) {
            float percent = this.columnPercents[index];
            return percent;
        } else {
            float result = Float.NaN;
            return result;
        }

    }

    @Override
    protected void onClear(LayoutManagerHelper helper) {
        super.onClear(helper);
    }

    @Override
    public void checkAnchorInfo(RecyclerView.State state, VirtualLayoutManager.AnchorInfoWrapper anchorInfo, LayoutManagerHelper helper) {
        super.checkAnchorInfo(state, anchorInfo, helper);
        // Records, on the base class, that the next layout is driven by an anchor; it is set after
        // the base check runs.
        this.mLayoutWithAnchor = true;
    }

    @Override
    public int computeAlignOffset(int position, boolean isLayoutEnd, boolean useAnchor, LayoutManagerHelper helper) {
        // Anchor-based layout gets no extra offset. Otherwise, laying toward the end after the
        // last item adds the trailing margin and padding, and laying toward the start before item
        // 0 subtracts the leading ones. For example, top margin 10 and top padding 5 give -15.
        boolean isVertical = helper.getOrientation() == VirtualLayoutManager.VERTICAL;
        if (useAnchor) {
            return 0;
        }
        if (isLayoutEnd) {
            // 最后一项加上末尾的 margin 与 padding
            if (position == getItemCount() - 1) {
                if (isVertical) {
                    return mMarginBottom + mPaddingBottom;
                } else {
                    return mMarginRight + mPaddingRight;
                }
            }
        } else if (position == 0) {
            // 第一项减去开头的 margin 与 padding
            if (isVertical) {
                return -mMarginTop - mPaddingTop;
            } else {
                return -mMarginLeft - mPaddingLeft;
            }
        }
        return 0;
    }

    /**
     * Measures, then places, the six views; the return value is the height the block takes along
     * the main axis.
     */
    private int layoutChildren(VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper, boolean isVertical, int width, int height, int hPadding, int vPadding) {
        int positionOffset = 0; // 本次布局消耗的空间

        OrientationHelperEx orientationHelper = helper.getMainOrientationHelper();

        View child0 = children[0];
        // Works on a copy of item 0's params, so the aspect-ratio height override does not write
        // into the view's own params.
        VirtualLayoutManager.LayoutParams params0 = new VirtualLayoutManager.LayoutParams((VirtualLayoutManager.LayoutParams) child0.getLayoutParams());
        View child1 = children[1];
        View child2 = children[2];
        View child3 = children[3];
        View child4 = children[4];
        View child5 = children[5];

        // Width percent for item 0; a NaN here makes the width arithmetic below NaN as well.
        float totalPercent = getPercent(params0, 0);

        if (isVertical) {
            if (!Float.isNaN(aspectRatio)) {
                params0.height = (int) ((width - hPadding) / aspectRatio);
            }

            int baseWidth = width - hPadding;
            // Example: baseWidth 1000 and 40 percent give item 0 400; the remaining 600 gives
            // upper cells of 300 and lower cells of 200. Adding 0.5 rounds each width to the
            // nearest pixel.
            int child0WidthSpec = (int) (baseWidth * totalPercent / 100f + 0.5f);
            float childWidthBase = (baseWidth - child0WidthSpec);
            int childWidthSpec = (int) (childWidthBase / 2 + 0.5f);
            int childWidthSpec3 = (int) (childWidthBase / 3 + 0.5f);

            // Item 0 gets an exact width, and its height spec comes from params0.height, which may
            // be the aspect-ratio override.
            helper.measureChildWithMargins(child0, View.MeasureSpec.makeMeasureSpec(child0WidthSpec, View.MeasureSpec.EXACTLY), helper.getChildMeasureSpec(helper.getContentHeight(), params0.height, true));
            int height0 = child0.getMeasuredHeight();
            // Example: height0 500 and rowPercent 60 give an upper row of 300 and a lower row of
            // 200; because the lower row is the remainder, the two rows always add up to height0.
            int height0a = (int) (height0 * rowPercent / 100f + 0.5f);
            int height0b = height0 - height0a;
            helper.measureChildWithMargins(child1, View.MeasureSpec.makeMeasureSpec(childWidthSpec, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height0a, View.MeasureSpec.EXACTLY));
            helper.measureChildWithMargins(child2, View.MeasureSpec.makeMeasureSpec(childWidthSpec, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height0a, View.MeasureSpec.EXACTLY));

            helper.measureChildWithMargins(child3, View.MeasureSpec.makeMeasureSpec(childWidthSpec3, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height0b, View.MeasureSpec.EXACTLY));
            helper.measureChildWithMargins(child4, View.MeasureSpec.makeMeasureSpec(childWidthSpec3, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height0b, View.MeasureSpec.EXACTLY));
            helper.measureChildWithMargins(child5, View.MeasureSpec.makeMeasureSpec(childWidthSpec3, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height0b, View.MeasureSpec.EXACTLY));

            // Because height0b is computed as a remainder, this always equals height0.
            int childHeight = Math.max(height0, height0a + height0b);
            // Fills tempRect with the block's bounds for this height at the layout state's current
            // position.
            calculateRect(childHeight, tempRect, layoutState, helper);
            int ofs = tempRect.left;
            ofs += orientationHelper.getDecoratedMeasurementInOther(child0);
            // x position where the right side begins, kept so that the lower row can start from it
            // again.
            int rightStart = ofs;
            layoutChildWithMargin(child0, tempRect.left, tempRect.top, ofs, tempRect.bottom, helper);
            int newOfs = ofs + orientationHelper.getDecoratedMeasurementInOther(child1);
            // Upper-row cells sit against tempRect.top, and each is as tall as its own decorated
            // measurement.
            layoutChildWithMargin(child1, ofs, tempRect.top, newOfs, tempRect.top + orientationHelper.getDecoratedMeasurement(child1), helper);
            ofs = newOfs;
            newOfs = ofs + orientationHelper.getDecoratedMeasurementInOther(child2);
            layoutChildWithMargin(child2, ofs, tempRect.top, newOfs, tempRect.top + orientationHelper.getDecoratedMeasurement(child2), helper);
            // The lower row starts again at the right column's left edge.
            ofs = rightStart;
            newOfs = ofs + orientationHelper.getDecoratedMeasurementInOther(child3);
            // Lower-row cells are aligned to tempRect.bottom, so they meet item 0's bottom edge.
            layoutChildWithMargin(child3, ofs, tempRect.bottom - orientationHelper.getDecoratedMeasurement(child3), newOfs, tempRect.bottom, helper);
            ofs = newOfs;
            newOfs = ofs + orientationHelper.getDecoratedMeasurementInOther(child4);
            layoutChildWithMargin(child4, ofs, tempRect.bottom - orientationHelper.getDecoratedMeasurement(child4), newOfs, tempRect.bottom, helper);
            ofs = newOfs;
            layoutChildWithMargin(child5, ofs, tempRect.bottom - orientationHelper.getDecoratedMeasurement(child5), ofs + orientationHelper.getDecoratedMeasurementInOther(child5), tempRect.bottom, helper);
            // Consumed space is the height of the placed bounds.
            positionOffset = tempRect.bottom - tempRect.top;
        }
        // Hands the six placed views to the base class's result handling, with null in the first
        // and last slots.
        handleStateOnResult(result, null, child0, child1, child2, child3, child4, child5, null);
        return positionOffset;
    }

}
