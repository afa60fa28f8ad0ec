/*
 * Redeems a VIP code for the operator user through the app's own ApiService against the local
 * ApiServer, then launches the home screen through Host and checks the status bar's texts and its
 * open-VIP and login views.
 */
package com.tv.market.operator.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allen.library.RxHttpUtils;
import com.tv.market.operator.Host;
import com.tv.market.operator.ShadowTvResources;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowTvResources.class)
public class StatusBarTest {

    @After
    public void stopServer() {
        // Stops ApiServer after each test, including one whose assertion failed.
        ApiServer.stop();
    }

    /** Once the box's operator user has redeemed a VIP code, the home's status bar shows VIP opened and its words, no login. */
    @Test
    public void showsTheSignedInUsersVipState() throws Exception {
        Host.startApiServer();
        // Set before launch, so the app starts with this installed version in place.
        Host.installedVersion(251);
        // blockingFirst waits for the redeem reply, so the redemption has finished before the app
        // launches and asks for the user; the auth info sent is the OPERATOR_AUTH_INFO meta value
        // read through Host.meta.
        RxHttpUtils.createApi(ApiService.class)
                .postRedeemInfo(Host.meta("OPERATOR_AUTH_INFO"), "VIP30DAYS").blockingFirst();
        Host.launch();
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("已开通VIP", "开通VIP，海量游戏随心玩")));
        // isShown is false when the view or any ancestor is not visible, so the login entry counts
        // as hidden however it was hidden.
        assertFalse(Host.top().findViewById(R.id.tv_open_vip).isEnabled());
        assertFalse(Host.top().findViewById(R.id.tv_login).isShown());
    }
}
