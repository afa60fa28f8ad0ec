package com.tv.market.operator.mvp.view;

import com.talratra.mybaselib.mvp.BaseView;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;

/**
 * The VIP purchase screen as OrderPresenter sees it.
 */
public interface OrderView extends BaseView {

    /**
     * The offer on sale: one tariff (id, title, real price, and the original price as description).
     */
    void onVipInfoLoaded(VipBean vipBean);

    /**
     * The user after a sign-in started by login().
     */
    void onUserInfoLoaded(UserInfo userInfo);

    void onOrderQueryFailed(String msg);

    /**
     * state 1 paid, 0 unpaid, -1 unsubscribed.
     */
    void onPayResult(int state, String orderCode);
}
