package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * Stand-in for TvRecyclerView's VLayoutManager (served by no registry): vlayout's VirtualLayoutManager,
 * made from a layout's {@code app:layoutManager} (orientation from {@code android:orientation}).
 */
public class VLayoutManager extends VirtualLayoutManager {

    public VLayoutManager(Context context) {
        super(context);
    }

    public VLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, getProperties(context, attrs, defStyleAttr, defStyleRes).orientation);
    }
}
