/*
 * Robolectric test of WebActivity's URL handling. The test instance registers on the EventBus for
 * each test and collects every TaggedValue posted. It then calls the web view's WebViewClient
 * directly with addresses to see which ones the page intercepts.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Every TaggedValue heard while registered, in order of arrival; the test reads the first one.
     */
    private final List<TaggedValue> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBusUtil.register(this);
    }

    @After
    public void stop() {
        // Unregistering after each test stops the bus from delivering to this instance once the
        // test is over.
        EventBusUtil.unregister(this);
    }

    @Subscribe
    public void onEvent(TaggedValue event) {
        events.add(event);
    }

    /** The H5 pay page going to its payed_success address tells the VIP screen and closes. */
    @Test
    public void payedSuccessPostsThePayResultAndFinishes() {
        Intent intent = new Intent(MyApp.getInstance(), WebActivity.class)
                .putExtra("key_url_web_view", "http://127.0.0.1/pay").putExtra("key_order_id", "order-7");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/pay", shadowOf(web).getLastLoadedUrl());

        // An ordinary address returns false, letting the web view load it, and posts no event.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/step2"));
        assertTrue(events.isEmpty());
        // The payed_success address returns true, so the page intercepts it. It posts code 20 with
        // the intent's order id and finishes the activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/payed_success"));
        assertEquals(20, events.get(0).getCode());
        assertEquals("order-7", events.get(0).getValue());
        assertTrue(page.isFinishing());
    }
}
