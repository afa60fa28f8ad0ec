/*
 * Signs in the operator user through OperatorService.autoLogin against ApiServer, then builds
 * PersonCenterView in a bare activity and waits until its tariff list has three rows. One test
 * checks the account, the free-time text and two tariff rows; the other clears the user in MyApp
 * and clicks a tariff, expecting a renewed sign-in and an unpaid-order dialog. Both share this
 * setup, so each begins with a user in MyApp and a filled list.
 */
package com.tv.market.operator.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.util.EventBusUtil;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.view.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PersonCenterViewTest {

    private PersonCenterView view;
    private RecyclerView tariffs;

    /** The box's operator user signs in, then the Mine tab's first row opens. */
    @Before
    public void signInAndOpen() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        // The callbacks are empty; the wait below watches MyApp's user instead, so only a login
        // that stores the user in MyApp ends it.
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        MainLooper.runUntil(() -> MyApp.getInstance().getUserInfo() != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PersonCenterView(activity);
        activity.setContentView(view);
        tariffs = view.findViewById(R.id.rv_tariff);
        // Exactly three rows must appear; the tests read rows 0 and 1.
        MainLooper.runUntil(() -> tariffs.getChildCount() == 3);
    }

    @After
    public void close() {
        EventBusUtil.unregister(view);
        ApiServer.stop();
    }

    @Test
    public void showsTheUsersFreeTimeAndTheTariffs() {
        assertEquals("tv0001", text(R.id.tv_account));
        // (?s) lets .* cross line breaks and \s* allows spaces or a line break between the days
        // and the hours; the message argument shows the actual text when the match fails.
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("(?s)0 天\\s*0 小时 30 分钟.*免费体验时长"));
        assertEquals("连续包月", ((TextView) tariffs.getChildAt(0).findViewById(R.id.tv_vip_title)).getText());
        // Row 1's price text must read 25.00, with two decimal places.
        assertEquals("25.00", ((TextView) tariffs.getChildAt(1).findViewById(R.id.tv_off_price)).getText());
    }

    /** A user kicked out meanwhile is signed in again before the order, which stays unpaid. */
    @Test
    public void aTariffSignsInFirstAndEndsUnpaid() throws Exception {
        // With no user left in MyApp, the click has to go through sign-in before the order.
        MyApp.getInstance().setUserInfo(null);
        tariffs.getChildAt(0).performClick();
        // Waits for a CommonDialog specifically, since other dialogs may be shown along the way.
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("订单未支付", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        // A user back in MyApp after the click shows the sign-in happened, and the unpaid order
        // leaves it without VIP.
        assertEquals("tv0001", MyApp.getInstance().getUserInfo().getAccount());
        assertEquals(0, MyApp.getInstance().getUserInfo().getIsVip());
    }

    /**
     * Converts the TextView's text to a String, so assertions compare String with String.
     */
    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
