/*
 * Shows the signed-in user's membership state on a TV personal-center screen and runs the purchase
 * flow for a chosen tariff. Construction inflates the layout, sets up the tariff and equity lists,
 * then calls refreshUserData. When a UserInfo exists, that method fetches remaining equity; the
 * reply's user type picks the header texts, whether tariffs load and which InitBean equity list
 * shows, and the vip state is written back to the app's UserInfo. A tariff click sets isPaying and
 * reaches buy, logging in first if needed; the pay callbacks clear the flag and either refresh or
 * offer a retry that re-queries payOrderNo.
 */
package com.tv.market.operator.view.mine;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pay.callback.PayCallback;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.EquityAdapter;
import com.tv.market.operator.adapter.TariffAdapter;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.RemainTimeBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.service2.PayOrderManager;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.DialogHelper;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.view.LightningView;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterView extends LinearLayout implements View.OnClickListener {
    private ImageView ivVipLogo;
    private TextView tvAccount;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private RelativeLayout vipLayout;
    private TextView tvVipTariffTitle;
    private TextView tvValidPeriod;
    private TextView tvNoSupportBuy;
    private TextView tvTime;
    private TvRecyclerView tariffRecyclerView;
    private TvRecyclerView equityRecyclerView;
    private LightningView vipLightView;
    private TextView tvTitleEquity;
    private TextView tvAccountDesc;
    /**
     * Set only from a non-empty reply in loadTariffs; tariff list positions index into its fee
     * list, so the list must show this same fee list.
     */
    private VipBean vipInfo;
    private TariffAdapter tariffAdapter;
    private EquityAdapter equityAdapter;
    /**
     * Blocks repeated tariff clicks while a purchase is starting; it is set on click and cleared
     * by the callbacks in buy or by resetPayingState.
     */
    private boolean isPaying = false;
    /**
     * Order number from the last onOrderCreated; the success report and the retry query in
     * showPayDialog both read it.
     */
    private String payOrderNo;
    /**
     * Snapshot of the app's InitBean taken on each refreshUserData; the header setters skip their
     * texts when it is null.
     */
    private InitBean initBean;

    /**
     * Build channel read from manifest metadata once at construction; the value scyd makes
     * refreshUserData hide the account texts.
     */
    private String channel;

    public PersonCenterView(Context context) {
        super(context);
        LogUtils.dTag("PersonCenterView--","PersonCenterView");
        initView(context);
    }

    public PersonCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.dTag("PersonCenterView--","PersonCenterView2");
        initView(context);
    }

    public PersonCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.dTag("PersonCenterView--","PersonCenterView3");
        initView(context);
    }

    /**
     * Registers with the event bus, then inflates into this view and binds children; both
     * recyclers are set up before refreshUserData because its async replies fill their adapters.
     */
    private void initView(Context context) {
        EventBusUtil.register(this);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_person_center, this);
        ivVipLogo = root.findViewById(R.id.iv_vip_logo);
        tvAccount = root.findViewById(R.id.tv_account);
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubTitle = root.findViewById(R.id.tv_sub_title);
        vipLayout = root.findViewById(R.id.rl_vip);
        tvVipTariffTitle = root.findViewById(R.id.tv_vip_tariff_title);
        tvValidPeriod = root.findViewById(R.id.tv_valid_period);
        tvNoSupportBuy = root.findViewById(R.id.tv_no_support_buy);
        tvTime = root.findViewById(R.id.tv_time);
        tariffRecyclerView = root.findViewById(R.id.rv_tariff);
        equityRecyclerView = root.findViewById(R.id.rv_equity);
        vipLightView = root.findViewById(R.id.vip_light_view);
        tvTitleEquity = root.findViewById(R.id.tv_title_equity);
        tvAccountDesc = root.findViewById(R.id.tv_account_desc);

        channel = MetaDataUtils.getMetaDataInApp("CHANNEL");

        initTariffRecycler();
        initEquityRecycler();
        refreshUserData();

    }


    /**
     * Without a UserInfo it only adjusts the account hint and returns, so no equity or tariffs are
     * fetched; with one it shows the account (hidden for channel scyd) and fetches equity.
     */
    private void refreshUserData() {
        LogUtils.dTag("PersonCenterView--","fullDatas--");
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        initBean = MyApp.getInstance().getInitBean();
        if (userInfo == null) {
            //未登陆
            if (channel.equals("scyd")) {
                tvAccountDesc.setVisibility(View.INVISIBLE);
            } else {
                tvAccountDesc.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if (channel.equals("scyd")) {
                tvAccountDesc.setVisibility(View.INVISIBLE);
                tvAccount.setVisibility(View.INVISIBLE);
            } else {
                tvAccount.setText(userInfo.getAccount());
            }
        }
        //初始化状态
        loadEquityInfo();
    }

    /**
     * User types 1 and 2 get a VIP title built as HTML with a gold styled word; every other type
     * keeps the common string resource.
     */
    private void setEquityTitle(int type) {
        String s = StringUtils.getString(R.string.mine_equity_user_common);
        if (type == 1 || type == 2) {
            s = "<font color='#F5CB80'><b><i>VIP</i></b></font>特权";
        }
        tvTitleEquity.setText(Html.fromHtml(s));
    }

    private void initEquityRecycler() {
        equityRecyclerView.setSpacingWithMargins(0, AdaptScreenUtils.pt2Px(0));
        equityAdapter = new EquityAdapter(R.layout.mine_item_equity);
        equityRecyclerView.setAdapter(equityAdapter);
        equityRecyclerView.setFocusable(false);
    }

    private void initTariffRecycler() {
        // Tariff items get a 20pt gap, converted to pixels for the screen, while equity items get
        // none.
        tariffRecyclerView.setSpacingWithMargins(0, AdaptScreenUtils.pt2Px(20));
        tariffAdapter = new TariffAdapter(R.layout.mine_item_tariff);
        tariffRecyclerView.setAdapter(tariffAdapter);
        // Pre-selection stops the item's light animation and selection starts it, so only the
        // focused tariff shimmers; items without a light_view are ignored.
        tariffRecyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                LightningView view = itemView.findViewById(R.id.light_view);
                if (view == null) {
                    return;
                }
                view.stopAnimation();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                LightningView view = itemView.findViewById(R.id.light_view);
                if (view == null) {
                    return;
                }
                view.startAnimation();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Extra clicks are dropped while isPaying is set; the adapter position passed on
                // is used as the index into vipInfo's fee list.
                if (!isPaying) {
                    isPaying = true;
                    onTariffSelected(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * With no user, login runs first and the purchase follows in its callback; with a user, the
     * fee is picked only when vipInfo holds a fee list.
     */
    private void onTariffSelected(int position) {
        if (MyApp.getInstance().getUserInfo() == null) {
            loginThenBuy(position);
        } else {
            if (vipInfo != null && vipInfo.getFeeInfo() != null) {
                buy(vipInfo.getFeeInfo().get(position));
            }
        }
    }


    /**
     * Replaces the tariff list with the vip panel showing only the no-purchase text on the empty
     * background; the focus listener keeps the panel's light animation tied to focus.
     */
    private void showEmptyTariff() {
        tariffRecyclerView.setVisibility(GONE);
        vipLayout.setVisibility(VISIBLE);
        tvVipTariffTitle.setVisibility(View.GONE);
        tvValidPeriod.setVisibility(View.GONE);
        tvNoSupportBuy.setVisibility(VISIBLE);
        vipLayout.setBackgroundResource(R.drawable.selector_mine_tariff_empty_bg);
        bindFocusListener();
    }

    private void showTariffList() {
        tariffRecyclerView.setVisibility(VISIBLE);
        vipLayout.setVisibility(GONE);
    }

    private void loadTariffs() {
        // Requests tariffs with argument 1. A null or empty reply shows the empty panel and leaves
        // vipInfo as it was; a reply whose user type is 1 is stored but neither shown nor put in
        // the adapter.
        OperatorService.getInstance().fetchVipInfo(1, new RequestCallbacks.VipInfoCallback() {
            @Override
            public void onVipInfo(VipBean bean) {
                if (bean == null || bean.getFeeInfo() == null || bean.getFeeInfo().isEmpty()) {
                    showEmptyTariff();
                } else {
                    vipInfo = bean;
                    if (vipInfo.getUserType() != 1) {
                        showTariffList();
                        tariffAdapter.setNewData(vipInfo.getFeeInfo());
                    }
                }
            }
        });
    }

    /**
     * The wait dialog may be null, so every show and dismiss is guarded; position is captured so
     * the buy after login uses the item the user clicked.
     */
    private void loginThenBuy(final int position) {
        Dialog waitDialog = DialogHelper.getInstance().getWaitDialog();
        if (waitDialog != null) {
            waitDialog.show();
        }
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                if (vipInfo != null && vipInfo.getFeeInfo() != null && !vipInfo.getFeeInfo().isEmpty
                        ()) {
                    buy(vipInfo.getFeeInfo().get(position));
                }
            }

            @Override
            public void onError(String msg) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches remaining equity; for cycles 1, 2 and 4 the last matching entry's surplus value
     * wins, and for cycle 3 its effective time, e.g. entries (cycle 2, 300) and (cycle 4, 60) give
     * continuousTotal 300, nextTotal 60, others 0.
     */
    private void loadEquityInfo() {
        OperatorService.getInstance().fetchRemainTime(new RequestCallbacks.RemainTimeCallback() {
            @Override
            public void onSuccess(RemainTimeBean remainTimeBean) {
                // An empty or missing list returns early, so the header, equity list and stored
                // user type stay as they were.
                if (remainTimeBean.getDataList() == null || remainTimeBean.getDataList().isEmpty()) {
                    return;
                }
                long continuousTotal = 0, singleTimeTotal = 0, residuePlayFreeTotal = 0,
                        nextTotal = 0;
                for (RemainTimeBean.DataListBean info : remainTimeBean.getDataList()) {
                    if (1 == info.getEquityCycle()) {
                        singleTimeTotal = info.getSurplusEquityValue();
                    }
                    if (2 == info.getEquityCycle()) {
                        continuousTotal = info.getSurplusEquityValue();
                    }
                    if (3 == info.getEquityCycle()) {
                        residuePlayFreeTotal = info.getEffectiveTime();
                    }
                    if (4 == info.getEquityCycle()) {
                        nextTotal = info.getSurplusEquityValue();
                    }
                }
                // Texts are cleared first, so a user type outside 1 to 4, which matches no case,
                // leaves them blank.
                tvTitle.setText(null);
                tvSubTitle.setText(null);
                tvTime.setText(null);
                // Type 1 shows the subscribed panel from the cycle 3 time and loads no tariffs;
                // types 2 to 4 load tariffs and report the page show before setting their header.
                switch (remainTimeBean.getUserType()) {
                    case 1:
                        setLevelVipMonthly(residuePlayFreeTotal);
                        break;
                    case 2:
                        loadTariffs();
                        reportPageShow();
                        setSingleVipLevel(continuousTotal, singleTimeTotal, nextTotal);
                        break;
                    case 3:
                        loadTariffs();
                        reportPageShow();
                        setLevelNormal(nextTotal);
                        break;
                    case 4:
                        loadTariffs();
                        reportPageShow();
                        setLevelNormal(nextTotal);
                        break;
                }

                setUserEquity(remainTimeBean.getUserType());
                //刷新本地用户信息
                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                // Types 1 and 2 count as vip and others do not; the updated UserInfo is stored
                // back and event 35 is posted so other subscribers can react.
                if (userInfo != null) {
                    if (remainTimeBean.getUserType() == 1 || remainTimeBean.getUserType() == 2) {
                        userInfo.setIsVip(1);
                    } else {
                        userInfo.setIsVip(0);
                    }
                    userInfo.setUserType(remainTimeBean.getUserType());
                    MyApp.getInstance().setUserInfo(userInfo);
                    EventBusUtil.post(new TaggedValue(35));
                }
            }
        });
    }

    /**
     * The title is set even without InitBean; the list comes from InitBean by user type 1 to 4,
     * and any other type gives an empty list.
     */
    private void setUserEquity(int userType) {
        setEquityTitle(userType);
        if (MyApp.getInstance().getInitBean() == null) {
            return;
        }
        List<InitBean.UserEquity> data = new ArrayList<>();
        if (userType == 1) {
            data = MyApp.getInstance().getInitBean().getContinuousUser();
        } else if (userType == 2) {
            data = MyApp.getInstance().getInitBean().getSingletimeUser();
        } else if (userType == 3) {
            data = MyApp.getInstance().getInitBean().getOrdinaryHaveConsumptionUser();
        } else if (userType == 4) {
            data = MyApp.getInstance().getInitBean().getOrdinaryNoConsumptionUser();
        }
        // Leaves the adapter alone when its current items contain all of the new non-empty list,
        // so repeated refreshes do not rebuild it; an empty or null new list always replaces the
        // data.
        List<InitBean.UserEquity> data1 = equityAdapter.getData();
        if (data1 != null && !data1.isEmpty() && data != null && !data.isEmpty() && data1.containsAll
                (data)) {
            return;
        }
        equityAdapter.setNewData(data);
    }

    /**
     * Receives nextTotal from loadEquityInfo, stores it on the user as remaining free play time
     * and shows it as a duration above the free-trial label; the vip logo is hidden.
     */
    private void setLevelNormal(long residuePlayFreeTotal) {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setResiduePlayFreeTime(residuePlayFreeTotal);
        }
        ivVipLogo.setVisibility(GONE);
        if (initBean != null) {
            tvTitle.setText(initBean.getPaymentGuidanceTips());
            tvSubTitle.setText(initBean.getSubtitleDescription());
        }
        tvTime.setText(Html.fromHtml(CommonUtils.buildDurationHtml(residuePlayFreeTotal) + "<br/>免费体验时长"));
    }

    /**
     * Swaps the tariff list for the subscribed panel with its opened label; unlike the other
     * levels, the time value is rendered by buildDateHtml rather than as a duration.
     */
    private void setLevelVipMonthly(long residueNormalPlayFreeTime) {
        ivVipLogo.setVisibility(VISIBLE);
        tariffRecyclerView.setVisibility(View.GONE);
        vipLayout.setVisibility(VISIBLE);
        tvVipTariffTitle.setVisibility(View.VISIBLE);
        tvValidPeriod.setVisibility(View.VISIBLE);
        tvNoSupportBuy.setVisibility(View.GONE);
        vipLayout.setBackgroundResource(R.drawable.selector_mine_tariff_bg);
        bindFocusListener();
        if (initBean != null) {
            tvTitle.setText(initBean.getVipPaymentGuidanceTips());
            tvSubTitle.setText(initBean.getVipSubtitleDescription());
        }
        tvValidPeriod.setText("已开通");
        tvTime.setText(Html.fromHtml(CommonUtils.buildDateHtml(residueNormalPlayFreeTime)));
    }

    /**
     * Runs the panel's light animation only while the panel has focus; each call replaces the
     * earlier listener.
     */
    private void bindFocusListener() {
        vipLayout.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                vipLightView.startAnimation();
            } else {
                vipLightView.stopAnimation();
            }
        });
    }


    /**
     * Picks the time line in order: continuous time if nonzero; else single-time plus next total
     * as vip time; else next total as free trial; else a zero duration, e.g. (0, 120, 30) shows a
     * duration of 150 with the vip label.
     */
    private void setSingleVipLevel(long residueMonthlyTime, long residuePlayFreeTotal, long nextTotal) {
        ivVipLogo.setVisibility(VISIBLE);
        if (initBean != null) {
            tvTitle.setText(initBean.getSingleVipPaymentGuidanceTips());
            tvSubTitle.setText(initBean.getSingleSubtitleDescription());
        }
        if (residueMonthlyTime != 0) {
            tvTime.setText(Html.fromHtml(CommonUtils.buildDurationHtml(residueMonthlyTime) + "<br/>VIP剩余时间"));
        } else {
            if (residuePlayFreeTotal != 0) {
                tvTime.setText(Html.fromHtml(CommonUtils.buildDurationHtml(residuePlayFreeTotal + nextTotal) +
                        "<br/>VIP剩余时间"));
            } else {
                if (nextTotal != 0) {
                    tvTime.setText(Html.fromHtml(CommonUtils.buildDurationHtml(nextTotal) + "<br/>免费体验时长"));
                } else {
                    tvTime.setText(Html.fromHtml(CommonUtils.buildDurationHtml(0L)));
                }
            }
        }
    }

    private void reportPageShow() {
            // Reports only when the simple class name of the current top activity is MainActivity,
            // so the same view shown elsewhere sends no page event.
            if ("MainActivity".equals(ActivityUtils.getTopActivity().getClass().getSimpleName())) {
            EventReporter.reportEvent("A0532", "1", "", MyApp.getInstance().getReportSource(), "1");
        }
    }


    /**
     * A null fee shows a toast and returns before any order is made; otherwise the click is
     * reported with the fee's cycle, type and price, and an order is created by fee id.
     */
    private void buy(VipBean.FeeInfoBean feeInfo) {
        if (feeInfo == null) {
            ToastUtils.showShort("资费信息不存在");
            return;
        }
        EventReporter.reportEvent("A0533", "1", "", MyApp.getInstance().getReportSource(), "1",
                String.valueOf(feeInfo.getEquityCycle()), String.valueOf(feeInfo.getEquityType()),
                String.valueOf(feeInfo.getRealPrice()));

        int feeId = feeInfo.getId();
        PayOrderManager.getInstance().createOrder(getContext(), feeId, "1",
                new PayCallback() {
                    @Override
                    public void onOrderCreated(String outTradeNo) {
                        payOrderNo = outTradeNo;
                        EventReporter.reportEvent("A0534", "1", "", MyApp.getInstance().getReportSource(), outTradeNo, "1",
                                String.valueOf(feeInfo.getEquityCycle()),
                                String.valueOf(feeInfo.getEquityType()),
                                String.valueOf(feeInfo.getRealPrice()));
                        // Clearing the flag once the order exists lets a new tariff click through
                        // while this payment is still pending.
                        isPaying = false;
                    }

                    @Override
                    public void onPaySuccess(String outTradeNo, int code, String msg, Object obj) {
                        isPaying = false;
                        PersonCenterView.this.onPaySuccess();
                    }

                    @Override
                    public void onPayError(String outTradeNo, int code, int payCode, String msg,
                                        Object obj) {
                        isPaying = false;
                        // Only code 0 gets the failure report carrying msg; every code then goes
                        // through handlePayResult.
                        if (code == 0) {
                            EventReporter.reportEvent("A0534", "0", msg, MyApp.getInstance().getReportSource(),
                                    outTradeNo, "1",
                                    String.valueOf(feeInfo.getEquityCycle()),
                                    String.valueOf(feeInfo.getEquityType()),
                                    String.valueOf(feeInfo.getRealPrice()));
                        }
                        handlePayResult(outTradeNo, code, payCode, msg);
                    }
                });
    }

    /**
     * Marks the local user vip at once and posts sticky event 23 with 1, then refreshUserData
     * refetches equity so the screen follows the server state.
     */
    private void onPaySuccess() {
        ToastUtils.showShort("订单已支付");
        EventReporter.reportEvent("A0522", "1", "", payOrderNo);
        MyApp.getInstance().getUserInfo().setIsVip(1);
        EventBusUtil.postSticky(new TaggedValue(23, 1));

        refreshUserData();

    }

    /**
     * Code 2 with payCode 1 does nothing; payCode 0 or -1 replaces msg with the not-paid text, 0
     * also reporting it and -1 posting sticky event 23 with 0, and any other payCode keeps msg;
     * all of these show the retry dialog. Code 0 only toasts msg, and other codes are ignored.
     */
    private void handlePayResult(String outTradeNo, int code, int payCode, String msg) {
        switch (code) {
            case 2:
                if (payCode == 0) {
                    msg = "订单未支付";
                    EventReporter.reportEvent("A0521", "0", "订单未支付", outTradeNo);

                } else if (payCode == 1) {
                    break;
                } else if (payCode == -1) {
                    msg = "订单未支付";
                    EventBusUtil.postSticky(new TaggedValue(23, 0));
                }
                showPayDialog(1, msg);
                break;
            case 0:
                ToastUtils.showShort(msg);
                break;
        }
    }

    /**
     * Re-queries an existing order instead of creating one; results reuse the handlers from buy,
     * so a still-unpaid order shows the retry dialog again, and isPaying is not changed here.
     */
    private void payWithCode(String outTradeNo) {
        PayOrderManager.getInstance().queryOrderStatus(outTradeNo, new PayCallback() {
            @Override
            public void onOrderCreated(String outTradeNo) {
            }

            @Override
            public void onPaySuccess(String outTradeNo, int code, String msg, Object obj) {
                PersonCenterView.this.onPaySuccess();
            }

            @Override
            public void onPayError(String outTradeNo, int code, int payCode, String msg, Object obj)
            {
                handlePayResult(outTradeNo, code, payCode, msg);
            }

        });
    }


    /**
     * isDouble 0 gives a single confirm button; 1 adds a retry button that re-queries payOrderNo;
     * other values show nothing.
     */
    private void showPayDialog(int isDouble, String msg) {
        LogUtils.d(new Object[]{"--isDouble--" + isDouble});
        if (isDouble == 0) {
            DialogHelper.showMessageDialog(msg, null, StringUtils.getString(R.string.confirm),
                    true, null);
        } else if (isDouble == 1) {
            DialogHelper.showMessageDialog(msg,
                    StringUtils.getString(R.string.tariff_if_payed_retry), StringUtils.getString(R.string.retry),
                    StringUtils.getString(R.string.confirm), true,
                    () -> payWithCode(payOrderNo), null);
        }
    }

    /**
     * Runs on the main thread. Code 23 reruns refreshUserData including its login check; 25 and 33
     * only refetch equity; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCome(TaggedValue tag) {
        if (tag == null) {
            return;
        }
        int eventCode = tag.getCode();
        LogUtils.dTag("--PresonCenterView", "--eventCode::" + eventCode);
        switch (eventCode) {
            case 23:
                refreshUserData();
                break;
            case 25:
            case 33:
                loadEquityInfo();
                break;
        }
    }

    /**
     * Lets an owner re-enable tariff clicks when a purchase ends without reaching the callbacks in
     * buy.
     */
    public void resetPayingState() {
        this.isPaying = false;
    }

    /**
     * Pairs with the unregister on detach, so a view that is detached and reattached receives bus
     * events again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusUtil.unregister(this);
        super.onDetachedFromWindow();
    }
}
