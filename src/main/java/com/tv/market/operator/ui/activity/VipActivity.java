package com.tv.market.operator.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lid.lib.LabelImageView;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.mvp.presenter.OrderPresenter;
import com.tv.market.operator.mvp.view.OrderView;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.util.DialogUtils;
import com.tv.market.operator.view.StatusBar;
import com.tv.market.operator.view.dialog.CommonDialog;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.util.EventBusUtil;

/**
 * VIP purchase screen. It loads VIP info, creates an order for vipBean and handles payment results
 * through the OrderView callbacks.
 */
public class VipActivity extends MyBaseActivity implements OrderView {

    @BindView(R.id.tv_discount)
    TextView mTvDiscount;
    @BindView(R.id.liv_label)
    LabelImageView mLivLabel;
    @BindView(R.id.tv_buy_title)
    TextView mTvBuyTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.bt_buy)
    Button mBtBuy;
    @BindView(R.id.status_bar)
    StatusBar statusBar;

    private String fromSource;
    private VipBean vipBean;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The source is logged and sent with the page report event.
        fromSource = arguments.getString("from");
    }

    protected OrderPresenter buildPresenter() {
        return new OrderPresenter<OrderView>(this);
    }

    @Override
    protected void initView() {

        mTvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
        mTvDiscount.getPaint().setAntiAlias(true);//去掉锯齿

        LogUtils.d("--from--" + fromSource);

        ((OrderPresenter) presenter).reportEvent("A0510", "1", "", fromSource);
        ((OrderPresenter) presenter).loadVipInfo();

        statusBar.refreshUserInfo();

    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        // Only user type 1 may create an order; other types get the account-error message.
        if (userInfo.getType() == 1) {
            // No order is created while vipBean is null.
            if (vipBean != null) {
                int itemId = vipBean.getId();
                ((OrderPresenter) presenter).createOrder(itemId, 1, "VipActivity");
            }
        } else {
            ToastUtils.showShort("账号异常，暂时不能付费使用");
        }
    }

    @Override
    public void onOrderQueryFailed(String msg) {
        // Uses the fixed failure text when StringUtils.isEmpty(msg) is true; otherwise it shows the message
        // received.
        showPayDialog(0, StringUtils.isEmpty(msg) ? "订单查询失败" : msg);
    }

    @Override
    public void onPayResult(int from, String orderCode) {
        // from is 0 for unpaid, 1 for paid and -1 for unsubscribed. Any other value shows the
        // retry dialog with an empty title.
        String title = "";
        if (from == 0) { //未支付
            title = "订单未支付";
            ((OrderPresenter) presenter).reportOrderEvent("A0521", "0", title, orderCode, "");
        } else if (from == 1) {
            ToastUtils.showShort("订单已支付");
            ((OrderPresenter) presenter).reportOrderEvent("A0522", "1", "", orderCode, "");
            ((OrderPresenter) presenter).updateVipStatus(from);

            // Event 23 carries the new VIP state: 1 here and 0 in the unsubscribe case.
            EventBusUtil.post(new TaggedValue(23, from));
            finish();
            // Returns early so the paid case shows no dialog after finish().
            return;
        } else if (from == -1) {
            title = "订单已退订";

            EventBusUtil.post(new TaggedValue(23, 0));
            ((OrderPresenter) presenter).updateVipStatus(from);
        }
        showPayDialog(1, title);
    }

    /**
     * isDouble 0 shows one confirm button. 1 adds a retry button that queries the order again.
     * Other values show nothing.
     */
    private void showPayDialog(int isDouble, String title) {
        LogUtils.d("--isDouble--" + isDouble);
        if (isDouble == 0) { //一个按钮
            DialogUtils.showSingleDialog(title, getString(R.string.confirm), true, null);
        } else if (isDouble == 1) {
            DialogUtils.showDoubleDialog(title, getString(R.string.retry), getString(R.string.confirm)
                    , true, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick() {
                            ((OrderPresenter) presenter).queryOrder();
                        }
                    }, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @OnClick(R.id.bt_buy)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_buy:
                purchase();
                break;
        }
    }

    private void purchase() {
        // Without user info the click does nothing. Type 0 is sent to login instead of ordering.
        if (MyApp.getInstance().getUserInfo() != null) {
            if (MyApp.getInstance().getUserInfo().getType() == 0) {
                ((OrderPresenter) presenter).login(context);
            } else {
                if (vipBean != null) {
                    int itemId = vipBean.getId();
                    ((OrderPresenter) presenter).createOrder(itemId, 1, "VipActivity");
                }
            }
        }
    }

    @Override
    protected void handleEvent(TaggedValue eventMessage) {
        switch (eventMessage.getCode()) {
            // Event 20 triggers an order query, the same as the retry button.
            case 20:
                ((OrderPresenter) presenter).queryOrder();
                break;
            default:
                break;
        }
    }
}
