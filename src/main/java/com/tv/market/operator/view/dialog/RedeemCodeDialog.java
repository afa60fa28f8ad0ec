/*
 * Lets the user type a redeem code and submit it to the server with the stored auth token,
 * reporting analytics when the dialog is shown, when a code is submitted and when the result
 * arrives. On success the parsed VIP flag and validity are written into the shared UserInfo, a
 * TaggedValue with tag 23 is posted on the event bus and the dialog closes; on failure it only
 * logs and reports, leaving the dialog open.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.util.EventReporter;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;

public class RedeemCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText codeInput;
    private Button redeemButton;

    public RedeemCodeDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redeem_code);
        codeInput = findViewById(R.id.et_redeem_code);
        redeemButton = findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        EventReporter.reportEvent("A1401", "1", "");
        // Each show starts with an empty field and focus on the redeem button; the views stay null
        // until onCreate has run.
        if (codeInput != null) codeInput.setText(null);
        if (redeemButton != null) redeemButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_redeem) {
            submit();
        }
    }

    private void submit() {
        // Empty input only shows a hint toast; nothing is reported or sent.
        if (StringUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtils.showShort(context.getString(R.string.mine_input_redeem_code));
            return;
        }

        EventReporter.reportEvent("A1402", "1", "");
        redeem(codeInput.getText().toString());
    }

    private void redeem(String redeemCode) {
        // The token comes from the app's global map under "authInfo"; if that entry is absent,
        // null is what goes into the request.
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        com.allen.library.RxHttpUtils.createApi(ApiService.class).postRedeemInfo(token, redeemCode)
                .compose(com.allen.library.interceptor.Transformer.switchSchedulers(new LoadingDialog(context)))
                .subscribe(new EncryptedResultCallback() {
                    @Override
                    protected void onError(String msg) {
                        LogUtils.d("--redeem onError:-" + msg);
                        // The failure report carries the "msg" field parsed out of the error text.
                        EventReporter.reportEvent("A1403", "0", JsonUtil.getString(msg, "msg"));
                    }

                    @Override
                    protected void onSuccess(String result) {
                        LogUtils.d("--redeem onSuccess:-" + result);
                        EventReporter.reportEvent("A1403", "1", "");
                        // With an empty body only the success report above is sent; user data is
                        // untouched and the dialog stays open.
                        if (!StringUtils.isEmpty(result)) {
                            int isVip = JsonUtil.optInt(result, "isVip");
                            long validity = JsonUtil.getLong(result, "validity");

                            UserInfo userInfo = MyApp.getInstance().getUserInfo();
                            if (userInfo != null) {
                                // -100 means the response carried no isVip value
                                if (isVip != -100) userInfo.setIsVip(isVip);
                                // Expiry is overwritten with the parsed validity even when isVip
                                // was absent, and vipResource is always set to 1.
                                userInfo.setExpiryDate(validity);
                                userInfo.setVipResource(1);
                                MyApp.getInstance().setUserInfo(userInfo);
                            }
                            // The event carries isVip as parsed, so listeners can receive -100
                            // when the field was absent.
                            EventBusUtil.post(new TaggedValue(23, isVip));
                            ToastUtils.showShort("兑换成功");
                            RedeemCodeDialog.this.dismiss();
                        }
                    }
                });

    }
}
