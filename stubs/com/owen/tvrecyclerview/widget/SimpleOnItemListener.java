package com.owen.tvrecyclerview.widget;

import android.view.View;

/**
 * Stand-in for TvRecyclerView's SimpleOnItemListener (served by no registry): an item listener whose
 * methods do nothing until overridden.
 */
public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
