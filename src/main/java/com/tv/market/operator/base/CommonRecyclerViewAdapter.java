/*
 * Generic RecyclerView adapter: subclasses supply a layout id per view type and a convert method.
 * The adapter inflates rows as CommonRecyclerViewHolder instances and passes each bind the holder,
 * the item at that position and the position itself. Items live in one list that setData replaces
 * as a whole; a null list counts as empty.
 */
package com.tv.market.operator.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView的通用adapter
 */

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    private LayoutInflater inflater;

    private List<T> items = new ArrayList<>();

    public CommonRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the item in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through
        // createCommonViewHolder.
        bindViewHolder((CommonRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so callers must call
     * notifyDataSetChanged or similar afterwards.
     */
    public void setData(List<T> items) {
        this.items = items;
    }

    public CommonRecyclerViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getItemLayoutId(viewType);
        CommonRecyclerViewHolder holder = CommonRecyclerViewHolder.create(context, parent, layoutId);
        return holder;
    }

    /**
     * to bind data to item view
     */
    public void bindViewHolder(CommonRecyclerViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    /**
     * get item count
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * A null list or an index past the end yields null rather than throwing; with 3 items,
     * position 3 returns null.
     */
    public T getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * to get item layout id
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * specify how to bind data to item view
     */
    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);
}
