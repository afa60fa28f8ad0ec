/*
 * Shows a redeem-code button, a my-activities button and, when InitBean enables it, a block with
 * channel, version and IP. Construction inflates the layout, wires both buttons to onClick, fills
 * the info block and shows the my-activities button only when the activity push list for 0 is
 * non-empty. Each click reports its event, then opens the shared redeem dialog or starts
 * MyActivitiesActivity.
 */
package com.tv.market.operator.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.ui.activity.MyActivitiesActivity;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.view.activities.ActivityPushHelper;
import com.tv.market.operator.view.dialog.RedeemCodeDialog;

import java.util.List;

public class RedeemView extends LinearLayout implements View.OnClickListener {
    private LinearLayout llPkgInfo;
    private TextView tvChannel;
    private TextView tvVersionName;
    private TextView tvIp;
    private Button btnRedeem;
    private Button btnMyActivity;

    /**
     * Created on the first redeem click and reused for later ones.
     */
    private RedeemCodeDialog redeemDialog;
    /**
     * Kept from initView so the redeem dialog can be built later.
     */
    private Context context;

    public RedeemView(Context context) {
        super(context);
        initView(context);
    }

    public RedeemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedeemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.layout_redeem, this);
        tvChannel = root.findViewById(R.id.tv_channel);
        tvVersionName = root.findViewById(R.id.tv_version_name);
        tvIp = root.findViewById(R.id.tv_ip);
        btnRedeem = root.findViewById(R.id.btn_redeem);
        btnMyActivity = root.findViewById(R.id.btn_my_activity);
        llPkgInfo = root.findViewById(R.id.ll_pkg_info);
        btnRedeem.setOnClickListener(this);
        btnMyActivity.setOnClickListener(this);
        refreshChannelInfo();
        // A null or empty list for argument 0 hides the button, so there is no entry to an empty
        // activity screen.
        List<ActivitiesPushBean> takeActivityPush = ActivityPushHelper.getActivityPushList(0);
        if (takeActivityPush != null && takeActivityPush.size() > 0) {
            btnMyActivity.setVisibility(View.VISIBLE);
        } else {
            btnMyActivity.setVisibility(View.GONE);
        }
    }


    /**
     * Without InitBean the block keeps its layout visibility; channel status 1 shows the channel,
     * a fixed version text and starts the IP lookup, and any other status hides it.
     */
    private void refreshChannelInfo() {
        InitBean initBean = MyApp.getInstance().getInitBean();
        if(initBean == null){
            return;
        }
        if (1 == initBean.getChannelStatus()) {
            llPkgInfo.setVisibility(VISIBLE);
            String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
            tvChannel.setText("渠道名：" + channel);
            tvVersionName.setText("版本号：V2.5.0");
            getIp();
        }else{
            llPkgInfo.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_redeem){
            EventReporter.reportEvent("A1400", "1", "");
            showRedeemDialog();
        }else if(id == R.id.btn_my_activity){
            EventReporter.reportEvent("A1508", "1", "");
            ActivityUtils.startActivity(MyActivitiesActivity.class);
        }
    }


    private void showRedeemDialog() {
        if (redeemDialog == null) {
            redeemDialog = new RedeemCodeDialog(context);
        }
        redeemDialog.show();
        // When the dialog closes, focus returns to the redeem button so remote navigation resumes
        // there; the listener is set again on each show.
        redeemDialog.setOnDismissListener(dialog -> btnRedeem.requestFocus());
    }

    /**
     * Shows the address returned by the service; on failure it falls back to the device's own IPv4
     * address from NetworkUtils.
     */
    private void getIp() {
        OperatorService.getInstance().fetchIp(new RequestCallbacks.IpCallback() {
            @Override
            public void onFailure() {
                tvIp.setText("IP地址："+  NetworkUtils.getIPAddress(true));
            }

            @Override
            public void onSuccess(String ipString) {
                tvIp.setText("IP地址："+ipString);
            }
        });
    }
}
