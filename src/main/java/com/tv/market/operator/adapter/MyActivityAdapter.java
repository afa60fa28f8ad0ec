/*
 * Binds ActivitiesPushBean rows. The activity style picture is loaded into activity_icon through
 * ImageLoader, and the activities_end marker is shown or removed according to the activity's
 * status.
 */
package com.tv.market.operator.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.util.ImageLoader;

import java.util.List;

public class MyActivityAdapter extends BaseQuickAdapter<ActivitiesPushBean,BaseViewHolder> {
    public MyActivityAdapter(int layoutResId, @Nullable List<ActivitiesPushBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivitiesPushBean bean) {
        // setGone takes a visible flag, so the end marker shows only when the status is 2 and is
        // GONE for every other status.
        holder.setGone(R.id.activities_end,bean.getActivityStatus() == 2);
        String url = bean.getActivityStylePictureUrl();
        ImageLoader.loadImage(mContext,url,(ImageView)holder.getView(R.id.activity_icon));
    }
}
