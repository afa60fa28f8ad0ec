package com.tv.market.operator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperatorServiceTest {

    /**
     * Codes of the TaggedValue events delivered while this test is registered.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Each callback result in arrival order; runUntil waits on its size, and the lottery test
     * reads entries by position.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        EventBusUtil.register(this);
    }

    @After
    public void stopServer() {
        EventBusUtil.unregister(this);
        ApiServer.stop();
    }

    @Subscribe
    public void onEvent(TaggedValue event) {
        events.add(event.getCode());
    }

    /** The operator's user of the box (OPERATOR_AUTH_INFO) signs in: MyApp gets the server's user. */
    @Test
    public void autoLoginFillsTheUserTheOperatorSignedIn() throws Exception {
        OperatorService.getInstance().autoLogin(login());
        MainLooper.runUntil(() -> !answers.isEmpty());

        UserInfo user = MyApp.getInstance().getUserInfo();
        assertEquals("tv0001", user.getAccount());
        assertEquals(4, user.getUserType());
        assertEquals(1800000L, user.getResiduePlayFreeTime());
        assertTrue(user.getToken().length() > 0);
        assertEquals("auth-free-0001", MyApp.getInstance().getGlobalMap().get("authInfo"));
        assertTrue(OperatorService.getInstance().isLoggedIn());
        assertTrue(events.contains(100));
    }

    @Test
    public void autoLoginFailsWithoutTheAppsAuthInfo() throws Exception {
        // An empty authInfo must make autoLogin end in onError, leaving no user and posting no
        // event.
        MyApp.getInstance().getGlobalMap().put("authInfo", "");
        OperatorService.getInstance().autoLogin(login());
        MainLooper.runUntil(() -> !answers.isEmpty());

        assertEquals("error", answers.get(0));
        assertNull(MyApp.getInstance().getUserInfo());
        assertTrue(events.isEmpty());
    }

    /** A draw uses up the user's draw and the prize's stock: the next user gets no prize. */
    @Test
    public void aDrawTakesADrawAndThePrizeOutOfStock() throws Exception {
        OperatorService service = OperatorService.getInstance();
        // The first user draws; each step waits for its answer before the next call, so the four
        // answers stay in call order.
        MyApp.getInstance().getGlobalMap().put("authInfo", "auth-free-0001");
        service.fetchLotteryNum(3, 0, null, answers::add);
        MainLooper.runUntil(() -> answers.size() == 1);
        service.fetchLotteryResult(3, lottery());
        MainLooper.runUntil(() -> answers.size() == 2);
        service.fetchLotteryNum(3, 1, null, answers::add);
        MainLooper.runUntil(() -> answers.size() == 3);
        // A second user draws the same 3 after the first user's draw has used up the prize's
        // stock.
        MyApp.getInstance().getGlobalMap().put("authInfo", "auth-vip-0002");
        service.fetchLotteryResult(3, lottery());
        MainLooper.runUntil(() -> answers.size() == 4);

        // Worked order: 1 draw left, then the prize's name, then 0 draws left, then prizeType 3
        // for the second user.
        assertEquals(1, JsonUtil.getInt(answers.get(0), "lotteryNum"));
        assertEquals("限量版手柄", JsonUtil.getString(answers.get(1), "prizeName"));
        assertEquals(0, JsonUtil.getInt(answers.get(2), "lotteryNum"));
        assertEquals(3, JsonUtil.getInt(answers.get(3), "prizeType"));
    }

    /**
     * Success asserts a user and adds "ok", while failure adds "error". Either way exactly one
     * entry is added, so runUntil(!answers.isEmpty()) ends on any outcome.
     */
    private RequestCallbacks.LoginCallback login() {
        return new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                assertNotNull(userInfo);
                answers.add("ok");
            }

            @Override
            public void onError(String errorMsg) {
                answers.add("error");
            }
        };
    }

    /**
     * Adds the JSON result, or on failure the error message, so a failure shows up as text where
     * JSON was expected.
     */
    private RequestCallbacks.LotteryResultCallback lottery() {
        return new RequestCallbacks.LotteryResultCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onError(String errorMsg) {
                answers.add(errorMsg);
            }
        };
    }
}
