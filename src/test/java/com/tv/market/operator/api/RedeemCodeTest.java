package com.tv.market.operator.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.util.JsonUtil;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RedeemCodeDialog's request and callback (the dialog itself is not in the build yet). */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {

    private final List<String> answers = new ArrayList<>();
    private ApiService api;

    @Before
    public void startServer() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + ApiServer.port() + "/");
        api = RxHttpUtils.createApi(ApiService.class);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aValidCodeMakesTheUserVipUntilItsValidity() {
        long before = System.currentTimeMillis();
        api.postRedeemInfo("auth-free-0001", "VIP30DAYS").subscribe(record());

        assertEquals(1, JsonUtil.optInt(answers.get(0), "isVip"));
        long validity = JsonUtil.getLong(answers.get(0), "validity");
        assertTrue(validity >= before + 30L * 24 * 3600 * 1000);
        UserInfo user = api.login("auth-free-0001").blockingFirst().getData();
        assertEquals(1, user.getIsVip());
        assertEquals(2, user.getUserType());
        assertEquals(validity, user.getExpiryDate());
    }

    /** A refused code reaches onError with the server's message, never onSuccess. */
    @Test
    public void anEmptyCodeIsRefused() {
        api.postRedeemInfo("auth-free-0001", "").subscribe(record());

        assertEquals("error", answers.get(0));
        assertEquals("请输入兑换码", JsonUtil.getString(answers.get(1), "msg"));
        assertEquals(0, api.login("auth-free-0001").blockingFirst().getData().getIsVip());
    }

    private EncryptedResultCallback record() {
        return new EncryptedResultCallback() {
            @Override
            protected void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            protected void onError(String msg) {
                answers.add("error");
                answers.add(msg);
            }
        };
    }
}
