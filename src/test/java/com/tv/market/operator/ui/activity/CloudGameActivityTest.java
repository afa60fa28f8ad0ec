package com.tv.market.operator.ui.activity;

import static com.ly.lycp.CloudService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import com.allen.library.RxHttpUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.lycp.CloudService;
import com.ly.lycp.LycpManager;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.service2.VirHandService;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.UsbDeviceMonitor;
import com.tv.market.operator.view.dialog.block.FeeConfirmDialog;
import com.tv.market.operator.view.dialog.block.Strategy;
import com.tv.market.operator.view.gamemenu.GameMenuPanel;
import com.tv.market.operator.view.gameoperation.GameOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.cloud.CloudGameStandIn;
import standin.hand.VirtualGamepadStandIn;

/** Game 1 of the API stand-in, played by its free user against the cloud-game stand-in on a 1080p TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CloudGameActivityTest {
    private ActivityController<CloudGameActivity> controller;
    private CloudGameActivity activity;
    private int playCountBefore;

    @Before
    public void playToFirstFrame() throws Exception {
        CloudService.start();
        if (!LycpManager.INIT_SUCCESS) {
            assertNull(CloudService.init());
        }
        ApiServer.start(0);
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + ApiServer.port() + "/");
        final List<UserInfo> login = new ArrayList<>();
        OperatorService.getInstance().autoLogin(new RequestCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                login.add(user);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        waitFor(() -> !login.isEmpty());
        playCountBefore = playCount();

        Intent intent = new Intent(MyApp.getInstance(), CloudGameActivity.class)
                .putExtra("key_game_id", "1")
                .putExtra("key_game_package_name", "com.standin.game.starfleet")
                .putExtra("key_game_name", "星际远征")
                .putExtra("key_play_time", 1800000L)
                .putExtra("key_user_type", 4)
                .putExtra("key_screen_orientation", true)
                .putExtra("key_recommend_play_way", 2)
                .putIntegerArrayListExtra("key_support_play_way", new ArrayList<>(Arrays.asList(0, 1, 2)));
        controller = Robolectric.buildActivity(CloudGameActivity.class, intent).setup();
        activity = controller.get();
        // The first frame starts the game at the API server: fetchGameInto counts a play.
        waitFor(() -> playCount() == playCountBefore + 1);
    }

    @After
    public void leave() throws Exception {
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        ApiServer.stop();
        VirtualGamepadStandIn.shutdown();
    }

    @Test
    public void playsTheCloudStreamAndStartsTheGame() {
        assertTrue(activity.ijkVideoView.isPlaying());
        assertEquals(CloudGameStandIn.videoUrl(activity.ijkVideoView.getCloudId()), activity.ijkVideoView.getStreamUrl());
        assertFalse(activity.getLoadingDialog().isShowing());
    }

    /** Back asks first; leaving ends the game at the API server, which counts the free user's time. */
    @Test
    public void confirmingTheExitEndsTheGameAtTheServer() throws Exception {
        // The first BACK closes the menu guide that a first game shows over the stream.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        waitFor(() -> MyApp.getInstance().getUserInfo().getUserType() == 3);
    }

    @Test
    public void theServiceEndingTheGameShowsTheTimeOverDialog() throws Exception {
        CloudGameStandIn.gameOver();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeeConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        FeeConfirmDialog timeOver = (FeeConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(Strategy.TIME_OVER.getValue(), timeOver.getStrategyValue());
        // The exit answer refreshes the strategy, which loads the server's prices in place of the spinner.
        android.support.v7.widget.RecyclerView prices = timeOver.findViewById(R.id.price_view);
        waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 3);

        // The rows come in one by one and the first takes focus; the focused row is drawn on top.
        drawForASecond(prices);
        assertTrue(prices.getChildAt(0).isFocused());
        prices.getChildAt(1).requestFocus();
        assertEquals(1, prices.getChildDrawingOrder(2));
        // A reload comes in the same way and keeps one divider.
        Object firstPrices = prices.getAdapter();
        timeOver.reloadPrices();
        waitFor(() -> prices.getAdapter() != firstPrices);
        drawForASecond(prices);
        assertTrue(prices.getChildAt(0).isFocused());
        assertEquals(1, prices.getItemDecorationCount());
    }

    /** A gamepad stays connected while another USB device is pulled out. */
    @Test
    public void pullingOutAnotherUsbDeviceKeepsTheGamepad() throws Exception {
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Pad");
        ReflectionHelpers.setField(pad, "mId", 7);
        ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad);
        GameMenuPanel menu = openMenu();
        // The monitor outlives each test's application; a fresh one watches this test's devices.
        ReflectionHelpers.setStaticField(UsbDeviceMonitor.class, "instance", null);
        menu.bindUsbMonitor(activity);
        android.widget.ImageView icon = menu.findViewById(R.id.icon_rel_hand_shank);
        assertEquals(R.mipmap.ic_rel_hand_shank_enable, shadowOf(icon.getDrawable()).getCreatedFromResId());

        MyApp.getInstance().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idle();
        assertEquals(R.mipmap.ic_rel_hand_shank_enable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The system re-creating the screen (a setting changed) brings the game back. */
    @Test
    public void theScreenComesBackWhenTheSystemRecreatesIt() throws Exception {
        controller.recreate();
        activity = controller.get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMenuSwitchesTheResolution() throws Exception {
        GameMenuPanel menu = openMenu();
        View screenSetting = menuRow(menu, "vir_screen_setting");
        screenSetting.requestFocus();
        menu.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        android.support.v7.widget.RecyclerView resolutions = menu.findViewById(R.id.sub_menu);
        resolutions.getChildAt(2).performClick();

        String chosen = CommonUtils.getResolutions().get(2).id;
        waitFor(() -> {
            List<com.alibaba.fastjson.JSONObject> switches = CloudGameStandIn.requests(201);
            return !switches.isEmpty() && chosen.equals(switches.get(switches.size() - 1).getString("resolution"));
        });
    }

    /** The panel shows the QR the API server made; a phone opening its link is picked up by the polling. */
    @Test
    public void aScanOfTheMenusQrCodeIsPickedUp() throws Exception {
        GameMenuPanel menu = openMenu();
        menuRow(menu, "vir_hand_shank").requestFocus();
        android.widget.ImageView qr = menu.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                // The app's codes have no quiet zone (the screen frames them): decode as a bare code.
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());

        waitFor(() -> !menu.isShowing());
        assertEquals(1, GameOperationManager.prefs.getInt("key_virtual_handle_connected"));
    }

    /** MyApp starts VirHandService; a phone gamepad joining the box lights the menu's gamepad icon. */
    @Test
    public void aVirtualGamepadComingOnLineReachesTheMenu() throws Exception {
        VirtualGamepadStandIn.start(18093);
        Intent started = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals(VirHandService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VirHandService.class, started).create().startCommand(0, 1);
        GameMenuPanel menu = openMenu();
        android.widget.ImageView icon = menu.findViewById(R.id.icon_vir_hand_shank_status);

        WebSocket phone = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("ws://127.0.0.1:18093/hand?type=2&deviceId=phone-1&box=" + CommonUtils.getDeviceId()).build(),
                new WebSocketListener() {
                });
        try {
            waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_vir_hand_shank_enable);
            assertEquals(1, MyApp.getInstance().getVirtualHandleState());
        } finally {
            phone.close(1000, null);
        }
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_vir_hand_shank_unable);

        // With no screen left open, the service still takes the phone in.
        controller.pause().stop().destroy();
        phone = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("ws://127.0.0.1:18093/hand?type=2&deviceId=phone-2&box=" + CommonUtils.getDeviceId()).build(),
                new WebSocketListener() {
                });
        try {
            waitFor(() -> MyApp.getInstance().getVirtualHandleState() == 1);
        } finally {
            phone.close(1000, null);
        }
    }


    /** The remote's menu key opens the game menu. */
    private GameMenuPanel openMenu() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameMenuPanel && ShadowDialog.getLatestDialog().isShowing());
        idle();
        return (GameMenuPanel) ShadowDialog.getLatestDialog();
    }

    private static View menuRow(GameMenuPanel menu, String tag) {
        return menu.findViewById(R.id.main_menu).findViewWithTag(tag);
    }

    /** Lays out and draws the list frame by frame, as the screen does, for a second: its entry animation ends within. */
    private static void drawForASecond(View list) {
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // The view root stamps each frame's time, which the rows' animations run by.
            ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            list.draw(new android.graphics.Canvas(bitmap));
        }
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** How often the API server counts game 1 played, read as the detail screen reads it. */
    private static int playCount() throws Exception {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        return Integer.parseInt(RxHttpUtils.createApi(ApiService.class).fetchResource(token, 1, 1).blockingFirst().getData().getPlayCount());
    }
}
