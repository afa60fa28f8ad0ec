/*
 * Drives PayOrderManager under Robolectric: each test creates an order, then queries its status,
 * and records every PayCallback answer in one ordered list. record() builds a fresh callback on
 * each call, but all of them share the answers list and the orderId field. So creation and query
 * add to the same sequence, and the query can use the id that onOrderCreated stored. Idling the
 * main looper after each call runs the callbacks posted there; without it, orderId would still be
 * null at the query and the list would be empty at the asserts.
 */
package com.tv.market.operator.service2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.auth.callback.AuthCallback;
import com.operator.api.operator.OperatorConfig;
import com.pay.callback.PayCallback;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayOrderManagerTest {

    private final List<String> answers = new ArrayList<>();
    private String orderId;

    /**
     * Runs before each test. auth gets empty callbacks, so its outcome is neither waited on nor
     * checked. The installed user has type 4, which the paid test expects to see change to 1.
     */
    @Before
    public void signIn() {
        OperatorConfig.getInstance().auth("tv-operator-guest", new AuthCallback() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        UserInfo user = new UserInfo();
        user.setUserType(4);
        MyApp.getInstance().setUserInfo(user);
    }

    @Test
    public void aCreatedOrderQueriesUnpaid() {
        PayOrderManager.getInstance().createOrder(MyApp.getInstance(), 11, "1", record());
        shadowOf(Looper.getMainLooper()).idle();
        PayOrderManager.getInstance().queryOrderStatus(orderId, record());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("created", answers.get(0));
        // Both answers after the creation are errors with code 2 and state 0. The order stays
        // unpaid, so the VIP flag is left at 0.
        assertEquals("error 2 0", answers.get(1));
        assertEquals("error 2 0", answers.get(2));
        assertEquals(0, MyApp.getInstance().getUserInfo().getIsVip());
    }

    /** Only once billing reports the order paid does the user become a VIP of the bought type. */
    @Test
    public void aPaidOrderMakesTheUserVip() {
        PayOrderManager.getInstance().createOrder(MyApp.getInstance(), 11, "1", record());
        shadowOf(Looper.getMainLooper()).idle();
        // Marks the stored order as paid with value 1 before the query, so the status check takes
        // the success path and the third answer, index 2, is "paid".
        OperatorConfig.setPaidForTest(orderId, 1);
        PayOrderManager.getInstance().queryOrderStatus(orderId, record());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("paid", answers.get(2));
        assertEquals(1, MyApp.getInstance().getUserInfo().getIsVip());
        assertEquals(1, MyApp.getInstance().getUserInfo().getUserType());
    }

    private PayCallback record() {
        return new PayCallback() {
            @Override
            public void onOrderCreated(String id) {
                orderId = id;
                answers.add("created");
            }

            @Override
            public void onPaySuccess(String id, int errorCode, String message, Object errorObject) {
                answers.add("paid");
            }

            @Override
            public void onPayError(String id, int errorCode, int stateCode, String message, Object errorObject) {
                answers.add("error " + errorCode + " " + stateCode);
            }
        };
    }
}
