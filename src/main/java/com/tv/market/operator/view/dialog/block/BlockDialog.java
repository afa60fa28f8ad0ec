/*
 * Base for full-screen blocking dialogs whose content and analytics depend on a Strategy. show
 * sends an A0532 event for each strategy that has one, asks the subclass to prepareView, then
 * stretches the window to fill the screen. A purchase goes from startPurchase, which runs
 * auto-login behind a wait dialog, to doPurchase. doPurchase calls beforePurchase, creates an
 * order through PayOrderManager and routes the payment outcome to the subclass hooks onPaySuccess
 * or onPayFailed, reporting analytics and posting VIP state events tagged 23 along the way.
 */
package com.tv.market.operator.view.dialog.block;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.service2.PayOrderManager;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.EventReporter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;

public abstract class BlockDialog extends Dialog {

    Context context;
    Strategy strategy; //会显示什么不同试图的dialog

    public BlockDialog(Context context, Strategy strategy) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.strategy = strategy;
    }

    public int getStrategyValue() {
        return strategy.getValue();
    }

    @Override
    public void show() {
        // super.show runs first, which creates the dialog if needed, before prepareView is called;
        // VIP_GAME skips prepareView, and QUEUE_MORE sends no report.
        super.show();
        switch (strategy) {
            case TIME_OVER: {
                //上报试玩时间结束的埋点事件
                prepareView();
                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                // With no user info the type is 0, which sends no report; type 2 reports scene 6,
                // and types 3 and 4 report scene 3.
                int userType = userInfo != null ? userInfo.getUserType() : 0;
                if (userType == 2) {
                    EventReporter.reportEvent("A0532", "1", "",
                            MyApp.getInstance().getGameId(), String.valueOf(6));
                } else if (userType == 3 ||
                        userType == 4) {
                    EventReporter.reportEvent("A0532", "1", "",
                            MyApp.getInstance().getGameId(), String.valueOf(3));
                }
                break;
            }
            case NO_OPERATE: {
                prepareView();
                EventReporter.reportEvent("A0532", "1", "",
                        MyApp.getInstance().getGameId(), "4");
                break;
            }
            case QUEUE: {
                prepareView();
                EventReporter.reportEvent("A0532", "1", "",
                        MyApp.getInstance().getGameId(), "2");
                break;
            }
            case QUEUE_MORE: {
                prepareView();
                break;
            }
            case VIP_GAME: {
                EventReporter.reportEvent("A0532", "1", "",
                        MyApp.getInstance().getGameId(), "5");
                break;
            }

        }

        // The layout is forced to match the parent on every show, so the dialog fills the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Maps a strategy to the scene code sent with order creation: TIME_OVER gives "3", QUEUE "2",
     * NO_OPERATE "4" and VIP_GAME "5", while QUEUE_MORE falls to the empty default.
     */
    String toReportCode(Strategy strategy) {
        switch (strategy) {
            case TIME_OVER:
                return String.valueOf(strategy.getValue());
            case NO_OPERATE:
                return "4";
            case QUEUE:
                return String.valueOf(strategy.getValue());
            case VIP_GAME:
                return "5";
            default:
                return "";
        }
    }

    void startPurchase(final VipBean.FeeInfoBean fee) {
        final Dialog waitDialog = DialogHelper.getInstance().getWaitDialog();

        if (waitDialog != null) waitDialog.show();
        // The order is created only after auto-login succeeds; a login error just closes the wait
        // dialog, and no purchase starts and no hook is called.
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo data) {
                if (waitDialog != null) waitDialog.dismiss();  //登录成功，关闭加载
                doPurchase(fee);
            }

            @Override
            public void onError(String errMsg) {
                if (waitDialog != null)
                    waitDialog.dismiss();   // 登录出错，关闭加载
            }
        });
    }

    void doPurchase(final VipBean.FeeInfoBean fee) {

        // Reports the start of the purchase with the game id, the strategy value and the fee's
        // cycle, type and real price.
        EventReporter.reportEvent("A0533", "1", "",
                MyApp.getInstance().getGameId(), String.valueOf(strategy.getValue()), String.valueOf(fee.getEquityCycle()),
                String.valueOf(fee.getEquityType()), String.valueOf(fee.getRealPrice()));

        beforePurchase();
        // Order creation receives the fee id and the scene code from toReportCode, e.g. "5" for
        // VIP_GAME.
        PayOrderManager.getInstance().createOrder(getContext(), fee.getId(), toReportCode(strategy), new com.pay.callback.PayCallback() {
            @Override
            public void onOrderCreated(final String orderid) {
                //订单创建成功
                EventReporter.reportEvent("A0534",
                        "1", "",
                        MyApp.getInstance().getGameId(), orderid, String.valueOf(strategy.getValue()),
                        String.valueOf(fee.getEquityCycle()),
                        String.valueOf(fee.getEquityType()), String.valueOf(fee.getRealPrice()));
            }

            /**
             * 支付成功
             */
            @Override
            public void onPaySuccess(String orderid, int code, String msg, Object extra) {
                EventReporter.reportEvent("A0522", "1", "",
                        orderid);
                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                // The cached user is marked VIP and tag 23 is posted with 1 before the subclass
                // hook runs.
                if (userInfo != null) userInfo.setIsVip(1);
                EventBusUtil.post(new TaggedValue(23, 1));

                BlockDialog.this.onPaySuccess(orderid, code, msg);
            }

            /**
             * 支付失败
             */
            @Override
            public void onPayError(String orderid, int segment, int code, String msg, Object extra) {
                // Segment 0 is reported as a failed A0534 with the order details; any other
                // segment is reported as A0521 with just the order id.
                if (segment == 0) {
                    EventReporter.reportEvent("A0534", "0", msg,
                            MyApp.getInstance().getGameId(), orderid, String.valueOf(strategy.getValue()),
                            String.valueOf(fee.getEquityCycle()),
                            String.valueOf(fee.getEquityType()), String.valueOf(fee.getRealPrice()));
                } else {
                    EventReporter.reportEvent("A0521", "0", msg, orderid);
                }
                // Code -1 also posts tag 23 with 0; for segment 3 the code passed to onPayFailed
                // is replaced with 3, otherwise the original code is passed.
                if (code == -1) EventBusUtil.post(new TaggedValue(23, 0));
                if (segment == 3)
                    onPayFailed(orderid, 3, msg);
                else onPayFailed(orderid, code, msg);

            }
        });

    }

    /**
     * 支付之前的 dialog 显示
     */
    abstract void prepareView();

    /**
     * Called at the start of doPurchase, before the order request is made.
     */
    abstract void beforePurchase();


    /**
     * Called after the shared success handling has updated the user and posted the event.
     */
    abstract void onPaySuccess(String orderid, int code, String msg);



    /**
     * orderId 订单id
     * code 表示支付结果码
     * msg 文字消息
     */
    abstract void onPayFailed(String orderid, int code, String msg);



    public interface PayCallback {
        void onResult(String orderId, int code, String msg);
    }

}
