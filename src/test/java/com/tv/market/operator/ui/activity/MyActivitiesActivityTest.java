/*
 * Robolectric test of MyActivitiesActivity. It fetches the activity push list through
 * OperatorService from a local server and waits until ActivityPushHelper holds it. It then opens
 * the page and clicks rows of its RecyclerView, checking either for a toast or for a started
 * ActivitiesDetailActivity intent.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.view.activities.ActivityPushHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivitiesActivityTest {

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** The activities the app fetched, running ones first: an ended one is refused, a running one opens. */
    @Test
    public void anEndedActivityIsRefusedAndARunningOneOpens() throws Exception {
        // Port 0 lets the server take a free port. The HTTP client is then pointed at that port,
        // and an auth value is put in the global map before the fetch.
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        MyApp.getInstance().getGlobalMap().put("authInfo", "auth-free-0001");
        OperatorService.getInstance().fetchActivityPushList(1);
        // The fetch completes asynchronously. It must be done before the activity is built, since
        // the list is expected from ActivityPushHelper.
        MainLooper.runUntil(() -> ActivityPushHelper.getActivityPushList(0) != null);

        MyActivitiesActivity activity = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_activity);
        // With running activities listed first, row 3 is an ended one: clicking it only shows the
        // toast and starts nothing.
        list.getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.activity_is_end), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 0, a running activity, opens its detail page with activity id 1 in the intent.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("activities_id", 0));
    }
}
