/*
 * Drives the VIP screen: loadVipInfo turns the first tariff into one offer, login signs in through
 * OperatorService, and createOrder and queryOrder go through PayOrderManager with one shared
 * payCallback. That callback keeps the created order's id for queryOrder and turns every payment
 * answer into onPayResult, onOrderQueryFailed or a toast.
 */
package com.tv.market.operator.mvp.presenter;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.pay.callback.PayCallback;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.mvp.view.OrderView;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.service2.PayOrderManager;

/**
 * VIP页：资费、登录、下单与订单查询
 */
public class OrderPresenter<V extends OrderView> extends AppPresenter<V> {

    /**
     * Set only by payCallback.onOrderCreated; it is null before any order is created, and each new
     * order replaces it.
     */
    private String orderId;

    public OrderPresenter(V view) {
        super(view);
    }

    /**
     * The first tariff of the Mine tab's category (1) is the offer of this page.
     */
    public void loadVipInfo() {
        OperatorService.getInstance().fetchVipInfo(1, vipInfo -> {
            // A failed request arrives here as null; an empty tariff list or a missing view also
            // ends here, without any call to the view.
            if (view == null || vipInfo == null || vipInfo.getFeeInfo() == null || vipInfo.getFeeInfo().isEmpty()) {
                return;
            }
            VipBean.FeeInfoBean fee = vipInfo.getFeeInfo().get(0);
            VipBean offer = new VipBean();
            offer.setId(fee.getId());
            offer.setTitle(fee.getTitle());
            // Prices are in cents, so an original price of 1990 gives "19.9" in the
            // R.string.org_price text.
            offer.setDescription(view.getContext().getString(R.string.org_price, String.valueOf(fee.getOriginalPrice() / 100f)));
            offer.setRealPrice(fee.getRealPrice());
            view.onVipInfoLoaded(offer);
        });
    }

    public void login(Context context) {
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (view != null) {
                    view.onUserInfoLoaded(userInfo);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    public void createOrder(int feeId, int page, String source) {
        // The reporting call runs before the order is created and passes the page number as text.
        showMessage("A0533", "1", "", source, String.valueOf(page));
        PayOrderManager.getInstance().createOrder(view.getContext(), feeId, String.valueOf(page), payCallback);
    }

    public void queryOrder() {
        PayOrderManager.getInstance().queryOrderStatus(orderId, payCallback);
    }

    /**
     * 1 after a paid order, -1 after it was unsubscribed.
     */
    public void updateVipStatus(int state) {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only state 1 makes the user a member: 1 gives isVip 1, while -1 or 0 give 0; with no
            // signed-in user nothing changes.
            userInfo.setIsVip(state == 1 ? 1 : 0);
        }
    }

    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onOrderCreated(String id) {
            orderId = id;
        }

        @Override
        public void onPaySuccess(String id, int errorCode, String message, Object errorObject) {
            if (view != null) {
                view.onPayResult(1, id);
            }
        }

        @Override
        public void onPayError(String id, int errorCode, int stateCode, String message, Object errorObject) {
            if (view == null) {
                return;
            }
            // An errorCode other than 2 only shows the message. With errorCode 2, a stateCode of
            // -2 reports a failed query, and any other stateCode, for example 0 or -1, goes to the
            // view as the payment state.
            if (errorCode != 2) {
                ToastUtils.showShort(message);
            } else if (stateCode == -2) {
                view.onOrderQueryFailed(message);
            } else {
                view.onPayResult(stateCode, id);
            }
        }
    };
}
