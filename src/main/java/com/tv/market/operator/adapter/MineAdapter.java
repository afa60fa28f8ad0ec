/*
 * Provides one section of a vlayout page whose content is picked by the viewType field, not by
 * RecyclerView's view type: 1 inflates the person-center layout, 2 the history list and 3 the
 * redeem-code layout. setViewType has to be called before the first onCreateViewHolder, because
 * the layout is chosen from this field when the holder is created. Each bind applies a copy of the
 * stored layout params, then shows the view that matches the type. The last bound holder is kept
 * so that refreshView can reset the person-center view's paying state.
 */
package com.tv.market.operator.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.LayoutHelper;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.view.mine.HistoryView;
import com.tv.market.operator.view.mine.PersonCenterView;
import com.tv.market.operator.view.mine.RedeemView;

import java.util.List;

public class MineAdapter extends DelegateAdapter.Adapter<MineAdapter.MineViewHolder>{

    private Context context;
    private LayoutHelper layoutHelper;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * A fixed row count given at construction, not tied to any data list.
     */
    private int itemCount;
    private int viewType;
    /**
     * Passed to HistoryView.setDatas when the type is 2.
     */
    private List<ResourceBean> resourceList;

    /**
     * The most recently bound holder, read by refreshView; it is null until the first bind.
     */
    MineViewHolder viewHolder = null;

    public MineAdapter(Context context,LayoutHelper layoutHelper,int itemCount,@NonNull VirtualLayoutManager.LayoutParams layoutParams){
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.itemCount = itemCount;
        this.layoutParams = layoutParams;
    }

    public MineAdapter(Context context,LayoutHelper layoutHelper,int itemCount){
        // Defaults the params to full width and content height.
        this(context,layoutHelper,itemCount,new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        LogUtils.dTag("--MineAdapter","--viewType::" + viewType);
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.dTag("--MineAdapter","--onCreateViewHolder");
        // The viewType parameter is ignored here, and the layout is chosen from this.viewType
        // instead.
        int layoutId = 0;
        if (this.viewType == 1) {
            layoutId = R.layout.item_person_center;
        } else if (this.viewType == 2) {
            layoutId = R.layout.item_history_list;
        } else if (this.viewType == 3) {
            layoutId = R.layout.item_redeem_code;
        }
        return new MineViewHolder(LayoutInflater.from(context).inflate(layoutId,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineViewHolder holder, int position) {
        LogUtils.dTag("--MineAdapter","--onBindViewHolder");
        viewHolder = holder;
        // A new LayoutParams is built from the stored one on every bind, so item views never share
        // one params object.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
    }

    @Override
    protected void onBindViewHolderWithOffset(MineViewHolder holder, int position, int offsetTotal) {
        LogUtils.dTag("--MineAdapter","--onBindViewHolderWithOffset");
        // Only the view matching the current type is touched; the other two holder fields are not
        // used.
        switch (viewType) {
            case 1:
                LogUtils.dTag("--MineAdapter", "--VIEW_PERSON_CENTER");
                holder.personCenterView.setVisibility(View.VISIBLE);
                break;

            case 2:
                LogUtils.dTag("--MineAdapter", "--VIEW_HISTORY");
                holder.historyView.setDatas(resourceList);
                holder.historyView.setVisibility(View.VISIBLE);
                break;

            case 3:
                LogUtils.dTag("--MineAdapter", "--VIEW_REDEEM");
                holder.redeemView.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    class MineViewHolder extends RecyclerView.ViewHolder{

        PersonCenterView personCenterView;
        HistoryView historyView;
        RedeemView redeemView;

        /**
         * All three custom views are looked up in every layout, and findViewById leaves a field
         * null when its id is absent from the inflated layout.
         */
        public MineViewHolder(@NonNull View itemView) {
            super(itemView);
            personCenterView = itemView.findViewById(R.id.person_center_view);
            historyView = itemView.findViewById(R.id.history_view);
            redeemView = itemView.findViewById(R.id.redeem_view);

        }
    }

    /**
     * Acts only on the last bound holder and only when it has a person-center view, so it has no
     * effect before the first bind.
     */
    public void refreshView() {
        if (viewHolder != null && viewHolder.personCenterView != null) {
            viewHolder.personCenterView.resetPayingState();
        }
    }

}
