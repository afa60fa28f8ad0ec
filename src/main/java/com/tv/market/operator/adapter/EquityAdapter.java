/*
 * Binds InitBean.UserEquity items into rows whose layout id the caller picks. Each row gets its
 * equity text in tv_equity, and its image URL is loaded into iv_equity through ImageLoader with
 * the adapter's context.
 */
package com.tv.market.operator.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.util.ImageLoader;

public class EquityAdapter extends BaseQuickAdapter<InitBean.UserEquity,BaseViewHolder> {

    public EquityAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, InitBean.UserEquity bean) {
        holder.setText(R.id.tv_equity,bean.getText());
        ImageLoader.loadImage(mContext,bean.getImg(),(ImageView)holder.getView(R.id.iv_equity));
    }
}
