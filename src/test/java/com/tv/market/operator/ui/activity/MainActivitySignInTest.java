/*
 * Robolectric test that MainActivity signs a user in without any input, on a 1920x1080 television
 * configuration against the local API server. The test waits on the main looper until the login
 * text view shows the account. It then checks the user MyApp keeps, the login view's visibility
 * and the VIP button text.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tv.market.operator.Host;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MainActivitySignInTest {

    @After
    public void stopServer() {
        // The server is started inside the test body, so stopping it in @After also covers a test
        // that fails an assertion.
        ApiServer.stop();
    }

    /** The home signs in the box's operator user: MyApp holds it, the status bar hides its login entry. */
    @Test
    public void theHomeSignsInTheOperatorsUser() throws Exception {
        Host.startApiServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView login = main.findViewById(R.id.tv_login);
        // Sign-in finishes asynchronously, so runUntil pumps the main looper until the login view
        // shows the account; the checks below rely on that.
        MainLooper.runUntil(() -> "tv0001".equals(login.getText().toString()));

        assertEquals("tv0001", MyApp.getInstance().getUserInfo().getAccount());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(main.getString(R.string.home_open_vip_no_limit),
                ((TextView) main.findViewById(R.id.tv_open_vip)).getText().toString());
    }
}
