package com.tv.market.operator.ui.activity;

import static com.ly.lycp.CloudService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.RxHttpUtils;
import com.ly.lycp.CloudService;
import com.ly.lycp.LycpManager;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudGameStandIn;
import standin.socketio.SocketIoStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudGameMoreActivityTest {

    private static final int[] SCREENS = {R.id.container_a, R.id.container_b, R.id.container_c, R.id.container_d};
    private ActivityController<CloudGameMoreActivity> controller;
    private CloudGameMoreActivity activity;

    /** Signed in, the four screens started by the activity's intent against the cloud and socket.io stand-ins. */
    @Before
    public void startSplitScreen() throws Exception {
        CloudService.start();
        if (!LycpManager.INIT_SUCCESS) {
            assertNull(CloudService.init());
        }
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        SocketIoStandIn.start(0);
        MyApp app = MyApp.getInstance();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SOCKET_URL", "http://127.0.0.1:" + SocketIoStandIn.port() + "/");
        final List<UserInfo> user = new ArrayList<>();
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                user.add(userInfo);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        waitFor(() -> !user.isEmpty());

        Intent intent = new Intent(app, CloudGameMoreActivity.class)
                .putExtra("key_game_package_name", "com.example.racing")
                .putExtra("key_game_id", "1")
                .putExtra("key_play_time", 1800000L)
                .putExtra("key_screen_orientation", true);
        controller = Robolectric.buildActivity(CloudGameMoreActivity.class, intent).setup();
        activity = controller.get();
        // mPlayerState 3: the player's first frame arrived (it then takes the focus)
        waitFor(() -> SocketIoStandIn.links().size() == 4 && qrShown() == 4
                && player(R.id.container_a).mPlayerState == 3 && player(R.id.container_b).mPlayerState == 3
                && player(R.id.container_c).mPlayerState == 3 && player(R.id.container_d).mPlayerState == 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SocketIoStandIn.stop();
        ApiServer.stop();
    }

    /**
     * Each screen plays its own game to the first frame and shows the QR code the socket.io server made
     * for it; then the wait cover goes. Once playing, A, B and C pick 540p (id 1) from the service's list.
     */
    @Test
    public void eachScreenReachesFirstFrameWithItsOwnQrCode() throws Exception {
        for (int i = 0; i < SCREENS.length; i++) {
            assertTrue(player(SCREENS[i]).isPlaying());
            assertTrue(sessionOf(i + 1) != null);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wait_root).getVisibility());
        waitFor(() -> switchedTo(R.id.container_a).equals("1") && switchedTo(R.id.container_b).equals("1")
                && switchedTo(R.id.container_c).equals("1"));
    }

    /** The remote moves the keys over the 2x2 grid: up and left end on A, right goes to B, down to D. */
    @Test
    public void arrowKeysMoveBetweenTheScreens() {
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(player(R.id.container_a).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(player(R.id.container_b).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(player(R.id.container_d).hasFocus());
    }

    /** A phone opening screen C's link closes that screen's code and no other. */
    @Test
    public void scanningAScreensCodeClosesIt() throws Exception {
        String sessionC = sessionOf(3);
        assertTrue(SocketIoStandIn.scan(sessionC));

        waitFor(() -> qrShown() == 3);
        assertEquals(View.GONE, screen(R.id.container_c).findViewById(R.id.rl_qr_code).getVisibility());
    }

    /** The QR session the server gave the screen of this index (1 to 4), for the signed-in user. */
    private static String sessionOf(int index) {
        for (Map.Entry<String, String> link : SocketIoStandIn.links().entrySet()) {
            if (link.getValue().contains("user=tv0001&index=" + index + "&")) {
                return link.getKey();
            }
        }
        return null;
    }

    /** The resolution the screen's player last asked the service to switch to, "" for none. */
    private String switchedTo(int container) {
        String resolution = "";
        for (JSONObject request : CloudGameStandIn.requests(201)) {
            if (player(container).getCloudId().equals(request.getString("cid"))) {
                resolution = request.getString("resolution");
            }
        }
        return resolution;
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private View screen(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container).getView();
    }

    private TelevisionVideoView player(int container) {
        return screen(container).findViewById(R.id.ijkVideoView);
    }

    private int qrShown() {
        int shown = 0;
        for (int container : SCREENS) {
            View screen = screen(container);
            if (screen != null && screen.findViewById(R.id.rl_qr_code).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }
}
