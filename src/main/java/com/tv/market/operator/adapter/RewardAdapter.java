/*
 * Binds RewardRecordBean rows in a layout chosen by the caller. Only the prize name goes into
 * tv_name, and the win time, formatted from milliseconds by TimeUtils.millis2String, goes into
 * tv_time.
 */
package com.tv.market.operator.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.RewardRecordBean;

public class RewardAdapter extends BaseQuickAdapter<RewardRecordBean,BaseViewHolder> {
    public RewardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, RewardRecordBean bean) {
        holder.setText(R.id.tv_name,bean.getPrizeName()).setText(R.id.tv_time,TimeUtils.millis2String(bean.getWinTime()));
    }
}
