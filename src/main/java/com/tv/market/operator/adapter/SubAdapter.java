/*
 * Renders topic materials as a fixed-count vlayout section, inflating item_game_new for every row
 * and switching which of its parts are visible by each item's style type. setSubjects must supply
 * at least itemCount entries before binding, because the count comes from the constructor and each
 * bind reads subjects.get(position). Every bind first resets the row to the default state, with
 * only gameImage visible, and then styles 3 to 6 swap in their own views while any other style
 * keeps the plain cover image. Thumbnails load in posted runnables, and holders are marked
 * non-recyclable when bound.
 */
package com.tv.market.operator.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.LayoutHelper;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.ImageLoader;

import java.util.List;

/**
 * 专题Adapter
 */


public class SubAdapter extends DelegateAdapter.Adapter<SubAdapter.SubViewHolder>{

    /**
     * The section's row count comes from the constructor, not from the size of subjects.
     */
    private int itemCount = 0;
    private Context context;
    private LayoutHelper layoutHelper;
    private VirtualLayoutManager.LayoutParams layoutParams;
    /**
     * Indexed by adapter position in onBindViewHolderWithOffset.
     */
    private List<PageInfo.TopicMaterielsBean> subjects;

    public SubAdapter(Context context,LayoutHelper layoutHelper,int itemCount,@NonNull VirtualLayoutManager.LayoutParams params){
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.itemCount = itemCount;
        this.layoutParams = params;
    }

    public SubAdapter(Context context,LayoutHelper layoutHelper,int itemCount){
        // Defaults the params to full width and content height.
        this(context,layoutHelper,itemCount,new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSubjects(List<PageInfo.TopicMaterielsBean> subjects) {
        this.subjects = subjects;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_new,parent,false));
    }

    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        // The stored params are copied into a new LayoutParams on each bind, so item views never
        // share one instance.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
    }

    @Override
    protected void onBindViewHolderWithOffset(SubViewHolder holder, int position, int offsetTotal) {
        // A non-recyclable holder is not handed to another position, so a posted thumbnail load
        // cannot land on a row rebound to a different item.
        holder.setIsRecyclable(false);
        final PageInfo.TopicMaterielsBean item = subjects.get(position);

        // The reset comes first because the same holder can be bound again with a different style
        // still showing.
        holder.gameImage.setVisibility(View.VISIBLE);
        holder.layout03.setVisibility(View.GONE);
        holder.text04.setVisibility(View.GONE);
        holder.text05Name.setVisibility(View.GONE);
        holder.layout06.setVisibility(View.GONE);

        // Style 3 hides the main image and uses its own block, with the material name in text03
        // and the cover in image03; bgImage03 is not changed here.
        if (item.getStyleType() == 3) {
            holder.gameImage.setVisibility(View.GONE);
            holder.layout03.setVisibility(View.VISIBLE);
            holder.text03.setText(item.getMaterielName());
            // Each posted runnable captures the holder and the final item, so the load runs on the
            // view's queue after this bind returns.
            holder.image03.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.loadThumbnail(holder.image03,item.getCoverImg());
                }
            });
        } else if (item.getStyleType() == 4) {
            // Only items whose sort is 2 or less show the description: sort 1 and 2 do, sort 3
            // does not.
            if (item.getSort() <= 2) {
                holder.text04.setVisibility(View.VISIBLE);
                holder.text04.setText(item.getMaterielDesc());
            } else {
                holder.text04.setVisibility(View.GONE);
            }
            holder.gameImage.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.loadThumbnail(holder.gameImage,item.getCoverImg());
                }
            });
        } else if (item.getStyleType() == 5){
            // Style 5 keeps the main image and adds the material name beside it in text05Name.
            holder.text05Name.setVisibility(View.VISIBLE);
            holder.text05Name.setText(item.getMaterielName());
            holder.gameImage.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.loadThumbnail(holder.gameImage,item.getCoverImg());
                }
            });
        } else if (item.getStyleType() == 6) {
            // Style 6 hides the main image and loads the cover into image06 twice, once at once
            // through ImageLoader and again when the posted runnable runs
            // CommonUtils.loadThumbnail.
            holder.layout06.setVisibility(View.VISIBLE);
            holder.gameImage.setVisibility(View.GONE);
            ImageLoader.loadImage(context,item.getCoverImg(),holder.image06);
            holder.text06.setText(item.getMaterielName());
            holder.image06.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.loadThumbnail(holder.image06,item.getCoverImg());
                }
            });
        } else {
            // Any style outside 3 to 6 shows only the cover in gameImage, with every optional view
            // left hidden by the reset.
            holder.gameImage.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.loadThumbnail(holder.gameImage,item.getCoverImg());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, matching onCreateViewHolder, which always inflates
        // the same layout.
        return 1;
    }

    /**
     * Caches the views used by every style, so one inflated layout serves all of them.
     */
    static class SubViewHolder extends RecyclerView.ViewHolder{

        ImageView gameImage;
        RelativeLayout layout03;
        ImageView bgImage03;
        ImageView image03;
        TextView text03;
        TextView text04;
        TextView text05Name;
        RelativeLayout layout06;
        ImageView image06;
        TextView text06;

        public SubViewHolder(View itemView) {
            super(itemView);
            gameImage = itemView.findViewById(R.id.img_game);
            layout03 = itemView.findViewById(R.id.rl_03);
            bgImage03 = itemView.findViewById(R.id.iv_03_bg);
            image03 = itemView.findViewById(R.id.iv_03);
            text03 = itemView.findViewById(R.id.tv_03);
            text04 = itemView.findViewById(R.id.tv_04);
            text05Name = itemView.findViewById(R.id.tv_05_name);
            layout06 = itemView.findViewById(R.id.rl_06);
            image06 = itemView.findViewById(R.id.iv_06);
            text06 = itemView.findViewById(R.id.tv_06);
        }
        
    }

}
