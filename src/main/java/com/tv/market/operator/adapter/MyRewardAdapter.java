/*
 * The rows use the layout id passed to the constructor, and each bind fills all three text views
 * through one chain of setText calls on the holder.
 */
package com.tv.market.operator.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.RewardRecordBean;

/**
 * Reward history rows: activity name, prize name, and the win time passed through TimeUtils.millis2String.
 */
public class MyRewardAdapter extends BaseQuickAdapter<RewardRecordBean,BaseViewHolder> {
    public MyRewardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, RewardRecordBean bean) {
        // millis2String formats with TimeUtils' default pattern, so getWinTime is read as epoch
        // milliseconds.
        holder.setText(R.id.tv_activity_name,bean.getActivityName())
                .setText(R.id.tv_reward_name,bean.getPrizeName())
                .setText(R.id.tv_time,TimeUtils.millis2String(bean.getWinTime()));
    }
}
