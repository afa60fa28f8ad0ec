/*
 * Draws a divider of a fixed colour in the space reserved below each RecyclerView item, except
 * below the last child currently laid out.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tv.market.operator.R;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerHeight;

    public SimpleDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.block_50));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.pt_1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets a bottom gap of dividerHeight, including the last, whose gap stays
        // empty.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left, right, count;
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        count = parent.getChildCount();
        // Stops at count - 1, so 5 visible children get 4 dividers; each spans the width inside
        // the parent's horizontal padding.
        for (int i = 0; i < count - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
