/*
 * Robolectric test of the Hot tab on the home through Host helpers, on a 1920x1080 television
 * configuration. It launches the app against the local API server, moves D-pad focus down into the
 * server's rows and checks the intent that starts GameDetailActivity.
 */
package com.tv.market.operator.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.tv.market.operator.Host;
import com.tv.market.operator.ShadowTvResources;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.ui.activity.GameDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowTvResources.class)
public class HotFragmentTest {

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** The Hot page lays out the server's rows by style, and OK on a game opens its detail with the tab's position and id. */
    @Test
    public void rowsFromTheServerAndOkOnAGameOpensItsDetail() throws Exception {
        Host.startApiServer();
        Host.installedVersion(251);
        Host.launch();
        // Two Back presses before navigating, as in the home's other tests; the four down steps
        // then bring focus onto the Hot page's rows.
        Host.press(KeyEvent.KEYCODE_BACK);
        Host.press(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 4; i++) {
            Host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(Host.texts().containsAll(Arrays.asList("热门游戏", "星际远征", "三国战记", "专题精选")));
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = Host.top().getIntent();
        assertEquals(GameDetailActivity.class, Host.top().getClass());
        // The focused game has resource id 2. The screen number and the tab position string are
        // extras the detail page receives along with the id.
        assertEquals(2, detail.getIntExtra("key_resource_id", 0));
        assertEquals(1, detail.getIntExtra("key_screen_num", 0));
        assertEquals("2-1", detail.getStringExtra("key_tabPos_id"));
    }
}
