/*
 * Opens the activity-detail screen under Robolectric against a local API server and checks the
 * lottery count and the draw dialogs. Before each test the server is started and RxHttpUtils is
 * pointed at its port; after each test it is stopped. open() builds a fresh screen on every call
 * and replaces the activity field, which count() reads. A test keeps an earlier screen only by
 * holding its own reference to it.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesDetailActivityTest {

    private ActivitiesDetailActivity activity;

    @Before
    public void startServer() throws Exception {
        // The server is started first and its port read back afterwards, so the base URL uses
        // whichever port it bound.
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Signed in through the login guide, the user's one draw of activity 3 wins its one prize and
     * the count drops to 0; a further draw is refused with the activity's tip. A screen opened before
     * that draw still counts 1: the server refuses its draw, which shows no win.
     */
    @Test
    public void aDrawWinsAndLowersTheCountThenNoneLeftIsRefused() throws Exception {
        open(3);
        // The first screen opens with the sign-in dialog; confirming it signs in so that the count
        // can load.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        MainLooper.runUntil(() -> count().equals(activity.getString(R.string.activity_detail_done_num, "1")));
        // Kept before reopening: this screen still shows 1 after the draw, which the last step
        // relies on.
        ActivitiesDetailActivity stale = activity;
        open(3);
        MainLooper.runUntil(() -> count().equals(activity.getString(R.string.activity_detail_done_num, "1")));

        activity.findViewById(R.id.first_gift).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        MainLooper.runUntil(() -> text(result, R.id.tv_reward_result).contains("限量版手柄")
                && count().equals(activity.getString(R.string.activity_detail_done_num, "0")));

        result.dismiss();
        activity.findViewById(R.id.second_gift).performClick();
        assertEquals("抽奖次数已用完", ShadowToast.getTextOfLatestToast());
        // The refused draw opens no new dialog: the latest dialog is still the dismissed result.
        assertSame(result, ShadowDialog.getLatestDialog());

        stale.onGiftClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        MainLooper.runUntil(() -> text(refused, R.id.tv_reward_result).equals(stale.getString(R.string.activity_result_no_win)));
    }

    private void open(int activityId) {
        Intent intent = new Intent(MyApp.getInstance(), ActivitiesDetailActivity.class)
                .putExtra("activities_id", activityId)
                .putExtra("activities_expiry_Date", 4102444800000L)
                .putExtra("activities_from_type", 0);
        activity = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
    }

    private String count() {
        return text(activity.getWindow().getDecorView(), R.id.lottery_num);
    }

    /**
     * A dialog's views live in its own window, not the activity's, so the lookup starts from the
     * dialog's decor view.
     */
    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
