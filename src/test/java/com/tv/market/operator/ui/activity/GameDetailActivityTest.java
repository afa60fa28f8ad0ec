/*
 * Opens the game-detail page under Robolectric against an API server and the cloud-game service,
 * then checks what it shows and where the play button leads. Every test opens the page through
 * open(), which waits until the server's game name is on screen, so later asserts see loaded data.
 * signIn() puts a token and a user straight into MyApp with no login request. playAs() chains
 * signIn, open and a press on play, then returns whichever blocking dialog appears. The same
 * server account and game ids lead to different dialogs, so the cases differ only in their
 * arguments.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ly.lycp.CloudService;
import com.ly.lycp.LycpManager;
import com.tv.market.operator.Host;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.util.video.video.LoopVideo;
import com.tv.market.operator.view.dialog.StopServiceDialog;
import com.tv.market.operator.view.dialog.block.FeeConfirmDialog;
import com.tv.market.operator.view.dialog.block.Strategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.cloud.CloudGameStandIn;

/**
 * The detail page shows the server's game; OK on play passes the server's gates or starts the cloud game.
 * Its buttons are pressed through its click handler: ButterKnife's debounced listener stays off for
 * the JVM's life once an earlier test ends before the looper turns it on again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class GameDetailActivityTest {

    /**
     * The page from the latest open(); each call replaces it.
     */
    private GameDetailActivity page;

    @Before
    public void startServers() throws Exception {
        Host.startApiServer();
        CloudService.start();
        // the cloud-game client stays initialised for the life of the JVM, as for a process
        MyApp.getInstance().setSdkInited(LycpManager.INIT_SUCCESS);
    }

    /**
     * Runs after every test, even a failing one, so both servers are stopped whatever the result.
     */
    @After
    public void stopServers() throws Exception {
        ApiServer.stop();
        CloudGameStandIn.stop();
    }

    @Test
    public void showsTheGameWithItsVideoAndScreenshots() throws Exception {
        open(1);
        assertEquals("驾驶战舰穿越星海，与伙伴一起守护银河。", page.tvGameIntro.getText().toString());
        assertTrue(page.tvGameParams.getText().toString().contains("12860"));
        assertEquals(4, page.rvGameScreenshot.getAdapter().getItemCount());

        // the display makes the video's surface; the player then plays
        LoopVideo video = page.rvGameScreenshot.getChildAt(0).findViewById(R.id.video_player);
        // Calling the texture listener directly starts the player's setup; waitFor then polls
        // until the player's state reaches playing.
        video.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        CloudService.waitFor(() -> video.state == LoopVideo.STATE_PLAYING);

        // The adapter holds 4 items, but the banner receives 3 screenshots and index 0 for child
        // 1. The video takes position 0 and the screenshots follow it, so position 1 maps to
        // screenshot 0.
        page.rvGameScreenshot.getChildAt(1).performClick();
        Intent banner = shadowOf(page).getNextStartedActivity();
        assertEquals(ImgBannerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(0, banner.getIntExtra("key_screenshot_index", -1));
        assertEquals(3, banner.getStringArrayListExtra("key_screenshot_list").size());
    }

    @Test
    public void aStoppedGameShowsTheStopNotice() throws Exception {
        // Game 3 with the free account and type 4 gets the stop notice, whose title comes from the
        // server.
        Dialog dialog = playAs("auth-free-0001", 4, 3);
        assertTrue(dialog instanceof StopServiceDialog);
        assertEquals("停服维护", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aVipGameAsksAFreeUserToPay() throws Exception {
        // The same free account on game 2 is offered the VIP-game payment strategy.
        Dialog dialog = playAs("auth-free-0001", 4, 2);
        assertEquals(Strategy.VIP_GAME.getValue(), ((FeeConfirmDialog) dialog).getStrategyValue());
    }

    @Test
    public void noTimeLeftAsksToPay() throws Exception {
        // A different account of type 3 on game 1 is offered the time-over strategy.
        Dialog dialog = playAs("auth-notime-0003", 3, 1);
        assertEquals(Strategy.TIME_OVER.getValue(), ((FeeConfirmDialog) dialog).getStrategyValue());
    }

    @Test
    public void aFreeGameStartsTheCloudGame() throws Exception {
        signIn("auth-free-0001", 4);
        open(1);
        page.onViewClicked(page.rlPlayNow);
        // A one-slot array lets the lambda keep the intent it popped. getNextStartedActivity
        // removes the intent it returns, so calling it again after the wait would not give the
        // same one back.
        Intent[] started = new Intent[1];
        CloudService.waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        Intent game = started[0];
        assertEquals(CloudGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("key_game_id"));
        assertEquals("com.standin.game.starfleet", game.getStringExtra("key_game_package_name"));
        assertEquals(1800000L, game.getLongExtra("key_play_time", 0));
        assertEquals(4, game.getIntExtra("key_user_type", 0));
        assertTrue(game.getBooleanExtra("key_screen_orientation", false));
        assertEquals(Arrays.asList(0, 1, 2), game.getIntegerArrayListExtra("key_support_play_way"));
        // The token and both image links are not set by the test, so their presence shows that the
        // server's data was passed through to the game screen.
        assertTrue(game.getStringExtra("key_ctoken").length() > 0);
        assertTrue(game.getStringExtra("key_intro_url").endsWith("game1_intro.png"));
        assertTrue(game.getStringExtra("key_set_function_key_bg").endsWith("game1_keys.png"));
    }

    @Test
    public void playNeedsASignIn() throws Exception {
        // No signIn here, so the page has neither token nor user from this test.
        open(1);
        page.onViewClicked(page.rlPlayNow);
        // Runs the main looper's pending work before checking that nothing was started and no
        // dialog shown.
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void remoteKeysSetInTheGuideAreKeptByTheServer() throws Exception {
        signIn("auth-free-0001", 4);
        open(1);
        // The guide is opened only after the page holds its key configs, which are read again at
        // the end.
        CloudService.waitFor(() -> page.keyCodeConfigs != null);
        page.onViewClicked(page.btnPlayerGuide);
        Dialog guide = ShadowDialog.getLatestDialog();
        idle();
        // the remote-control row (the game's recommended way comes first), right onto its start (all keys set), over to reset, four new keys
        ((RecyclerView) guide.findViewById(R.id.game_operation_list)).getChildAt(0).requestFocus();
        idle();
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(R.id.btn_start, guide.getCurrentFocus().getId());
        guide.findViewById(R.id.btn_reset).requestFocus();
        // Reset clears the mappings; each of the four digit keys that follow is taken as a new
        // mapping, with the looper idled between keys so each press is handled before the next.
        guide.findViewById(R.id.btn_reset).performClick();
        idle();
        for (int key : new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8}) {
            guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            idle();
        }
        guide.findViewById(R.id.btn_start).performClick();
        // Waits for the guide to close and for the page to hold a key list whose first mapping no
        // longer reads 8, that is, a list read back after the save.
        CloudService.waitFor(() -> !guide.isShowing() && page.keyCodeConfigs != null
                && page.keyCodeConfigs.get(0).getMappingKeyCode() != 8);
        int[] keys = new int[4];
        for (int i = 0; i < 4; i++) {
            keys[i] = page.keyCodeConfigs.get(i).getMappingKeyCode();
        }
        // Sorting makes the check independent of the order in which the four mappings come back;
        // the message prints the keys if they differ.
        Arrays.sort(keys);
        assertTrue(Arrays.toString(keys), Arrays.equals(new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8}, keys));
    }

    private Dialog playAs(String authInfo, int userType, int gameId) throws Exception {
        signIn(authInfo, userType);
        open(gameId);
        page.onViewClicked(page.rlPlayNow);
        CloudService.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StopServiceDialog
                || ShadowDialog.getLatestDialog() instanceof FeeConfirmDialog);
        // A blocked play must start no screen as well as showing the dialog.
        assertNull(shadowOf(page).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts the token under "authInfo" and a matching user into MyApp, so the page acts as signed
     * in without any login request.
     */
    private void signIn(String authInfo, int userType) {
        MyApp.getInstance().getGlobalMap().put("authInfo", authInfo);
        UserInfo user = new UserInfo();
        user.setAccount(authInfo);
        user.setUserType(userType);
        MyApp.getInstance().setUserInfo(user);
    }

    private void open(int gameId) throws Exception {
        Intent intent = new Intent(MyApp.getInstance(), GameDetailActivity.class).putExtra("key_resource_id", gameId);
        page = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // Blocks until the server's detail has filled the game name, so callers never see an empty
        // page.
        CloudService.waitFor(() -> page.tvGameName.getText().length() > 0);
    }
}
