/*
 * Drives RedeemCodeDialog on a bare activity against ApiServer: each test types a code, clicks
 * redeem and then waits on the main looper for the outcome. The UserInfo placed in MyApp before
 * the dialog opens is the same object whose VIP flag and expiry are checked afterwards, so the
 * tests pass only if that object is updated.
 */
package com.tv.market.operator.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.allen.library.RxHttpUtils;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeDialogTest {

    private RedeemCodeDialog dialog;
    private UserInfo user;

    @Before
    public void openDialog() throws Exception {
        // Started on port 0; the port actually used is read back from ApiServer.port() to build
        // the base URL.
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        MyApp.getInstance().getGlobalMap().put("authInfo", "auth-free-0001");
        user = new UserInfo();
        MyApp.getInstance().setUserInfo(user);
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to show in.
        dialog = new RedeemCodeDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aValidCodeMakesTheUserVip() throws Exception {
        long before = System.currentTimeMillis();
        redeem("VIP30DAYS");
        // The dialog closes on success, so its dismissal is the sign that the reply has been
        // handled.
        MainLooper.runUntil(() -> !dialog.isShowing());

        assertEquals(1, user.getIsVip());
        // The expiry must lie at least 30 days after the time taken before the request: 30 × 24 ×
        // 3600 × 1000 = 2,592,000,000 ms, above the int maximum of 2,147,483,647, so 30L makes the
        // product a long.
        assertTrue(user.getExpiryDate() >= before + 30L * 24 * 3600 * 1000);
    }

    /** An empty code is not sent; an unknown one is refused by the server with its message. */
    @Test
    public void anEmptyOrUnknownCodeIsRefused() throws Exception {
        // The empty-code toast is checked with no wait, so the dialog must show it within the
        // click itself.
        redeem("");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        redeem("NOSUCHCODE");
        // The refusal comes back asynchronously, so this waits until the latest toast carries the
        // server's message.
        MainLooper.runUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(dialog.isShowing());
        assertEquals(0, user.getIsVip());
    }

    /**
     * Sets the code text and clicks redeem; any server reply is handled later, when the main
     * looper runs.
     */
    private void redeem(String code) {
        ((EditText) dialog.findViewById(R.id.et_redeem_code)).setText(code);
        dialog.findViewById(R.id.btn_redeem).performClick();
    }
}
