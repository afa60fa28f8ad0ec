package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.view.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        MyApp.getInstance().getGlobalMap().put("authInfo", "tv-operator-guest");
        MyApp.getInstance().setUserInfo(new UserInfo());
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * The page shows the tariff on sale; buying signs the guest in and orders it, and billing leaves the
     * order unpaid. WebActivity's pay result (event 20) has the order queried again: still unpaid.
     */
    @Test
    public void buyingSignsInAndTheOrderStaysUnpaid() throws Exception {
        Intent intent = new Intent(MyApp.getInstance(), VipActivity.class).putExtra("from", "test");
        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        MainLooper.runUntil(() -> "连续包月".equals(title.getText().toString()));
        assertEquals("¥19.90", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        activity.findViewById(R.id.bt_buy).performClick();
        MainLooper.runUntil(() -> unpaidPrompts() == 1);
        assertEquals("tv0001", MyApp.getInstance().getUserInfo().getAccount());
        assertEquals(0, MyApp.getInstance().getUserInfo().getIsVip());

        EventBusUtil.post(new TaggedValue(20, ""));
        MainLooper.runUntil(() -> unpaidPrompts() == 2);
    }

    private static int unpaidPrompts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonDialog
                    && "订单未支付".equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString())) {
                count++;
            }
        }
        return count;
    }
}
