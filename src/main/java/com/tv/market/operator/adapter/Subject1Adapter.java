/*
 * Binds topic materials into rows, with the material name in tv_game_name and the cover thumbnail
 * in iv_game_icon. The thumbnail load is posted to the icon view, so CommonUtils.loadThumbnail
 * runs from that view's message queue after convert has returned rather than during the bind.
 */
package com.tv.market.operator.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.util.CommonUtils;

public class Subject1Adapter extends BaseQuickAdapter<SubjectBean.TopicMaterielsBean,BaseViewHolder> {
    public Subject1Adapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder,final SubjectBean.TopicMaterielsBean item) {
        holder.setText(R.id.tv_game_name,item.getMaterielName());
        holder.getView(R.id.iv_game_icon).post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.loadThumbnail((ImageView)holder.getView(R.id.iv_game_icon),item.getCoverImg());
            }
        });
    }
}
