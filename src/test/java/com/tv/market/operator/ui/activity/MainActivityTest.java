/*
 * Robolectric tests of MainActivity on a 1920x1080 television configuration with
 * ShadowTvResources. They are driven through Host helpers that launch the app, press keys and read
 * the visible texts and focused view of the top activity. They cover the exit dialog, a
 * forced-update dialog that stays up through Back, and the error page's retry once the API server
 * is up.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPUtils;
import com.tv.market.operator.Host;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.ShadowTvResources;
import com.tv.market.operator.R;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.view.activities.ActivityLogs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowTvResources.class)
public class MainActivityTest {

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** With no activity push due, Back on the home asks with the init data's exit texts before leaving. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Host.startApiServer();
        Host.installedVersion(251);
        Host.launch();
        // Two Back presses come before the stored push list is cleared; only the third is expected
        // to reach the exit dialog.
        Host.press(KeyEvent.KEYCODE_BACK);
        Host.press(KeyEvent.KEYCODE_BACK);
        // Emptying this stored entry leaves no activity push due, so the next Back opens the exit
        // dialog with its two texts.
        ActivityLogs.logger.put("key_activities_push_list_need_guide", "");
        Host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("确定要离开吗？", "还有好多精彩游戏等你来玩")));
        assertEquals(R.id.btn_confirm, Host.focused().getId());
    }

    /** A forced update newer than the box's version, its package reachable, covers the home; Back only asks again. */
    @Test
    public void aForcedUpdateHoldsTheHomeAgainstBack() throws Exception {
        Host.startApiServer();
        // Stored update info with versionCode 251 and pkgUpdateType 1, together with the update
        // flag, make the home open the update dialog on launch, with focus on its confirm button.
        SPUtils.getInstance().put("key_update_info", "{\"versionCode\":251,\"versionName\":\"2.5.1\",\"pkgUpdateType\":1}");
        MyApp.getInstance().setUpdateFlag(true);
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(R.id.btn_confirm, Host.focused().getId());
        Host.press(KeyEvent.KEYCODE_BACK);
        // Back only brings up the cancel prompt; the activity is not finishing.
        assertTrue(Host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.force_update_cancel_content)));
        assertFalse(Host.top().isFinishing());
    }

    /** Without the server the home shows its error page; retry loads the tabs once the server answers. */
    @Test
    public void retryLoadsTheTabsOnceTheServerAnswers() throws Exception {
        // No server has been started yet, so the first load fails and the error page shows.
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.error_load_failed)));
        Host.startApiServer();
        // OK on the error page retries, and the server now answers with the tabs, one of which is
        // checked by its text.
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Host.texts().contains("动作冒险"));
    }
}
