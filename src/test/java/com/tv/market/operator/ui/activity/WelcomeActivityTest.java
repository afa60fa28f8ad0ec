package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.tv.market.operator.Host;
import com.tv.market.operator.ShadowTvResources;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowTvResources.class)
public class WelcomeActivityTest {

    @Before
    public void startServer() throws Exception {
        Host.startApiServer();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * After the permissions, the init data and its three seconds the splash opens the home: Mine,
     * then the server's tabs, under the guide of a first start; any key closes the guide for the
     * init data's activity ad.
     */
    @Test
    public void splashOpensTheHomeWithTheServersTabs() {
        Host.installedVersion(251);
        Host.launch();
        assertEquals(MainActivity.class, Host.top().getClass());
        assertEquals(Arrays.asList("我的", "精选", "动作冒险", "休闲益智"), Host.texts().subList(0, 4));
        assertTrue(Host.texts().contains(Host.top().getString(R.string.guide_main_tip)));
        Host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.iv_ad_big, Host.focused().getId());
    }

    /** A view link with a game id opens that game's detail instead of the home. */
    @Test
    public void aLinkWithAGameIdOpensItsDetail() {
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tvmarket://operator?id=3"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        Intent opened = Host.top().getIntent();
        assertEquals(GameDetailActivity.class, Host.top().getClass());
        assertEquals("com.tv.game.ACTION_DEEP_LINK", opened.getAction());
        assertEquals(3, opened.getIntExtra("key_resource_id", -1));
    }

    /** The server's newer optional version is kept for the home and, its package being reachable, downloaded quietly. */
    @Test
    public void updateCheckKeepsTheNewerVersionAndDownloadsIt() {
        Host.launch();
        assertEquals(251, MyApp.getInstance().getUpdateInfo().getVersionCode());
        assertTrue(MyApp.getInstance().isCheckUrl());
        assertTrue(Host.log.toString(), Host.log.contains("service started com.tv.market.operator/.service2.DownloadApkService Bundle[{service_id=1}]"));
    }
}
