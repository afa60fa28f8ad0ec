/*
 * Each test starts from a TelevisionVideoView that has played to its first frame against
 * CloudGameStandIn and has its instance websocket connected, and @After ends that game and waits
 * for the service's 202 request. A Recorder owns one view, logs every status and scene the view
 * reports, and answers some statuses itself. Tests then act on the view and wait through
 * CloudService.waitFor for the matching entry in the service's logs or in a Recorder.
 */
package com.ly.lycp.widgets;

import static com.ly.lycp.CloudService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.lycp.CloudService;
import com.ly.lycp.LycpManager;
import com.ly.lycp.R;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.business.WebSocketManager;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.MessageType;
import com.ly.lycp.enums.NetWorkState;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.listeners.OnUpdataGameUIDListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudGameStandIn;

@RunWith(RobolectricTestRunner.class)
public class TelevisionVideoViewTest {
    private Activity activity;
    private Recorder player;
    private TelevisionVideoView view;

    @Before
    public void playToFirstFrame() throws Exception {
        CloudService.start();
        // LycpManager's init state is static, so init runs only if no earlier test completed it.
        if (!LycpManager.INIT_SUCCESS) {
            assertNull(CloudService.init());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new Recorder("player1");
        view = player.view;
        activity.setContentView(view);
        // Setup waits for both the first-frame scene and a connected instance socket before any
        // test acts on the view.
        waitFor(() -> player.sceneSeen(R.string.ly_lycp_scene_first_frame_arrival) != null
                && view.mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE));
    }

    @After
    public void endGame() throws Exception {
        stop(view);
    }

    @Test
    public void playReachesFirstFrameWithTheServiceStream() {
        assertNotNull(player.sceneSeen(R.string.ly_lycp_scene_apply_cloud_instance));
        // Status 14 must have been reported on the way to the first frame.
        assertTrue(player.statuses.contains(14));
        // The stream URL must be the one the service gives for this view's cloud id.
        assertEquals(CloudGameStandIn.videoUrl(view.getCloudId()), view.getStreamUrl());
        assertTrue(view.isPlaying());
    }

    @Test
    public void keyPressArrivesAtTheInputSocket() throws Exception {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        // One key-down is enough; the test waits until the service logs the matching input entry.
        waitFor(() -> CloudGameStandIn.inputReceived().contains("keyDown:37"));
    }

    @Test
    public void inMouseModeOkTapsAtThePointer() throws Exception {
        // The start point 0.5, 0.25 reappears in both mouse entries, written with four decimals.
        view.setInitMousePoint(0.5f, 0.25f);
        // The mode switch must report success before the key presses are sent.
        assertTrue(view.setButtonMappingMode(TelevisionVideoView.GAMEPAD_MODE_MOUSE));

        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));

        // The test waits for the "mouse:2" entry and then requires "mouse:1" to be logged as well.
        waitFor(() -> CloudGameStandIn.inputReceived().contains("mouse:2:0.5000,0.2500"));
        assertTrue(CloudGameStandIn.inputReceived().contains("mouse:1:0.5000,0.2500"));
    }

    @Test
    public void switchingResolutionSends201AndTheNewRateComesBack() throws Exception {
        // Index 2 is the third entry of the service's list, which LycpManagerTest expects to be id
        // 3 at 1920x1080.
        ResolutionInfo target = LycpManager.getInstance().getResolutionDatas().get(2);

        view.onSwitchResolution(1, target, 0);

        waitFor(() -> player.sceneSeen(R.string.ly_lycp_scene_cred) != null);
        // extraInfo is JSON text inside the scene message, so it is parsed a second time.
        JSONObject extra = JSON.parseObject(player.sceneSeen(R.string.ly_lycp_scene_cred).getString("extraInfo"));
        assertEquals(1, extra.getIntValue("result"));
        assertEquals(target.peakBitRate, extra.getString("cur_rate"));
        List<JSONObject> switches = CloudGameStandIn.requests(201);
        // The most recent 201 request is the one checked, and it must carry the target's id.
        assertEquals(target.id, switches.get(switches.size() - 1).getString("resolution"));
    }

    @Test
    public void stopSends202() throws Exception {
        stop(view);
    }

    /** Calls the app does not make yet: a new uid gets a new sign; a message is acknowledged. */
    @Test
    public void updateUidAndSendMessageReachTheService() throws Exception {
        final List<String> results = new CopyOnWriteArrayList<>();
        Bundle uid = new Bundle();
        uid.putString(LycpVideoView.USER_ID, "player2");
        view.updateGameUID(uid, new OnUpdataGameUIDListener() {
            @Override
            public void success(boolean isSucessed) {
                results.add("uid " + isSucessed);
            }

            @Override
            public void fail(String errorMessage) {
                results.add(errorMessage);
            }
        });
        CloudService.waitFor(() -> results.size() == 1);
        view.sendMessage("{\"score\":1}", MessageType.OTHER_TYPE, (sent, mid) -> results.add("message " + sent));
        CloudService.waitFor(() -> results.size() == 2);

        assertEquals("[uid true, message true]", results.toString());
    }

    @Test
    public void queuedPlayerIsServedWhenAPlaceFrees() throws Exception {
        // With capacity 1, the second player has to wait while the first game holds the only
        // place.
        CloudGameStandIn.setCapacity(1);
        Recorder second = new Recorder("player2");
        try {
            // The second player must reach status 13 while the first still plays; its Recorder
            // answers status 7 by calling entryQueue.
            waitFor(() -> second.statuses.contains(13));

            // Ending the first game frees the place, and the waiting player must then reach its
            // own first frame.
            stop(view);

            waitFor(() -> second.sceneSeen(R.string.ly_lycp_scene_first_frame_arrival) != null);
            assertTrue(second.statuses.indexOf(7) < second.statuses.indexOf(13));
        } finally {
            // Capacity is restored and the second game ended even when an assertion fails, so
            // tests that run later are not held to one place.
            CloudGameStandIn.setCapacity(Integer.MAX_VALUE);
            stop(second.view);
        }
    }

    /** Ends the game and waits until the service has its 202. */
    private static void stop(TelevisionVideoView player) throws Exception {
        // The cloud id is read before onDestroy. With an empty id there is no 202 to match, and
        // the wait ends at once.
        final String cid = player.getCloudId();
        player.onDestroy();
        waitFor(() -> {
            for (JSONObject stop : CloudGameStandIn.requests(202)) {
                // Only a 202 carrying this player's cid counts, because one test can stop two
                // players.
                if (cid.equals(stop.getString("cid"))) {
                    return true;
                }
            }
            return cid.isEmpty();
        });
    }

    /**
     * A player in a host that does not implement the listener. It answers status 1 with play() as
     * the app's cloud-game screen does, and a queue offer (7) by entering the queue.
     */
    private class Recorder implements LycpPlayerListener {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<JSONObject> scenes = new CopyOnWriteArrayList<>();
        /**
         * The view is built in a field initializer from the outer test's activity, so a Recorder
         * can only be created once setup has made the activity.
         */
        final TelevisionVideoView view = new TelevisionVideoView(activity);

        Recorder(String userId) {
            // The listener is attached before play, so statuses and scenes reported during play
            // reach the Recorder.
            view.setLycpPlayerListener(this);
            UserInfo user = new UserInfo();
            user.userId = userId;
            user.userToken = "token-" + userId;
            view.setUserInfo(user);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orientation", ScreenOrientation.LANDSCAPE);
            bundle.putString("appName", "com.example.racing");
            bundle.putString("cToken", "ctoken-" + userId);
            bundle.putString("appChannel", "2019");
            view.play(bundle);
        }

        /**
         * Scenes are matched by the resolved text of the string resource, and the first match
         * wins. It returns null while no such scene has arrived.
         */
        JSONObject sceneSeen(int sceneId) {
            String id = activity.getString(sceneId);
            for (JSONObject scene : scenes) {
                if (id.equals(scene.getString("sceneId"))) {
                    return scene;
                }
            }
            return null;
        }

        @Override
        public void LycpPlayerStatusCallback(String statusJson) {
            // Every status is recorded first, and statuses 1 and 7 are then answered directly from
            // the callback.
            int status = JSON.parseObject(statusJson).getIntValue("status");
            statuses.add(status);
            if (status == 1) {
                view.play();
            } else if (status == 7) {
                view.entryQueue();
            }
        }

        @Override
        public void onSceneChanged(String message) {
            scenes.add(JSON.parseObject(message));
        }

        @Override
        public void onInputMessage(String message) {
        }

        @Override
        public void onMessage(Message message) {
        }

        @Override
        public void onPlayerError(String tag, String message) {
        }

        @Override
        public void onError(ErrorType errorType, String message) {
        }

        @Override
        public void onExitQueue() {
        }

        @Override
        public void onNetworkChanged(NetWorkState netType) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onPlayStatus(int status, long bitRate, String connectInfo) {
        }
    }
}
