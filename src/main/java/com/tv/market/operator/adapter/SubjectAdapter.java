/*
 * Binds topic materials, from a list handed to the constructor, into rows with a title, a subtitle
 * and a cover image.
 */
package com.tv.market.operator.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.util.CommonUtils;

import java.util.List;

public class SubjectAdapter extends BaseQuickAdapter<SubjectBean.TopicMaterielsBean,BaseViewHolder> {
    public SubjectAdapter(int layoutResId, @Nullable List<SubjectBean.TopicMaterielsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SubjectBean.TopicMaterielsBean item) {
        final TextView textView = holder.getView(R.id.tv_subject_title);
        final TextView subTv = holder.getView(R.id.tv_subject_subtitle);
        textView.setText(item.getMaterielName());
        // The subtitle gets the same material name as the title, and no other text field of the
        // item is read.
        subTv.setText(item.getMaterielName());
        // Posting defers loadThumbnail until the image view processes its queue after convert
        // returns; holder and item are final so the runnable can capture them, and it finds the
        // view again by id when it runs.
        holder.getView(R.id.img_subject).post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.loadThumbnail((ImageView)holder.getView(R.id.img_subject),item.getCoverImg());
            }
        });
    }
}
