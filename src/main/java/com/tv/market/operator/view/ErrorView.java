/*
 * Full-screen error panel for a TV app. On construction it inflates its layout, binds the views,
 * puts focus on the reload button and fills in diagnostic rows: user id, device id, client and SDK
 * versions, channel and IP. It also shows optional customer-service text and a QR image taken from
 * the app's init data. The IP row is filled later by an asynchronous lookup. Pressing the button
 * calls onReload, which each concrete subclass supplies; tvErrorMsg and rlErrorView are bound but
 * not written here.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.ImageLoader;

/**
 * 全屏的错误页面
 */
public abstract class ErrorView extends RelativeLayout {

    private static String TAG = ErrorView.class.getSimpleName();

    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.tv_version_app)
    TextView tvVersionApp;
    @BindView(R.id.tv_version_saas)
    TextView tvVersionSaas;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode; // 扫码解决，二维码
    @BindView(R.id.tv_custom_service)
    TextView tvCustomService; // 客服介绍
    @BindView(R.id.btn_load_again)
    Button btnLoadAgain;
    @BindView(R.id.rl_error_view)
    RelativeLayout rlErrorView;

    public ErrorView(Context context) {
        super(context);
        init(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. The inflate must come before ButterKnife.bind, because binding
     * looks the views up inside this layout. refreshInfo must follow the bind, or every field it
     * touches would still be null.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_error, this);
        ButterKnife.bind(this);

        // 焦点
        btnLoadAgain.requestFocus();
        // 除返回、确认键外的按键都被消费
        btnLoadAgain.setOnKeyListener((v, keyCode, event) -> {
            // Returning true consumes the key, so D-pad arrows and all other keys cannot move
            // focus off the button. Back goes on to normal key handling, and enter or center go on
            // to trigger the button's click.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                return false;
            }

            return true;
        });

        refreshInfo();
    }

    private void refreshInfo() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getAccount();
        }

        // With no user info the id is shown as an empty value. On channel "scyd" the id row is
        // made INVISIBLE, so it still keeps its space in the layout.
        String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
        if (channel.equals("scyd")) {
            tvUserId.setVisibility(View.INVISIBLE);
        } else {
            tvUserId.setText("用户ID：" + userId);
        }
        // app 版本
        tvVersionApp.setText("客户端版本：" + com.blankj.utilcode.util.AppUtils.getAppVersionName());
        // 设备号
        tvDeviceId.setText("设备号：" + CommonUtils.getDeviceId());
        tvVersionSaas.setText("SDK版本：" + "feature-ly-ab537d6d");
        // 渠道
        tvChannel.setText("渠道：" + channel);
        // ip
        refreshIp();

        // 客服介绍
        tvCustomService.setVisibility(View.GONE);
        // 扫码解决，二维码
        ivQrCode.setVisibility(View.GONE);
        // Both extras are hidden before this check, so with no init data they stay hidden. Each
        // one is then shown only when its own string is non-empty, so the text and the QR code can
        // appear independently.
        if (MyApp.getInstance().getInitBean() == null) {
            return;
        }
        if (!StringUtils.isEmpty(MyApp.getInstance().getInitBean().getCustomerServiceWord())) {
            tvCustomService.setVisibility(View.VISIBLE);
            tvCustomService.setText(MyApp.getInstance().getInitBean().getCustomerServiceWord());
        }
        if (!StringUtils.isEmpty(MyApp.getInstance().getInitBean().getCustomerServiceCodeImg())) {
            ivQrCode.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), MyApp.getInstance().getInitBean().getCustomerServiceCodeImg(), ivQrCode);
        }

    }

    /**
     * The IP row keeps its layout default until a callback arrives. On failure it falls back to
     * the device's own IPv4 address from NetworkUtils.getIPAddress(true).
     */
    private void refreshIp() {
        OperatorService.getInstance().fetchIp(new RequestCallbacks.IpCallback() {
            @Override
            public void onFailure() {
                tvIp.setText("IP地址：" + NetworkUtils.getIPAddress(true));
            }

            @Override
            public void onSuccess(String ip) {
                tvIp.setText("IP地址：" + ip);
            }
        });
    }

    /**
     * Registered by the binding class through a debouncing listener, so rapid repeated presses are
     * filtered before they reach onReload.
     */
    @OnClick(R.id.btn_load_again)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_load_again:
                onReload();
                break;
        }
    }

    /**
     * Called from the reload click handler; the subclass decides what a retry does.
     */
    public abstract void onReload();

}
