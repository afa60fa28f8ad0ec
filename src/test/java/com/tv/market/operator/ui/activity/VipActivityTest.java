/*
 * Robolectric test of the VIP purchase flow against a local API server. Setup points the HTTP
 * client at the server and leaves a guest auth value and an empty UserInfo in MyApp. The test buys
 * the tariff, then drives a WebActivity's WebViewClient to the pay-success address. unpaidPrompts
 * counts the shown unpaid dialogs belonging to the VIP activity, and each step waits on the main
 * looper for that count to rise.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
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
        // An empty UserInfo has no account, so buying has to sign in first; the account is checked
        // after the purchase.
        MyApp.getInstance().setUserInfo(new UserInfo());
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * The page shows the tariff on sale; buying signs the guest in and orders it, and billing leaves the
     * order unpaid. The H5 pay page's result (event 20) has the order queried again: still unpaid, told
     * on this page once the H5 page has closed.
     */
    @Test
    public void buyingSignsInAndTheOrderStaysUnpaid() throws Exception {
        Intent intent = new Intent(MyApp.getInstance(), VipActivity.class).putExtra("from", "test");
        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        MainLooper.runUntil(() -> "连续包月".equals(title.getText().toString()));
        assertEquals("¥19.90", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        activity.findViewById(R.id.bt_buy).performClick();
        // Buying signs in and orders, and the server's billing answer is expected to raise exactly
        // one unpaid dialog on this page.
        MainLooper.runUntil(() -> unpaidPrompts(activity) == 1);
        assertEquals("tv0001", MyApp.getInstance().getUserInfo().getAccount());
        assertEquals(0, MyApp.getInstance().getUserInfo().getIsVip());

        // A separate WebActivity plays the pay page. Overriding its loading to the payed_success
        // address posts the result that makes the VIP page query the order again, which raises a
        // second unpaid dialog.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(MyApp.getInstance(), WebActivity.class)
                .putExtra("key_url_web_view", "http://127.0.0.1/pay")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/payed_success");
        MainLooper.runUntil(() -> unpaidPrompts(activity) == 2);
    }

    private static int unpaidPrompts(VipActivity activity) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it is a CommonDialog whose context wraps this activity and
            // whose title is the unpaid text, so dialogs shown by other activities are ignored.
            if (dialog instanceof CommonDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity
                    && "订单未支付".equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString())) {
                count++;
            }
        }
        return count;
    }
}
