/*
 * Binds up to four fee entries of a VIP bean to price rows. Each row shows a title, a description,
 * an optional subscript badge, a two-decimal price and a struck-through original price. The
 * constructor captures the fee list once and checks whether any entry has equity cycle 3, which
 * sets the price-unit margin on every row. Each view holder remembers the entry it last bound, so
 * a click reports that entry to the click listener. Focus changes are forwarded with the adapter
 * position to the focus listener, and both listeners are read at event time, so they may be set
 * after construction.
 */
package com.tv.market.operator.view.priceview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.market.operator.R;
import com.tv.market.operator.entity.VipBean;

import java.math.BigDecimal;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.RecyclerViewHolder> {

    private Context context;
    private List<VipBean.FeeInfoBean> feeInfos;
    private boolean hasLongCycle;
    private OnItemClickListener itemClickListener;
    private OnItemFocusListener itemFocusListener;

    /**
     * Requires a non-null fee list, because containsLongCycle iterates it immediately; the list is
     * kept as returned and is not copied here.
     */
    PriceAdapter(Context context, VipBean vipBean) {
        this.context = context;
        this.feeInfos = vipBean.getFeeInfo();
        hasLongCycle = containsLongCycle(feeInfos);
    }

    /**
     * Returns true at the first entry whose equity cycle is 3; an empty list gives false.
     */
    private boolean containsLongCycle(List<VipBean.FeeInfoBean> feeInfoBeans) {
        for (VipBean.FeeInfoBean feeInfo : feeInfoBeans) {
            if (feeInfo.getEquityCycle() == 3) {
                return true;
            }
        }
        return false;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    void setOnItemFocusListener(OnItemFocusListener listener) {
        this.itemFocusListener = listener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RecyclerViewHolder(inflater.inflate(R.layout.layout_price_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        VipBean.FeeInfoBean feeInfo = feeInfos.get(position);
        // Stored so that onClick reports the entry this holder currently shows, which changes
        // whenever the holder is rebound to another row.
        holder.feeInfo = feeInfo;

        // 设置Item背景
        if (position == 0) {
            // The first row uses the top selector, the last row (by the capped count) the bottom
            // one, and the rest the middle one; with a single row, position 0 matches first, so it
            // gets the top selector.
            holder.itemView.setBackgroundResource(R.drawable.selector_price_item_top);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setBackgroundResource(R.drawable.selector_price_item_bottom);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.selector_price_item);
        }

        // Every bind applies the same right margin, the wider one when any entry has cycle 3, so
        // all rows share one price-unit offset.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.priceUnitView.getLayoutParams();
        if (hasLongCycle) {
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.pt_220);
        } else {
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.pt_179);
        }
        holder.priceUnitView.setLayoutParams(params);

        holder.titleView.setText(feeInfo.getTitle());
        holder.summaryView.setText(feeInfo.getDescription());

        // A null or empty subscript hides the badge, and the badge is made visible again
        // explicitly otherwise, because a recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(feeInfo.getSubscript())) {
            holder.preferenceView.setVisibility(View.GONE);
        } else {
            holder.preferenceView.setText(feeInfo.getSubscript());
            holder.preferenceView.setVisibility(View.VISIBLE);
        }

        // The whole price string gets the pt_56 size span, e.g. a real price of 1999 becomes
        // 19.99.
        String realPriceStr = formatPrice(feeInfo.getRealPrice());
        SpannableString spannableString = new SpannableString(realPriceStr);
        int spanEnd = realPriceStr.length();
        int priceSize = context.getResources().getDimensionPixelSize(R.dimen.pt_56);
        spannableString.setSpan(new AbsoluteSizeSpan(priceSize), 0, spanEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.offPriceView.setText(spannableString);

        // For equity type 3, a second size span (pt_21) and a white colour span are added over the
        // same range and the text is set again with them; the "/月" unit is shown only in this case
        // and hidden otherwise, since holders are reused.
        if (feeInfo.getEquityType() == 3) {
            int cycleSize = context.getResources().getDimensionPixelSize(R.dimen.pt_21);
            spannableString.setSpan(new AbsoluteSizeSpan(cycleSize), 0, spanEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 设置文字颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.offPriceView.setText(spannableString);

            holder.cycleUnitView.setText("/月");
            holder.cycleUnitView.setVisibility(View.VISIBLE);
        } else {
            holder.cycleUnitView.setVisibility(View.GONE);
        }

        holder.originalPriceView.setText(context.getString(R.string.org_price,
                formatPrice(feeInfo.getOriginalPrice())));

        // setFlags replaces all paint flags with strike-through, which also drops anti-aliasing,
        // so anti-aliasing is switched back on right after.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceView.getPaint().setAntiAlias(true);
    }

    @Override
    public int getItemCount() {
        // Shows at most four rows: a list of 6 entries yields 4, and entries past index 3 are
        // never bound.
        if (feeInfos.size() <= 4) {
            return feeInfos.size();
        }
        return 4;
    }

    /**
     * An int divided by 100 at scale 2 is always exact, so the rounding mode never changes the
     * result: 1999 -> 19.99, 5 -> 0.05, 100 -> 1.00.
     */
    private String formatPrice(int price) {
        BigDecimal divisor = BigDecimal.valueOf(price);
        BigDecimal dividend = new BigDecimal(100);
        return divisor.divide(dividend, 2, BigDecimal.ROUND_DOWN).toString();
    }


    /**
     * Looks up its child views once and registers itself as the click and focus listener of the
     * row view.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {

        TextView titleView;
        TextView summaryView;
        TextView offPriceView;
        TextView priceUnitView;
        TextView cycleUnitView;
        TextView originalPriceView;
        TextView preferenceView;
        ImageView selectIcon;
        VipBean.FeeInfoBean feeInfo;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);

            titleView = (TextView) itemView.findViewById(R.id.tv_vip_title);
            summaryView = (TextView) itemView.findViewById(R.id.tv_vip_summary);
            offPriceView = (TextView) itemView.findViewById(R.id.tv_off_price);
            originalPriceView = (TextView) itemView.findViewById(R.id.vip_original_price);
            preferenceView = (TextView) itemView.findViewById(R.id.tv_preference);
            cycleUnitView = (TextView) itemView.findViewById(R.id.tv_cycle_unit);
            priceUnitView = (TextView) itemView.findViewById(R.id.tv_price_unit);
            selectIcon = (ImageView) itemView.findViewById(R.id.ic_select);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(feeInfo);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the adapter data is changing;
                // the receiver gets that value as is.
                itemFocusListener.onItemFocus(v, hasFocus, getAdapterPosition());
            }
        }
    }
}
