package com.tv.market.operator.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.VipBean;

import java.math.BigDecimal;

/**
 * The VIP tariff cards of the Mine tab: title, badge, summary, price (per month for equity type
 * 3) and the struck-through original price, bound as the fee prompt's PriceAdapter binds a row.
 */
public class TariffAdapter extends BaseQuickAdapter<VipBean.FeeInfoBean, BaseViewHolder> {

    public TariffAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, VipBean.FeeInfoBean feeInfo) {
        holder.setText(R.id.tv_vip_title, feeInfo.getTitle());
        holder.setText(R.id.tv_vip_summary, feeInfo.getDescription());
        holder.setText(R.id.tv_preference, feeInfo.getSubscript());
        holder.setGone(R.id.tv_preference, !TextUtils.isEmpty(feeInfo.getSubscript()));
        holder.setText(R.id.tv_off_price, formatPrice(feeInfo.getRealPrice()));
        holder.setText(R.id.tv_cycle_unit, "/月");
        holder.setGone(R.id.tv_cycle_unit, feeInfo.getEquityType() == 3);

        TextView originalPrice = holder.getView(R.id.vip_original_price);
        originalPrice.setText(mContext.getString(R.string.org_price, formatPrice(feeInfo.getOriginalPrice())));
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice.getPaint().setAntiAlias(true);
    }

    /** Cents to yuan with two decimals, as PriceAdapter shows them: 1990 gives "19.90". */
    private String formatPrice(int price) {
        return BigDecimal.valueOf(price).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).toString();
    }
}
