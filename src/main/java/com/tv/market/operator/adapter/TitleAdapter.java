package com.tv.market.operator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.tv.market.operator.R;

/**
 * Single-row block with the title of the home row below it. Its one item stands where
 * TopicPresenter puts the blank material before the row's own.
 */
public class TitleAdapter extends DelegateAdapter.Adapter<TitleAdapter.TitleViewHolder> {

    private LayoutHelper layoutHelper;
    private Context context;
    private String title;

    public TitleAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
        layoutHelper = new SingleLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vlayout_title, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Apart from AboutAdapter's 0 and SubAdapter's 1, as the home list shares view types between
     * its adapters.
     */
    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
