package com.tv.market.operator.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * <p>Common RecyclerView ViewHolder</p>
 */

public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private ViewHolderHelper helper;

    /**
     * Private: instances come only from create, each with its own helper.
     */
    private CommonRecyclerViewHolder(ViewHolderHelper helper) {
        super(helper.getRootView());
        this.helper = helper;
    }

    /**
     * create CommonRecyclerViewHolder instance
     *
     * @param context Context
     * @param parent ViewGroup
     * @param layoutId Layout id of Item View
     * @return CommonRecyclerViewHolder
     */
    public static CommonRecyclerViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // With no convertView passed, obtain always builds a fresh helper and inflates the layout.
        return new CommonRecyclerViewHolder(ViewHolderHelper.obtain(context, parent, layoutId));
    }

    /**
     * get ViewHolderHelper of the viewHolder
     */
    public ViewHolderHelper getHelper() {
        return helper;
    }
}
