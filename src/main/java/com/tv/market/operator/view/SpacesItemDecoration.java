/*
 * Adds a fixed gap below every RecyclerView item by setting only the bottom offset; nothing is
 * drawn, so the background shows through.
 */
package com.tv.market.operator.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;//定义边界间距

    public SpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
