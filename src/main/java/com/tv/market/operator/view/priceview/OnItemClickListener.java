/*
 * Callback that hands the fee entry of a clicked price row to its receiver.
 */
package com.tv.market.operator.view.priceview;

import com.tv.market.operator.entity.VipBean;

public interface OnItemClickListener {
    void onItemClick(VipBean.FeeInfoBean feeInfo);
}
