/*
 * Turns TV remote and gamepad input into text messages sent to a remote instance through
 * mWebSocketManager, using one of three exclusive input modes held in mCurrentInputMode. In NONE
 * mode keys go out as keyboard events and stick or hat values as gamePad messages; in MOUSE mode
 * keys and the left stick drive a pointer owned by TcMouseManager, with TVHandler repeating
 * pointer moves every 50 ms; in MAP mode buttons, sticks and the hat become touch down/move/up
 * events at points taken from a mapping config. The config is either a legacy ButtonMappings
 * object or, when mappingVersion is non-empty, a code-to-point map, and MAP mode is refused until
 * one of them is loaded. Every press that is still held is recorded in downEventMap,
 * mapModeEventMap or mapFnModeEventMap together with its release message, so clearAllKeyDown and
 * macro starts can lift them. Two worker threads share these maps and the morePointIsRun flag: one
 * drifts the right-stick touch, one plays multi-point macros.
 */
package com.ly.lycp.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ly.lycp.beans.ButtonMappings;
import com.ly.lycp.beans.IntroImageInfo;
import com.ly.lycp.beans.PointCoord;
import com.ly.lycp.beans.PointCoord2;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.TipsInfo;
import com.ly.lycp.business.WebSocketManager.WebSocketType;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.utils.ButtonMappingUtil;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.LogUtils;
import com.ly.lycp.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelevisionVideoView extends LycpVideoView {

    private final static String TAG = "TelevisionVideoView";
    public final static int MSG_INIT_BUTTON_MAPPING = 0;
    /**
     * Message codes handled by TVHandler; MSG_MOVE_MOUSE re-posts itself after 50 ms, so it keeps
     * running until processJoystickInput removes it.
     */
    public final static int MSG_SHOW_MOUSE = 1;
    public final static int MSG_HIDE_MOUSE = 2;
    public final static int MSG_MOVE_MOUSE = 3;
    /**
     * The mode values are compared with ==, never as bit flags, so exactly one mode is active at a
     * time.
     */
    public final static int GAMEPAD_MODE_NONE = 1;
    public final static int GAMEPAD_MODE_MOUSE = 2;
    public final static int GAMEPAD_MODE_MAP = 4;
    /**
     * These match the keyType literals 0 to 3 that MorePointThread.processMorePoint switches on.
     */
    public final static int MORE_POINT_END_TYPE = 0;
    public final static int MORE_POINT_MOVE_TYPE = 1;
    public final static int MORE_POINT_CLICK_TYPE = 2;
    public final static int MORE_POINT_MOVEANDCLICK_TYPE = 3;
    /**
     * Prefixes for the int-code keyboard message "keyDown:<code>" / "keyUp:<code>"; the string-key
     * overload uses KEYBOARD_DOWN_FLAG and KEYBOARD_UP_FLAG as a suffix instead.
     */
    private final String KEYBOARD_DOWN = "keyDown";
    private final String KEYBOARD_UP = "keyUp";
    private final String GAMEPAD_CONNECTED = "startGamePad:";
    private final String GAMEPAD_DISCONNECTED = "stopGamePad:";
    private final String GAMEPAD_STATUS_CONNECTED = "1";
    private final String GAMEPAD_STATUS_DISCONNECTED = "0";
    /**
     * Action codes passed to sendMotionEvent; cacheModeMapEvent tests the same values as the
     * literals 1 and 2.
     */
    private final static int ACTION_DOWN_TYPE = 1;
    private final static int ACTION_UP_TYPE = 2;
    private final static int ACTION_MOVE_TYPE = 3;

    /**
     * Fixed keys in mapModeEventMap. clearMapModeEvent recognises them and releases the touch at
     * the current field (dpadPoint, mTrackBallL, mTrackBallR), not at the cached value.
     */
    private final String CACHE_EVENT_DPAD_DIRECTION = "dpadDirection";
    private final String CACHE_EVENT_TRACKBALL_LEFT = "trackBallL";
    private final String CACHE_EVENT_TRACKBALL_RIGHT = "trackBallR";
    private final String CACHE_EVENT_TRACKBALL_RIGHT_MOVE = "trackBallRMove";

    /**
     * Keys in downEventMap for NONE-mode stick and hat state. The hat entry holds an empty string
     * and is handled specially by clearAllKeyDown.
     */
    private final String GAME_PAD_EVENT_TRACKBALL = "gamePadTrackBallL";
    private final String GAME_PAD_EVENT_TRACKBALR = "gamePadTrackBallR";
    private final String GAME_PAD_EVENT_ABS = "gamePadABS";
    private final String CACHE_EVENT_MORE_POINT_MOVE = "morePointMove";
    private final String KEYBOARD_DOWN_FLAG = "1";
    private final String KEYBOARD_UP_FLAG = "0";

    /**
     * Vendor/product id pairs that isGamePad accepts even when the device exposes no HID
     * interface.
     */
    private static final GamePadId __GAME_PAD_LIST[] = {
        new GamePadId(8380, 21760)
    };

    private Handler mTVHandler;
    private int mCurrentInputMode;
    private ButtonMappings mCurrentButtonMappings;
    private TcMouseManager mMouseManager;
    private boolean mMouseMoving;
    /**
     * Left-stick x and y, written by processJoystickInput in MOUSE mode and read by moveMouse on
     * every handler tick.
     */
    private float mZ;
    private float mRZ;
    /**
     * True once a connect message has been sent; it keeps the connect and disconnect messages from
     * being sent twice in a row.
     */
    private boolean gamepadEventDetected = false;
    private boolean mFnDown = false;
    /**
     * Last stick and hat values seen in NONE mode, so a message is sent only when a value changes.
     */
    private float mLastX = 0, mLastY = 0, mLastZ = 0, mLastRZ = 0, mLastHatX = 0, mLastHatY = 0;
    /**
     * True when the right trackball's sp is non-zero: the right stick then steers
     * TrackBallRMoveThread instead of offsetting a fixed touch.
     */
    private boolean mTrackBallRMove = false;
    private PointCoord mTrackBallL = null;
    private PointCoord mTrackBallR = null;
    private PointCoord buttonDirection = null;
    /**
     * Used only when there is no right trackball: the first mapped button pressed becomes an
     * anchor the right stick can drag. keyCode 0 means no button is anchored; oX/oY hold the
     * anchor, and x/y hold the dragged position.
     */
    private PointCoord mTrackBallRZ = new PointCoord();
    private TrackBallRMoveThread moveThread;
    /**
     * Step per 80 ms tick of TrackBallRMoveThread in normalised screen units; it is replaced by
     * the right trackball's sp when that is non-zero.
     */
    private float moveSpeed = 0.04f;
    /**
     * NONE-mode held inputs: each key maps to the message that releases it, replayed by
     * clearAllKeyDown.
     */
    private ConcurrentHashMap<String, String> downEventMap = new ConcurrentHashMap<String, String>();
    /**
     * MAP-mode held touches. Keys are either a fixed CACHE_EVENT_* name or the x/y string built in
     * cacheModeMapEvent; values are release messages or positions.
     */
    private ConcurrentHashMap<String, String> mapModeEventMap = new ConcurrentHashMap<String, String>();
    /**
     * Versioned-map held touches keyed by mapping code (a plain key code, or fnKey*1000+key for Fn
     * combos), each holding its "mouse:2:x,y" release message.
     */
    private ConcurrentHashMap<Integer, String> mapFnModeEventMap = new ConcurrentHashMap<Integer, String>();
    /**
     * Fn keys currently held, in press order; processKey2 checks the most recently pressed first.
     */
    private ArrayList<Integer> fnList = new ArrayList<Integer>();
    private ConcurrentHashMap<Integer, PointCoord> mappingEventMap;
    private String mappingVersion;
    private ButtonMappingUtil buttonMappingUtil;
    /**
     * Left-stick touch state: 0 initially, 1 while deflected (finger down), 2 after returning to
     * rest. mAxisStatusR does the same for the right stick.
     */
    private int mAxisStatus = 0;
    private int mAxisStatusR = 0;


    public TelevisionVideoView(Context context) {
        super(context);
        init(context);
    }

    public TelevisionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TelevisionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Step size is |axis|*3 truncated to int: mZ = -0.5 gives sx = 1 and a LEFT move, while mZ =
     * 0.3 passes the 0.1 dead zone but yields a step of 0. A positive vertical value moves DOWN,
     * because screen y grows downward.
     */
    public void moveMouse() {
        int sx = (int) (Math.abs(mZ) * 3);
        int sy = (int) (Math.abs(mRZ) * 3);
        if (mZ > 0.1) {
            mMouseManager.dispatchKeyCodeToMouse(
                    KeyEvent.KEYCODE_DPAD_RIGHT, sx);
        } else if (mZ < -0.1) {
            mMouseManager.dispatchKeyCodeToMouse(KeyEvent.KEYCODE_DPAD_LEFT,
                    sx);
        }
        if (mRZ > 0.1) {
            mMouseManager
                    .dispatchKeyCodeToMouse(KeyEvent.KEYCODE_DPAD_DOWN, sy);
        } else if (mRZ < -0.1) {
            mMouseManager.dispatchKeyCodeToMouse(KeyEvent.KEYCODE_DPAD_UP, sy);
        }
    }

    /**
     * The handler must exist before any mode change posts to it. The mouse manager is built here,
     * so setButtonMappingMode can use it right away.
     */
    private void init(Context context) {
        mTVHandler = new TVHandler(this);
        mCurrentInputMode = GAMEPAD_MODE_NONE;
        buttonMappingUtil = new ButtonMappingUtil();
        initMouse();
    }

    private void showMouse() {
        if (mMouseManager != null) {
            mMouseManager.setShowMouse(true);
        }
    }

    private void hideMouse() {
        if (mMouseManager != null) {
            mMouseManager.setShowMouse(false);
        }
    }

    public void initMouse() {
        initMouseMrg();
    }

    /**
     * The mouse view is attached first and then hidden, so the pointer exists but shows only after
     * MOUSE mode posts MSG_SHOW_MOUSE.
     */
    public void initMouseMrg() {
        mMouseManager = new TcMouseManager();
        mMouseManager.init(this, Display.DEFAULT_DISPLAY);
        mMouseManager.showMouseView();
        hideMouse();
    }

    /**
     * The USB receiver lives only while the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "=====onAttachedToWindow===========");
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "=====onDetachedFromWindow===========");
        // Matches the registration in onAttachedToWindow; the try in unregisterReceiver logs and
        // swallows any exception thrown if the receiver is not registered.
        unregisterReceiver();
    }

    // usb监测广播
    BroadcastReceiver usbDetectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e(TAG, action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                LogUtils.d(TAG, "BroadcastReceiver GAMEPAD_CONNECTED:" + joyStickInsert());
                if (!gamepadEventDetected && joyStickInsert()) {
                    if (sendMessageToInstance(GAMEPAD_CONNECTED)) {
                        gamepadEventDetected = true;
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                LogUtils.d(TAG, "BroadcastReceiver GAMEPAD_DISCONNECTED:" + !joyStickInsert() + " :" + gamepadEventDetected);
                if (gamepadEventDetected && !joyStickInsert()) {
                    if (sendMessageToInstance(GAMEPAD_DISCONNECTED)) {
                        gamepadEventDetected = false;
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        if (usbDetectReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            getContext().registerReceiver(usbDetectReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (usbDetectReceiver != null) {
            try {
                LogUtils.i(TAG, "=====unregisterReceiver======usbDetectReceiver=====");
                getContext().unregisterReceiver(usbDetectReceiver);
            } catch (Exception e) {
                LogUtils.e(TAG, "==unregisterReceiver usbDetectReceiver==" + e.toString());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 已完成连接
    @Override
    public void onInstanceConnected() {
        if (joyStickInsert()) {
            sendMessageToInstance(GAMEPAD_CONNECTED);
            gamepadEventDetected = true;
        }
    }

    /**
     * Scans attached USB devices and returns true at the first one isGamePad accepts; the
     * InputManager path in joyStickInsert is used instead on API 16 and newer.
     */
    private boolean hidDeviceInsert() {
        UsbManager manager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            LogUtils.i(TAG, String.format("hidDeviceInser inserted device: %s", device.toString()));
            if (isGamePad(device))
                return true;
        }
        return false;
    }

    /**
     * The whitelist is checked first; otherwise any interface of USB HID class qualifies.
     */
    private boolean isGamePad(UsbDevice device) {
        // white list
        for (GamePadId gamePad : __GAME_PAD_LIST)
            if (gamePad.vendorId == device.getVendorId()
                    && gamePad.productId == device.getProductId())
                return true;

        // loop to get interface
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_HID)
                return true;
        }

        return false;
    }

    // 检测是否插入了手柄
    private boolean joyStickInsert() {
        // InputManager.getInputDeviceIds needs API 16, so older systems fall back to the USB scan.
        if (Build.VERSION.SDK_INT < 16) {
            return hidDeviceInsert();
        }
        InputManager manager = (InputManager) this.getContext().getSystemService(
                Context.INPUT_SERVICE);
        int[] inputDeviceIds = manager.getInputDeviceIds();
        boolean result = false;
        for (int i = 0; i < inputDeviceIds.length; i++) {
            InputDevice device = manager.getInputDevice(inputDeviceIds[i]);
            // Devices that have vanished return null and are skipped; the loop stops at the first
            // joystick.
            result = device != null && isJoystick(device);
            if (result) {
                break;
            }
        }
        return result;
    }

    // 检测是否是手柄输入设备
    private boolean isJoystick(InputDevice device) {
        LogUtils.d(TAG, "isJoystick: " + device.getName() + ", source: " + device.getSources());
        int mask = InputDevice.SOURCE_JOYSTICK;

        // Requires every bit of SOURCE_JOYSTICK, not just an overlap with the mask.
        return (device.getSources() & mask) == InputDevice.SOURCE_JOYSTICK;
    }

    /**
     * The analytics status is "1" only for GAMEPAD_CONNECTED and "0" for any other message. The
     * return value tells callers whether the text was actually handed to mWebSocketManager, and
     * they update gamepadEventDetected only on true.
     */
    private boolean sendMessageToInstance(String message) {
        if (GAMEPAD_CONNECTED.equals(message)) {
            CountlyUtil.recordEvent("13001",
                    GAMEPAD_STATUS_CONNECTED, mCloudId,
                    mUid, mSEQ);
        } else {
            CountlyUtil.recordEvent("13001",
                    GAMEPAD_STATUS_DISCONNECTED, mCloudId,
                    mUid, mSEQ);
        }
        if (mWebSocketManager != null) {
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                    message);
            return true;
        }
        return false;
    }

    /**
     * 设置输入控制模式
     *
     * @param mode
     */
    public boolean setButtonMappingMode(int mode) {
        // Mode changes are refused while a macro is running, unless isGameStart is set.
        if (!isGameStart && morePointIsRun) {
            return false;
        }
        LogUtils.d(TAG, "set button mapping mode: " + mode);
        // MAP mode needs either a legacy ButtonMappings or a non-empty versioned map; otherwise
        // the mode stays unchanged.
        if (mode == GAMEPAD_MODE_MAP && mCurrentButtonMappings == null && MappingEventMapIsEmpty()) {
            LogUtils.i("setButtonMappingMode", "set button mapping mode: " + mode + "fail");
            return false;
        }
        // The mode is assigned before clearAllKeyDown, which branches on the new mode.
        mCurrentInputMode = mode;
        if (mCurrentInputMode == GAMEPAD_MODE_MOUSE) {
            // The pointer is placed at mouseX/mouseY (see setInitMousePoint) before being shown;
            // show and hide go through the handler.
            mMouseManager.setMousePoint(mouseX, mouseY);
            mTVHandler.sendEmptyMessage(MSG_SHOW_MOUSE);
        } else {
            mTVHandler.sendEmptyMessage(MSG_HIDE_MOUSE);
        }
        clearAllKeyDown();
        LogUtils.i("setButtonMappingMode", "set button mapping mode: " + mCurrentInputMode + "success");
        return true;
    }

    /**
     * Releases held input according to the mode just set. Entering MOUSE with no mapping config
     * replays the NONE-mode release messages; entering MOUSE with a config releases every MAP
     * touch and resets Fn state. Entering any other mode only calls clearFPoint on the mouse
     * manager.
     */
    private void clearAllKeyDown() {
        if (mWebSocketManager == null) {
            return;
        }
        if (mCurrentInputMode == GAMEPAD_MODE_MOUSE && mCurrentButtonMappings == null && MappingEventMapIsEmpty()) {
            for (String key : downEventMap.keySet()) {
                // The hat entry stores only an empty marker, so both hat axes are sent as 0
                // instead.
                if (GAME_PAD_EVENT_ABS.equals(key)) {
                    String outString = String.format("gamePad:ABS_HAT0X:%.4f", 0f);
                    mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, outString);
                    outString = String.format("gamePad:ABS_HAT0Y:%.4f", 0f);
                    mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, outString);
                    continue;
                }
                // Other entries already hold the exact release text, for example "keyUp:<code>" or
                // a zeroing MOVE_EVENT.
                mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, downEventMap.get(key));
            }
            downEventMap.clear();
        } else if (mCurrentInputMode == GAMEPAD_MODE_MOUSE && (mCurrentButtonMappings != null || !MappingEventMapIsEmpty())) {
            for (String key : mapModeEventMap.keySet()) {
                clearMapModeEvent(key);
            }
            mapModeEventMap.clear();
            for (Integer key : mapFnModeEventMap.keySet()) {
                clearMapModeEvent(key);
            }
            mapFnModeEventMap.clear();
            fnList.clear();
            mFnDown = false;
        } else if (mMouseManager != null) {
            mMouseManager.clearFPoint();
        }
    }

    public int getButtonMappingMode() {
        return mCurrentInputMode;
    }

    /**
     * A null argument leaves everything unchanged. If the mapping has no right trackball,
     * mTrackBallRMove and moveSpeed keep their previous values.
     */
    public void setButtonMapping(ButtonMappings buttonMappings) {
        if (buttonMappings != null) {
            mCurrentButtonMappings = buttonMappings;
            mTrackBallL = mCurrentButtonMappings.trackBallL;
            mTrackBallR = mCurrentButtonMappings.trackBallR;
            buttonDirection = mCurrentButtonMappings.buttonDirection;
            if (mTrackBallR != null) {
                // sp 0 selects a fixed touch offset by the stick; any other sp selects drift mode,
                // with sp as the per-tick step.
                if (mTrackBallR.sp == 0) {
                    mTrackBallRMove = false;
                } else {
                    mTrackBallRMove = true;
                    moveSpeed = mTrackBallR.sp;
                }
            }
        }
    }

    @Override
    public void onReceiveMetaInfos(int status, HashMap<String, String> configMap, List<TipsInfo> tipsList, List<ResolutionInfo> resolutionList, List<IntroImageInfo> introImgList) {
        super.onReceiveMetaInfos(status, configMap, tipsList, resolutionList, introImgList);
        // 处理映射配置
        String customConfigContent = getMetaInfoByKey("key_map_content_tv");
        if (!TextUtils.isEmpty(customConfigContent)) {
            customConfigContent = StringUtils.replaceSpecialStr(customConfigContent);
            buttonMappingUtil.initButtonMappings(customConfigContent);
            mappingVersion = buttonMappingUtil.getVersion();
            if (TextUtils.isEmpty(mappingVersion)) {
                setButtonMapping(
                        buttonMappingUtil.getButtonMapping());
            } else {
                mappingEventMap = buttonMappingUtil.getMappingEventMap();
                mTrackBallL = mappingEventMap.get(999);
                mTrackBallR = mappingEventMap.get(998);
                buttonDirection = mappingEventMap.get(993);
                if (mTrackBallR != null) {
                    if (mTrackBallR.sp == 0) {
                        mTrackBallRMove = false;
                    } else {
                        mTrackBallRMove = true;
                        moveSpeed = mTrackBallR.sp;
                    }
                }
            }
        }
    }

    /**
     * Reports connect for a single newly attached device that isGamePad accepts; a null device is
     * only logged.
     */
    private void usbDeviceInserted(UsbDevice device) {
        if (device == null) {
            LogUtils.e(TAG, "_usbDeviceInserted got device is null");
            return;
        }
        LogUtils.i(TAG, String.format("_usbDeviceInserted got inserted device: %s", device.toString()));
        if (isGamePad(device)) {
            if (sendMessageToInstance(GAMEPAD_CONNECTED)) {
                gamepadEventDetected = true;
            }
        }
    }

    /**
     * Disconnect is sent only if no other accepted USB gamepad remains attached.
     */
    private void usbDeviceRemoved(UsbDevice device) {
        if (device == null) {
            LogUtils.e(TAG, "_usbDeviceRemoved got device is null");
            return;
        }
        LogUtils.i(TAG, String.format("_usbDeviceRemoved got removed device: %s", device.toString()));
        if (isGamePad(device)) {
            if (!hidDeviceInsert() && sendMessageToInstance(GAMEPAD_DISCONNECTED)) {
                gamepadEventDetected = false;
            }
        }
    }

    /**
     * Vendor/product pair used by the isGamePad whitelist.
     */
    private static class GamePadId {
        public int vendorId;
        public int productId;

        public GamePadId(int _vendorId, int _productId) {
            vendorId = _vendorId;
            productId = _productId;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent -----------: " + event.toString());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtils.d(TAG, "dispatchTouchEvent -----------: " + event.toString());
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "dispatchonKeyDown -----------: " + keyCode
                + ", " + event.getKeyCode() + "\n event: " + event.getKeyCharacterMap()
                + "\n characters: " + event.getCharacters() + "\n unicode: " + event.getUnicodeChar()
                + "\n source: " + event.getSource() + "\n string: " + event.toString() + "\n scan: " + event.getScanCode()
                + "\n number: " + event.getNumber());

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // In MAP mode only the first press (repeat count 0) starts a direction touch;
                // auto-repeats are ignored.
                if (mCurrentInputMode == GAMEPAD_MODE_MAP && event.getRepeatCount() <= 0 && isDirectionKey(keyCode)) {
                    processDpadInput(keyCode, ACTION_DOWN_TYPE);
                }
                break;
            }
        }
        // 0 means the key has no pair in KeyMap.
        int code = KeyMap.androidKeyCode2PASSKey(keyCode);
        // 控制模式下，分发手柄按键事件
        if (mCurrentInputMode == GAMEPAD_MODE_MAP) {
            // A gamepad button in MAP mode also serves as proof that a pad is present, so connect
            // is reported on its first press.
            if (KeyEvent.isGamepadButton(keyCode)) {
                if (!gamepadEventDetected) {
                    if (sendMessageToInstance(GAMEPAD_CONNECTED)) {
                        gamepadEventDetected = true;
                    }
                }
                LogUtils.e(TAG, "onKeyDown -----------:" + "KeyEvent.isGamepadButton(keyCode) " + keyCode);
                mappingProcessKey(event, ACTION_DOWN_TYPE);
            } else if (isNumKey(keyCode) || keyCode == 23) {
                LogUtils.e(TAG, "onKeyDown  isNumKey(keyCode) -----------: " + "mCurrentInputMode == GAMEPAD_MODE_MAP");
                mappingProcessKey(event, ACTION_DOWN_TYPE);
            }
        }
        // 鼠标模式下，按键控制鼠标
        else if (mCurrentInputMode == GAMEPAD_MODE_MOUSE) {
            if (KeyEvent.isGamepadButton(keyCode)) {
                LogUtils.e(TAG, "onKeyDown -----------:" + "KeyEvent.GAMEPAD_MODE_MOUSE(keyCode) " + keyCode);
                // Button A clicks only on its first press; auto-repeat is ignored.
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A && event.getRepeatCount() == 0) {
                    processMouseMove(event);
                }
            } else if (isDirectionKey(keyCode) && (keyCode != KeyEvent.KEYCODE_DPAD_CENTER || event.getRepeatCount() == 0)) {
                processMouseMove(event);
            }
        }
        // 游戏分发键盘事件
        else {
            // 分发映射键盘事件
            if (code != 0) {
                sendKeyboardEvent(KEYBOARD_DOWN, code);
            } else {
                // 以字符串形式分发，适用于字母和数字键盘
                sendKeyboardEvent(KEYBOARD_DOWN_FLAG, KeyEvent.keyCodeToString(event.getKeyCode()));
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "onKeyUp -----------: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mCurrentInputMode == GAMEPAD_MODE_MAP) {
                    processDpadInput(keyCode, ACTION_UP_TYPE);
                }
                break;
            }
        }
        int code = KeyMap.androidKeyCode2PASSKey(keyCode);
        // 控制模式下，分发手柄按键事件
        if (mCurrentInputMode == GAMEPAD_MODE_MAP) {
            if (KeyEvent.isGamepadButton(keyCode)) {
                if (!gamepadEventDetected) {
                    if (sendMessageToInstance(GAMEPAD_CONNECTED)) {
                        gamepadEventDetected = true;
                    }
                }
                LogUtils.e(TAG, "onKeyup -----------:" + "KeyEvent.isGamepadButton(keyCode) " + keyCode);
                mappingProcessKey(event, ACTION_UP_TYPE);
            } else if (isNumKey(keyCode) || keyCode == 23) {
                LogUtils.e(TAG, "onKeyup  isNumKey(keyCode) -----------: " + "mCurrentInputMode == GAMEPAD_MODE_MAP");
                mappingProcessKey(event, ACTION_UP_TYPE);
            }
        }
        // 鼠标模式下，按键控制鼠标
        else if (mCurrentInputMode == GAMEPAD_MODE_MOUSE) {
            if (KeyEvent.isGamepadButton(keyCode)) {
                LogUtils.e(TAG, "onKeyup -----------:" + "KeyEvent.GAMEPAD_MODE_MOUSE(keyCode) " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    processMouseMove(event);
                }
            } else if (isDirectionKey(keyCode)) {
                processMouseMove(event);
            }
        }
        // 游戏分发键盘事件
        else {
            // 分发映射键盘事件
            if (code != 0) {
                sendKeyboardEvent(KEYBOARD_UP, code);
            } else {
                // 以字符串形式分发，适用于字母和数字键盘
                sendKeyboardEvent(KEYBOARD_UP_FLAG, KeyEvent.keyCodeToString(event.getKeyCode()));
            }
        }
        return false;
    }

    private boolean isDirectionKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return false;
    }

    private boolean isNumKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                return true;
        }
        return false;
    }

    /**
     * Hands the listed keys to the mouse manager's onclick and ignores others; it returns true
     * either way.
     */
    public boolean processMouseMove(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mMouseManager.onclick(this, event);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Legacy MAP handler. It only handles first presses and only when a ButtonMappings is loaded.
     * It returns true when a touch was sent, or when the key is the Fn button, which only toggles
     * mFnDown.
     */
    public boolean processKey(KeyEvent event, int action) {
        int keyCode = 0;
        if (event.getRepeatCount() == 0 && mCurrentButtonMappings != null) {
            keyCode = event.getKeyCode();
            if (mCurrentButtonMappings.buttonFn == keyCode) {
                if (action == ACTION_DOWN_TYPE) {
                    mFnDown = true;
                } else {
                    mFnDown = false;
                }
                return true;
            }

            PointCoord point = null;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_Y:
                    point = mCurrentButtonMappings.buttonY;
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    point = mCurrentButtonMappings.buttonX;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    point = mCurrentButtonMappings.buttonL1;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L2:
                    point = mCurrentButtonMappings.buttonL2;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    point = mCurrentButtonMappings.buttonR1;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    point = mCurrentButtonMappings.buttonR2;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    point = mCurrentButtonMappings.buttonCenter;
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                    point = mCurrentButtonMappings.buttonA;
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    point = mCurrentButtonMappings.buttonB;
                    break;
                case KeyEvent.KEYCODE_0:
                    point = mCurrentButtonMappings.buttonNum0;
                    break;
                case KeyEvent.KEYCODE_1:
                    point = mCurrentButtonMappings.buttonNum1;
                    break;
                case KeyEvent.KEYCODE_2:
                    point = mCurrentButtonMappings.buttonNum2;
                    break;

                case KeyEvent.KEYCODE_3:
                    point = mCurrentButtonMappings.buttonNum3;
                    break;

                case KeyEvent.KEYCODE_4:
                    point = mCurrentButtonMappings.buttonNum4;
                    break;

                case KeyEvent.KEYCODE_5:
                    point = mCurrentButtonMappings.buttonNum5;
                    break;

                case KeyEvent.KEYCODE_6:
                    point = mCurrentButtonMappings.buttonNum6;
                    break;

                case KeyEvent.KEYCODE_7:
                    point = mCurrentButtonMappings.buttonNum7;
                    break;

                case KeyEvent.KEYCODE_8:
                    point = mCurrentButtonMappings.buttonNum8;
                    break;

                case KeyEvent.KEYCODE_9:
                    point = mCurrentButtonMappings.buttonNum9;
                    break;
                default:
                    return false;
            }

            // With no right trackball, the first mapped button pressed is anchored in mTrackBallRZ
            // so the right stick can drag its touch. Its release is sent at the dragged position
            // and returns early; other buttons fall through to a plain touch at their point.
            if (point != null) {
                if (mTrackBallR == null) {
                    if (action == ACTION_DOWN_TYPE) {
                        if (mTrackBallRZ.keyCode == 0) {
                            mTrackBallRZ.oX = point.x;
                            mTrackBallRZ.oY = point.y;
                            mTrackBallRZ.x = point.x;
                            mTrackBallRZ.y = point.y;
                            mTrackBallRZ.keyCode = keyCode;
                        }
                    } else if (action == ACTION_UP_TYPE) {
                        if (mTrackBallRZ.keyCode == keyCode) {
                            mTrackBallRZ.keyCode = 0;
                            sendMotionEvent(action, new FPoint(mTrackBallRZ.x, mTrackBallRZ.y));
                            cacheModeMapEvent(action, mTrackBallRZ.x, mTrackBallRZ.y, null);
                            return true;
                        }
                    }
                }
                // The press or release is cached only if a touch was actually sent, so
                // clearAllKeyDown can lift it later.
                boolean flag = sendMotionEvent(action, point);
                if (flag) {
                    cacheModeMapEvent(action, point.x, point.y, null);
                }
                return flag;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns 0 inside the device's flat (dead) zone. For example, with flat 0.1 a value of 0.05
     * gives 0 and -0.4 gives -0.4. historyPos < 0 reads the current sample, and an axis with no
     * reported range returns its raw value.
     */
    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis, int historyPos) {
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float flat = range.getFlat();
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis) :
                            event.getHistoricalAxisValue(axis, historyPos);
            if (Math.abs(value) > flat) {
                return value;
            }
        } else {
            return event.getAxisValue(axis);
        }
        return 0;
    }

    /**
     * 处理按键事件
     *
     * @param keyCode
     */
    private void processDpadInput(int keyCode, int action) {
        if (buttonDirection == null) {
            return;
        }
        if (action == ACTION_DOWN_TYPE) {
            sendMotionEvent(action, buttonDirection);
            cacheModeMapEvent(action, 0, 0, buttonDirection);
            // The old timer must be cleared first, because startDpadTimer does nothing while a
            // timer is still referenced.
            cleanDpadTimer();
            startDpadTimer(keyCode, buttonDirection);
        } else if (action == ACTION_UP_TYPE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    cleanDpadTimer();
                    sendMotionEvent(3, dpadPoint);
                    sendMotionEvent(action, dpadPoint);
                    cacheModeMapEvent(action, 0, 0, buttonDirection);
                    break;
            }
        }
    }

    /**
     * Called once per sample, oldest first. It reads left stick (X/Y), right stick (Z/RZ) and hat
     * with dead zones applied, then handles them according to the current mode.
     */
    private void processJoystickInput(MotionEvent event, int historyPos) {

        InputDevice mInputDevice = event.getDevice();
        if (mInputDevice == null) {
            return;
        }
        // Calculate the horizontal distance to move by
        // using the input value from one of these physical controls:
        // the left control stick, hat axis, or the right control stick.
        float x = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_X, historyPos);
        float hatX = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_X, historyPos);
        float z = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Z, historyPos);

        // Calculate the vertical distance to move by
        // using the input value from one of these physical controls:
        // the left control stick, hat switch, or the right control stick.
        float y = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Y, historyPos);
        float hatY = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_Y, historyPos);
        float rz = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_RZ, historyPos);

        // Only the left stick moves the pointer. The repeating MSG_MOVE_MOUSE loop starts on the
        // first deflection and is removed when both axes return to 0.
        if (mCurrentInputMode == GAMEPAD_MODE_MOUSE) {
            mZ = x;
            mRZ = y;
            LogUtils.d(TAG, "processJoystickInput mRZ ---" + mZ + ", " + mRZ);
            if (mZ == 0 && mRZ == 0) {
                mMouseMoving = false;
                mTVHandler.removeMessages(MSG_MOVE_MOUSE);
            } else if (!mMouseMoving) {
                mMouseMoving = true;
                mTVHandler.sendEmptyMessage(MSG_MOVE_MOUSE);
            }
        } else if (mCurrentInputMode == GAMEPAD_MODE_MAP) {
            // Left-stick state machine. The first deflection presses at the trackball centre;
            // later samples move to centre plus radius times axis; returning to rest moves back to
            // the centre and lifts.
            if (mTrackBallL != null) {
                if (x == 0 && y == 0) {
                    if (mAxisStatus == 1) {
                        mAxisStatus = 2;
                        sendMotionEvent(ACTION_MOVE_TYPE, mTrackBallL);
                        sendMotionEvent(ACTION_UP_TYPE, mTrackBallL);
                        cacheModeMapEvent(ACTION_UP_TYPE, 0, 0, mTrackBallL);
                    }
                } else {
                    if (mAxisStatus != 1) {
                        mAxisStatus = 1;
                        sendMotionEvent(ACTION_DOWN_TYPE, mTrackBallL);
                        cacheModeMapEvent(ACTION_DOWN_TYPE, 0, 0, mTrackBallL);
                    } else {
                        // Zero radii are replaced in the mapping object itself, so these defaults
                        // stay for later samples.
                        if (mTrackBallL.rx == 0) {
                            LogUtils.d(TAG, "init mTrackBallL.rx");
                            mTrackBallL.rx = 0.1f;
                        }
                        if (mTrackBallL.ry == 0) {
                            LogUtils.d(TAG, "init mTrackBallL.ry");
                            mTrackBallL.ry = 0.18f;
                        }
                        // Landscape example: centre (0.2, 0.7), rx 0.1, ry 0.18, x 1, y -0.5 gives
                        // (0.3, 0.61). In portrait the axes are rotated, giving (0.2 + 0.1*-0.5,
                        // 0.7 - 0.18*1) = (0.15, 0.52).
                        if (mOrientation == ScreenOrientation.PORTRAIT) {//竖屏的情况下的正向
                            sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(mTrackBallL.x + mTrackBallL.rx * y, mTrackBallL.y - mTrackBallL.ry * x));
                        } else {
                            sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(mTrackBallL.x + mTrackBallL.rx * x, mTrackBallL.y + mTrackBallL.ry * y));
                        }
                    }
                }
            }
            // Right stick. In drift mode the press happens here and TrackBallRMoveThread does the
            // moving and the final release; otherwise it behaves like the left stick with default
            // radii of 0.18.
            if (mTrackBallR != null) {
                if (z == 0 && rz == 0) {
                    if (mAxisStatusR == 1) {
                        mAxisStatusR = 2;
                        if (mTrackBallRMove) {
                            sendTrackBallRMove(false, z, rz);
                        } else {
                            sendMotionEvent(ACTION_MOVE_TYPE, mTrackBallR);
                            sendMotionEvent(ACTION_UP_TYPE, mTrackBallR);
                            cacheModeMapEvent(ACTION_UP_TYPE, 0, 0, mTrackBallR);
                        }
                    }
                } else {
                    if (mAxisStatusR != 1) {
                        mAxisStatusR = 1;
                        if (!mTrackBallRMove) {
                            sendMotionEvent(ACTION_DOWN_TYPE, mTrackBallR);
                            cacheModeMapEvent(ACTION_DOWN_TYPE, 0, 0, mTrackBallR);
                        } else {
                            sendMotionEvent(ACTION_DOWN_TYPE, mTrackBallR);
                            sendTrackBallRMove(true, z, rz);
                            cacheModeMapEvent(ACTION_DOWN_TYPE, 0, 0, mTrackBallR);
                        }
                    } else {
                        if (mTrackBallR.rx == 0) {
                            LogUtils.d(TAG, "init mTrackBallR.rx");
                            mTrackBallR.rx = 0.18f;
                        }
                        if (mTrackBallR.ry == 0) {
                            LogUtils.d(TAG, "init mTrackBallR.ry");
                            mTrackBallR.ry = 0.18f;
                        }
                        if (mTrackBallRMove) {
                            sendTrackBallRMove(true, z, rz);
                        } else {
                            sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(mTrackBallR.x + mTrackBallR.rx * z, mTrackBallR.y + mTrackBallR.ry * rz));
                        }
                    }
                }
            }
            // Drags the anchored button touch: for example an anchor (0.5, 0.5) with z 1, rz -1
            // moves to (0.6, 0.32). The move is sent only while a stick axis is non-zero.
            if (mTrackBallRZ != null && mTrackBallRZ.keyCode != 0) {
                if (rz != 0 || z != 0) {
                    mTrackBallRZ.x = mTrackBallRZ.oX + z * 0.1f;
                    mTrackBallRZ.y = mTrackBallRZ.oY + rz * 0.18f;
                    sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(mTrackBallRZ.x, mTrackBallRZ.y));
                }
            }
            mappingProcessDpad(hatX, hatY);
        } else if (mCurrentInputMode == GAMEPAD_MODE_NONE) {

            boolean gamePadEvent = false;
            boolean rightStickEvent = false;
            if (mWebSocketManager != null) {
                if (mLastX != x) {
                    mLastX = x;
                    gamePadEvent = true;
                }
                if (mLastY != y) {
                    mLastY = y;
                    gamePadEvent = true;
                }
                if (mLastZ != z) {
                    mLastZ = z;
                    rightStickEvent = true;
                }
                if (mLastRZ != rz) {
                    mLastRZ = rz;
                    rightStickEvent = true;
                }
                if (gamePadEvent || rightStickEvent) {
                    String outString = String
                            .format("gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f", x,
                                    y, z, rz);
                    mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                            outString);

                    if (gamePadEvent && (x == 0 && y == 0)) {
                        downEventMap.remove(GAME_PAD_EVENT_TRACKBALL);
                    } else if (gamePadEvent) {
                        outString = String
                                .format("gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f",
                                        0f, 0f, z, rz);
                        downEventMap.put(GAME_PAD_EVENT_TRACKBALL, outString);
                    }
                    if (rightStickEvent && (z == 0 && rz == 0)) {
                        downEventMap.remove(GAME_PAD_EVENT_TRACKBALR);
                    } else if (rightStickEvent) {
                        outString = String
                                .format("gamePad:MOVE_EVENT:%.4f:%.4f:%.4f:%.4f",
                                        x, y, 0f, 0f);
                        downEventMap.put(GAME_PAD_EVENT_TRACKBALR, outString);
                    }
                }
                // The flag is reused for the hat, so stick changes do not trigger a hat message.
                gamePadEvent = false;

                if (mLastHatX != hatX) {
                    mLastHatX = hatX;
                    gamePadEvent = true;
                }
                if (mLastHatY != hatY) {
                    mLastHatY = hatY;
                    gamePadEvent = true;
                }
                if (gamePadEvent) {
                    String outString = String.format(
                            "gamePad:ABS_HAT0X:%.4f", hatX);
                    mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                            outString);

                    outString = String.format("gamePad:ABS_HAT0Y:%.4f", hatY);
                    mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                            outString);

                    if (gamePadEvent && (hatY == 0 && hatX == 0)) {
                        downEventMap.remove(GAME_PAD_EVENT_ABS);

                    } else if (gamePadEvent) {
                        // An empty string marks the hat as held; clearAllKeyDown sends explicit
                        // zeros for this key.
                        downEventMap.put(GAME_PAD_EVENT_ABS, "");
                    }
                }
            }
        }

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (morePointIsRun) {
            return false;
        }
        // Check that the event came from a joystick since a generic motion event
        // could be almost anything.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) ==
                InputDevice.SOURCE_JOYSTICK &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!gamepadEventDetected) {
                if (sendMessageToInstance(GAMEPAD_CONNECTED)) {
                    gamepadEventDetected = true;
                }
            }
            // Process all historical movement samples in the batch.
            final int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                processJoystickInput(event, i);
            }
            // Process the current movement sample in the batch.
            processJoystickInput(event, -1);
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Converts a mapping point to an FPoint; returns false without sending when the point is null,
     * which callers use to decide whether to cache.
     */
    private boolean sendMotionEvent(int action, PointCoord point) {
        if (point != null) {
            sendMotionEvent(action, new FPoint(point.x, point.y));
            return true;
        }
        return false;
    }

    /**
     * For a code of 100: sends "keyDown:100" and stores "keyUp:100" under key "100"; the matching
     * up message removes that entry.
     */
    private void sendKeyboardEvent(String type, int key) {
        if (mWebSocketManager != null) {
            String sendtoString = type + ":" + key;
            LogUtils.d("WebSocketManager", "sendKeyboardEvent---sendtoString:" + sendtoString);
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                    sendtoString);
            if (KEYBOARD_DOWN.equals(type)) {
                String outString = KEYBOARD_UP + ":" + key;
                downEventMap.put("" + key, outString);
            } else {
                downEventMap.remove("" + key);
            }
        }
    }

    /**
     * For key "KEYCODE_A" and type "1": sends "gamePad:KEYCODE_A:1" and stores
     * "gamePad:KEYCODE_A:0" under "KEYCODE_A".
     */
    private void sendKeyboardEvent(String type, String key) {
        if (mWebSocketManager != null) {
            String sendtoString = "gamePad" + ":" + key + ":" + type;
            LogUtils.d("WebSocketManager", "sendKeyboardEvent---sendtoString==null:" + sendtoString);
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE,
                    sendtoString);
            if (KEYBOARD_DOWN_FLAG.equals(type)) {
                String outString = "gamePad" + ":" + key + ":"
                        + KEYBOARD_UP_FLAG;
                downEventMap.put(key, outString);
            } else {
                downEventMap.remove(key);
            }
        }
    }


    /**
     * Drifts the right-stick touch from the trackball centre while the stick is held. Each 80 ms
     * it steps by moveSpeed times the direction, clamped to 0..1. At an edge it lifts, presses
     * again at the centre and steps again. With moveSpeed 0.04 and direction 1 from x 0.5, the
     * 13th tick clamps to 1 and triggers that reset.
     */
    class TrackBallRMoveThread extends Thread {
        private float moveZ, moveRZ;
        private float mx, my, x, y;
        private boolean isSend = true;

        public TrackBallRMoveThread(float x, float y) {
            this.mx = x;
            this.my = y;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            super.run();
            // This entry lets a macro start or mode change release the drifting touch; the value
            // is not read, since clearMapModeEvent lifts it at mTrackBallR.
            mapModeEventMap.put(CACHE_EVENT_TRACKBALL_RIGHT_MOVE, "" + x + y);
            // The loop stops when setIsSend(false) is called or a macro starts. After a macro
            // start no final release is sent, because sendMorePointEvent has already released
            // cached touches.
            while (isSend && !morePointIsRun) {
                x = chooseNo(x + moveSpeed * moveZ);
                y = chooseNo(y + moveSpeed * moveRZ);
                if (x <= 0 || x >= 1 || y <= 0 || y >= 1) {
                    sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(x, y));
                    sendMotionEvent(ACTION_UP_TYPE, new FPoint(x, y));
                    x = mx;
                    y = my;
                    LogUtils.e("sendMotionEvent", "x<=0||x>=1||y<=0||y>=1:" + x + " , " + y);
                    sendMotionEvent(ACTION_DOWN_TYPE, new FPoint(x, y));
                    x = chooseNo(x + moveSpeed * moveZ);
                    y = chooseNo(y + moveSpeed * moveRZ);
                    sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(x, y));
                } else {
                    LogUtils.e("sendMotionEvent", ":" + x + " , " + y);
                    sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(x, y));
                }
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.e("sendMotionEvent", ":" + x + " , " + y);
            if (!morePointIsRun) {
                sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(x, y));
                sendMotionEvent(ACTION_UP_TYPE, new FPoint(x, y));
                mapModeEventMap.remove(CACHE_EVENT_TRACKBALL_RIGHT_MOVE);
            }
        }

        public void setIsSend(boolean isSend) {
            this.isSend = isSend;
        }

        /**
         * Portrait rotates the stick: horizontal drift follows ry and vertical drift follows -zx.
         */
        public void setMoveSp(float zx, float ry) {
            if (mOrientation == ScreenOrientation.PORTRAIT) {
                moveZ = ry;
                moveRZ = -zx;
            } else {
                moveZ = zx;
                moveRZ = ry;
            }
        }

        /**
         * Clamps a coordinate into 0..1, so the edge test above fires exactly at the boundary.
         */
        private float chooseNo(float xy) {
            return Math.max(Math.min(xy, 1), 0);
        }
    }

    private DpadTimer dpadtimer;
    /**
     * Last position sent by DpadTimer; processDpadInput and clearMapModeEvent release the
     * direction touch here.
     */
    private FPoint dpadPoint;

    /**
     * Counts down 80 ms in 20 ms steps; nothing happens if a timer is already running.
     */
    protected void startDpadTimer(int keyCode, PointCoord point) {
        LogUtils.e(TAG, "===startTimer ====");
        if (dpadtimer == null) {
            dpadtimer = new DpadTimer(80, 20, keyCode, point);
            dpadtimer.start();
        }
    }

    /**
     * Cancels and drops the timer so the next startDpadTimer can create a fresh one.
     */
    protected void cleanDpadTimer() {
        if (dpadtimer != null) {
            LogUtils.e("mTimeOutTask", "cleanTimer");
            dpadtimer.cancel();
            dpadtimer = null;
        }
    }

    /**
     * Slides the direction touch outward in quarter-radius steps. In portrait the pressed key is
     * rotated to the screen direction: right becomes up, left down, down right, up left.
     */
    class DpadTimer extends CountDownTimer {

        private int tick = 0;
        private int keycode;
        private PointCoord point;

        public DpadTimer(long millisInFuture, long countDownInterval,
                         int keyCode, PointCoord point) {
            super(millisInFuture, countDownInterval);
            if (mOrientation == ScreenOrientation.PORTRAIT) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        this.keycode = KeyEvent.KEYCODE_DPAD_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        this.keycode = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        this.keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        this.keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    default:
                        break;
                }
            } else {
                this.keycode = keyCode;
            }
            this.point = point;

        }

        /**
         * Nothing is done at the end, so the touch holds its last slid position until the key is
         * released.
         */
        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            tick++;
            // Capped at 4, so the offset never exceeds one full radius (0.25 * 4).
            tick = Math.min(tick, 4);
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Example: point (0.2, 0.7), ry 0.2, tick 2, moving up gives y = 0.7 - 0.1 =
                    // 0.6; the position is also kept in dpadPoint for the release.
                    sendMotionEvent(ACTION_MOVE_TYPE, dpadPoint = new FPoint(point.x, point.y + point.ry * (-0.25f * tick)));
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    sendMotionEvent(ACTION_MOVE_TYPE, dpadPoint = new FPoint(point.x, point.y + point.ry * (0.25f * tick)));
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    sendMotionEvent(ACTION_MOVE_TYPE, dpadPoint = new FPoint(point.x + point.rx * (-0.25f * tick), point.y));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    sendMotionEvent(ACTION_MOVE_TYPE, dpadPoint = new FPoint(point.x + point.rx * (0.25f * tick), point.y));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns false only when no mouse manager exists.
     */
    public boolean setMouseMoveStep(int step) {
        if (mMouseManager == null) {
            return false;
        }
        mMouseManager.setMouseMoveStep(step);
        return true;
    }

    /**
     * Returns null when no config exists. Otherwise it returns one JSONObject per entry of
     * "buttonMappingsList", holding mappingName plus either the legacy joy/dpad lists or the raw
     * "mapping" array. On a JSON error it returns the entries built so far.
     */
    public List getButtonMappings() {
        String configContent = getMetaInfoByKey("key_map_content_tv");
        if (TextUtils.isEmpty(configContent)) {
            LogUtils.e(TAG, "getButtonMappings:mButtonMappingsList数据为空");
            return null;
        }
        configContent = StringUtils.replaceSpecialStr(configContent);
        List list = new ArrayList();
        try {
            LogUtils.e(TAG, "getButtonMappings:" + configContent);
            JSONObject jsonObject = new JSONObject(configContent);
            JSONArray jsonMappingList = jsonObject.getJSONArray("buttonMappingsList");//获取映射列表
            for (int i = 0; i < jsonMappingList.length(); i++) {
                JSONObject jsonSingleMapping = jsonMappingList.getJSONObject(i);
                JSONObject temp = new JSONObject();
                temp.put("mappingName", jsonSingleMapping.getString("mappingName"));
                if (TextUtils.isEmpty(mappingVersion)) {
                    temp.put("joyKeymappingList", buttonMappingUtil.getKeymappingList(jsonSingleMapping, 0));
                    temp.put("dpadKeymappingList", buttonMappingUtil.getKeymappingList(jsonSingleMapping, 1));
                } else {
                    temp.put("joyKeymappingList", jsonSingleMapping.getJSONArray("mapping"));
                }
                list.add(temp);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
        return list;

    }

    /**
     * Only one drift thread exists at a time: later samples just update its direction. Stopping
     * only clears its flag, and the thread sends its own release after its current 80 ms sleep.
     */
    private void sendTrackBallRMove(boolean isSend, float z, float rz) {
        if (isSend) {
            if (moveThread == null) {
                moveThread = new TrackBallRMoveThread(mTrackBallR.x, mTrackBallR.y);
                moveThread.setMoveSp(z, rz);
                moveThread.start();
            } else {
                moveThread.setMoveSp(z, rz);
            }
        } else if (moveThread != null) {
            moveThread.setIsSend(false);
            moveThread = null;
        }

    }

    /**
     * Mapping codes encode Fn combos as fnKey*1000+key. With isFn the Fn part (code/1000) is
     * matched, otherwise the key part (code%1000). For Fn 7 and key 20, code 7020 is released
     * either by Fn 7 or by key 20, and key 20 also releases a plain entry 20. Matches are
     * collected first, and each release removes its own entry.
     */
    private void cleanFnModeMapEvent(int keyCode, boolean isFn) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Iterator<Integer> iterator = mapFnModeEventMap.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if (keyCode == (isFn ? key / 1000 : key % 1000)) {
                list.add(key);
            }
        }
        for (Integer integer : list) {
            sendMappingEvent(mappingEventMap.get(integer), 2, integer);
        }
    }

    /**
     * Free points are keyed by concatenated coordinate strings: x 0.25 and y 0.5 give key
     * "0.250.5" and the release text "mouse:2:0.2500,0.5000". Named points are matched by identity
     * and stored under their fixed CACHE_EVENT_* key.
     */
    private void cacheModeMapEvent(int action, float x, float y, PointCoord point) {
        String key = "" + x + y;
        if (action == 1) {
            if (point == null) {
                String message = String.format("mouse:%d:%.4f,%.4f", 2, x, y);
                mapModeEventMap.put(key, message);
            } else {
                if (point == buttonDirection) {
                    mapModeEventMap.put(CACHE_EVENT_DPAD_DIRECTION, key);
                } else if (point == mTrackBallL) {
                    mapModeEventMap.put(CACHE_EVENT_TRACKBALL_LEFT, key);
                } else if (point == mTrackBallR) {
                    mapModeEventMap.put(CACHE_EVENT_TRACKBALL_RIGHT, key);
                }
            }
        } else if (action == 2) {
            if (point == null) {
                mapModeEventMap.remove(key);
            } else {
                if (point == buttonDirection) {
                    mapModeEventMap.remove(CACHE_EVENT_DPAD_DIRECTION);
                } else if (point == mTrackBallL) {
                    mapModeEventMap.remove(CACHE_EVENT_TRACKBALL_LEFT);
                } else if (point == mTrackBallR) {
                    mapModeEventMap.remove(CACHE_EVENT_TRACKBALL_RIGHT);
                }
            }
        }
    }

    /**
     * Stores the release message under the mapping code, so cleanFnModeMapEvent and
     * clearAllKeyDown can lift the touch by code.
     */
    private void cacheModeMapEvent(int action, float x, float y, int keyCode) {
        if (action == 1) {
            String message = String.format("mouse:%d:%.4f,%.4f", 2, x, y);
            mapFnModeEventMap.put(keyCode, message);
        } else if (action == 2) {
            mapFnModeEventMap.remove(keyCode);
        }
    }

    /**
     * Sends the cached release text for a mapping code.
     */
    private void clearMapModeEvent(int key) {
        String sendtoString = mapFnModeEventMap.get(key);
        mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, sendtoString);
    }

    /**
     * Named entries are released with a move then up at the live point; macro entries replay move
     * and up from their stored "x,y"; any other key already holds its release text.
     */
    private void clearMapModeEvent(String key) {
        if (CACHE_EVENT_DPAD_DIRECTION.equals(key)) {
            sendMotionEvent(ACTION_MOVE_TYPE, dpadPoint);
            sendMotionEvent(ACTION_UP_TYPE, dpadPoint);
        } else if (CACHE_EVENT_TRACKBALL_LEFT.equals(key)) {
            sendMotionEvent(ACTION_MOVE_TYPE, mTrackBallL);
            sendMotionEvent(ACTION_UP_TYPE, mTrackBallL);
        } else if (CACHE_EVENT_TRACKBALL_RIGHT.equals(key)) {
            sendMotionEvent(ACTION_MOVE_TYPE, mTrackBallR);
            sendMotionEvent(ACTION_UP_TYPE, mTrackBallR);
        } else if (CACHE_EVENT_TRACKBALL_RIGHT_MOVE.equals(key)) {
            sendMotionEvent(ACTION_MOVE_TYPE, mTrackBallR);
            sendMotionEvent(ACTION_UP_TYPE, mTrackBallR);
        } else if (CACHE_EVENT_MORE_POINT_MOVE.equals(key)) {
            String sendtoString = String.format("mouse:%d:%s", ACTION_MOVE_TYPE, mapModeEventMap.get(key));
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, sendtoString);
            sendtoString = String.format("mouse:%d:%s", ACTION_UP_TYPE, mapModeEventMap.get(key));
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, sendtoString);
        } else {
            mWebSocketManager.sendTextMessage(WebSocketType.TYPE_INSTANCE, mapModeEventMap.get(key));
        }
    }

    /**
     * Builds a key event with repeat count 0 from a bare code so the hat directions can reuse the
     * versioned mapping path.
     */
    public void processKey2(int keyCode, int action) {
        KeyEvent keyEvent = new KeyEvent(action, keyCode);
        processKey2(keyEvent, action);
    }

    /**
     * 新处理映射事件
     */
    public boolean processKey2(KeyEvent event, int action) {
        // Only first presses count, and only when the versioned map has entries. Every path
        // returns false.
        if (event.getRepeatCount() == 0 && !mappingEventMap.isEmpty()) {
            int keyCode = event.getKeyCode();
            PointCoord point = mappingEventMap.get(keyCode);
            if (point == null) {
                return false;
            }
            // Fn keys send no touch. Releasing any held Fn lifts every combo touch that used
            // it, and Fn mode ends once no Fn keys remain held.
            if (point.isFn) {
                if (action == ACTION_DOWN_TYPE) {
                    mFnDown = true;
                    fnList.add(keyCode);
                } else {
                    int fnIndex = fnList.indexOf(keyCode);
                    if (fnIndex >= 0) {
                        fnList.remove(fnIndex);
                        cleanFnModeMapEvent(keyCode, true);
                    }
                    if (fnList.isEmpty()) {
                        mFnDown = false;
                    }
                }
                return false;
            }
            if (action == ACTION_DOWN_TYPE) {
                if (mFnDown) {
                    int fnCode = 0;
                    boolean flag = false;
                    // Held Fn keys are tried from the most recent. Each defined combo either
                    // starts a macro or is pressed under its combo code; flag records whether any
                    // ordinary combo was pressed.
                    for (int i = fnList.size(); i > 0; i--) {
                        fnCode = fnList.get(i - 1) * 1000 + keyCode;
                        if (!mappingEventMap.containsKey(fnCode)) {
                            continue;
                        }
                        point = mappingEventMap.get(fnCode);
                        if (point.pointList != null && point.pointList.size() > 0 && !morePointIsRun) {
                            sendMorePointEvent(point, action);
                        } else if (!morePointIsRun) {
                            sendMappingEvent(point, action, fnCode);
                            flag = true;
                        }
                    }
                    // If no ordinary combo was pressed, the point last held in point is pressed
                    // under the plain keyCode.
                    if (!flag && !morePointIsRun) {
                        sendMappingEvent(point, action, keyCode);
                    }
                } else if (point.pointList != null && point.pointList.size() > 0 && !morePointIsRun) {
                    sendMorePointEvent(point, action);
                } else {
                    if (morePointIsRun) {
                        return false;
                    }
                    // Uses the mapping's own keyCode as the cache key, so the release lookup by
                    // keyCode%1000 finds it.
                    sendMappingEvent(point, action, point.keyCode);
                }
            } else {
                if (morePointIsRun) {
                    return false;
                }
                // Any key release lifts its plain touch and every Fn combo that used it; a running
                // macro is not interrupted.
                cleanFnModeMapEvent(keyCode, false);
            }
            return false;
        }
        return false;
    }

    /**
     * Same anchoring as processKey, keyed by the mapping's keyCode. An ordinary touch is cached
     * per mapping code in mapFnModeEventMap, while the anchored release clears the coordinate
     * entry in mapModeEventMap.
     */
    private boolean sendMappingEvent(PointCoord point, int action, int keyCode) {
        if (point != null) {
            if (mTrackBallR == null) {
                if (action == ACTION_DOWN_TYPE) {
                    if (mTrackBallRZ.keyCode == 0) {
                        mTrackBallRZ.oX = point.x;
                        mTrackBallRZ.oY = point.y;
                        mTrackBallRZ.x = point.x;
                        mTrackBallRZ.y = point.y;
                        mTrackBallRZ.keyCode = point.keyCode;
                    }
                } else if (action == ACTION_UP_TYPE) {
                    if (mTrackBallRZ.keyCode == point.keyCode) {
                        mTrackBallRZ.keyCode = 0;
                        sendMotionEvent(action, new FPoint(mTrackBallRZ.x, mTrackBallRZ.y));
                        cacheModeMapEvent(action, mTrackBallRZ.x, mTrackBallRZ.y, null);
                        return true;
                    }
                }
            }
            boolean flag = sendMotionEvent(action, point);
            if (flag) {
                cacheModeMapEvent(action, point.x, point.y, keyCode);
            }
            return flag;
        }
        return false;
    }

    /**
     * A press sets morePointIsRun before releasing every cached touch, so input paths that check
     * the flag stop adding touches while the macro plays. Releases are ignored, and the macro runs
     * to the end on its own thread.
     */
    public boolean sendMorePointEvent(PointCoord point, int action) {
        if (action == ACTION_DOWN_TYPE) {
            setMorePointIsRun(true);
            for (String key : mapModeEventMap.keySet()) {
                clearMapModeEvent(key);
            }
            mapModeEventMap.clear();
            for (Integer key : mapFnModeEventMap.keySet()) {
                clearMapModeEvent(key);
            }
            mapFnModeEventMap.clear();
            new MorePointThread(point).start();
        }
        return false;
    }

    /**
     * Plays a macro by walking point.pointList as consecutive pairs: each step runs the previous
     * point's keyType toward the next point. A final call with null handles the last point, and
     * morePointIsRun is cleared when the list ends.
     */
    class MorePointThread extends Thread {
        private PointCoord2 hisPoint;
        private PointCoord point;
        private long clickTime = 50;
        private int moveTime = 18;
        private boolean isDown;

        public MorePointThread(PointCoord point) {
            this.point = point;
        }

        @Override
        public void run() {
            super.run();
            try {
                PointCoord2 nextHisPoint = null;
                for (PointCoord2 pointCoord2 : point.pointList) {
                    // A runTime of 0 is replaced by 100 ms inside the list, so the default stays
                    // for later runs.
                    if (pointCoord2.runTime == 0) {
                        pointCoord2.runTime = 100;
                    }
                    if (hisPoint == null) {
                        hisPoint = pointCoord2;
                        continue;
                    } else {
                        nextHisPoint = pointCoord2;
                    }
                    processMorePoint(nextHisPoint);
                    hisPoint = pointCoord2;
                }
                processMorePoint(null);
                setMorePointIsRun(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void processMorePoint(PointCoord2 nextHisPoint) throws InterruptedException {
            // keyType 0 lifts and clears the running flag, but the outer loop continues with the
            // next point. Type 1 presses if needed and glides to the next point, type 2 taps in
            // place then waits runTime, and type 3 glides and then taps at the destination. Types
            // 1 and 3 on the last point just lift.
            switch (hisPoint.keyType) {
                case 0:
                    // 0 离开
                    reMovePoint();
                    return;
                case 1:
                    // 1 移动
                    if (nextHisPoint == null) {
                        reMovePoint();
                        return;
                    }
                    if (!isDown) {
                        sendMotionEvent(ACTION_DOWN_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                        mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, hisPoint.x + "," + hisPoint.y);
                        isDown = true;
                    }
                    pointMove(nextHisPoint);
                    break;
                case 2:
                    // 2 点击
                    if (isDown) {
                        sendMotionEvent(ACTION_UP_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                        mapModeEventMap.remove(CACHE_EVENT_MORE_POINT_MOVE);
                        // A held glide is lifted before the tap, with a 50 ms gap, so the tap is a
                        // separate touch.
                        sleep(clickTime);
                    }
                    sendMotionEvent(ACTION_DOWN_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                    mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, hisPoint.x + "," + hisPoint.y);
                    sleep(clickTime);
                    sendMotionEvent(ACTION_UP_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                    mapModeEventMap.remove(CACHE_EVENT_MORE_POINT_MOVE);
                    isDown = false;
                    sleep(hisPoint.runTime);
                    break;
                case 3:
                    // 3 移动点击
                    if (nextHisPoint == null) {
                        reMovePoint();
                        return;
                    }
                    if (!isDown) {
                        sendMotionEvent(ACTION_DOWN_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                        mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, hisPoint.x + "," + hisPoint.y);
                        isDown = true;
                    }
                    pointMove(nextHisPoint);

                    sendMotionEvent(ACTION_UP_TYPE, new FPoint(nextHisPoint.x, nextHisPoint.y));
                    mapModeEventMap.remove(CACHE_EVENT_MORE_POINT_MOVE);
                    sleep(clickTime);
                    sendMotionEvent(ACTION_DOWN_TYPE, new FPoint(nextHisPoint.x, nextHisPoint.y));
                    mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, nextHisPoint.x + "," + nextHisPoint.y);
                    sleep(clickTime);
                    sendMotionEvent(ACTION_UP_TYPE, new FPoint(nextHisPoint.x, nextHisPoint.y));
                    mapModeEventMap.remove(CACHE_EVENT_MORE_POINT_MOVE);
                    isDown = false;
                    break;
            }
        }

        /**
         * Lifts only if a finger is down, then clears morePointIsRun.
         */
        private void reMovePoint() {
            if (isDown) {
                sendMotionEvent(ACTION_UP_TYPE, new FPoint(hisPoint.x, hisPoint.y));
                mapModeEventMap.remove(CACHE_EVENT_MORE_POINT_MOVE);
            }
            setMorePointIsRun(false);
        }

        /**
         * Linear glide over runTime ms in 18 ms steps. From (0.2, 0.5) to (0.6, 0.5) with runTime
         * 100, xSize is 0.004 and moves go to x 0.2, 0.272, 0.344, 0.416, 0.488, 0.56, followed by
         * a final exact move to 0.6. The cache holds the start point during the glide and the end
         * point afterwards.
         */
        private void pointMove(PointCoord2 nextHisPoint) throws InterruptedException {
            float xlen = nextHisPoint.x - hisPoint.x;
            float ylen = nextHisPoint.y - hisPoint.y;
            int runTimeLen = hisPoint.runTime;
            float xSize = xlen / runTimeLen;
            float ySize = ylen / runTimeLen;
            int i = 0;
            while (i < runTimeLen) {
                sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(hisPoint.x + i * xSize, hisPoint.y + i * ySize));
                mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, hisPoint.x + "," + hisPoint.y);
                i = Math.min(i + moveTime, runTimeLen);
                sleep(moveTime);
            }
            sendMotionEvent(ACTION_MOVE_TYPE, new FPoint(nextHisPoint.x, nextHisPoint.y));
            mapModeEventMap.put(CACHE_EVENT_MORE_POINT_MOVE, nextHisPoint.x + "," + nextHisPoint.y);
        }

    }

    public void setMappingVersion(String mappingVersion) {
        this.mappingVersion = mappingVersion;
    }

    /**
     * An empty version sends keys to the legacy ButtonMappings handler; any other value uses the
     * code map.
     */
    private void mappingProcessKey(KeyEvent event, int action) {
        if (TextUtils.isEmpty(mappingVersion)) {
            processKey(event, action);
        } else {
            processKey2(event, action);
        }
    }

    /**
     * Hat point and hat code currently pressed, so a direction change can release the old one
     * before pressing the new.
     */
    private PointCoord mHatCoord;
    private int pointCode;

    /**
     * Hat values beyond ±0.5 select a direction, and vertical wins when both axes are deflected:
     * hatX 1 with hatY -1 selects buttonUp, or code 997. A new direction releases the old one
     * first; centring releases whatever was held.
     */
    private void mappingProcessDpad(float hatX, float hatY) {
        if (TextUtils.isEmpty(mappingVersion)) {
            PointCoord hatCoord = null;
            if (hatX > 0.5) {
                hatCoord = mCurrentButtonMappings.buttonRight;
            } else if (hatX < -0.5) {
                hatCoord = mCurrentButtonMappings.buttonLeft;
            }
            if (hatY > 0.5) {
                hatCoord = mCurrentButtonMappings.buttonDown;
            } else if (hatY < -0.5) {
                hatCoord = mCurrentButtonMappings.buttonUp;
            }
            if (hatCoord != null && hatCoord != mHatCoord) {
                if (mHatCoord != null) {
                    sendMotionEvent(ACTION_UP_TYPE, mHatCoord);
                    mHatCoord = null;
                }
                sendMotionEvent(ACTION_DOWN_TYPE, hatCoord);
                mHatCoord = hatCoord;

            } else if (hatCoord == null && mHatCoord != null) {
                sendMotionEvent(ACTION_UP_TYPE, mHatCoord);
                mHatCoord = null;
            }
        } else {
            // Codes 994 to 997 are looked up in mappingEventMap like keys, for right, left, down
            // and up in that order.
            int tempCode = 0;
            if (hatX > 0.5) {
                tempCode = 994;
            } else if (hatX < -0.5) {
                tempCode = 995;
            }
            if (hatY > 0.5) {
                tempCode = 996;
            } else if (hatY < -0.5) {
                tempCode = 997;
            }
            if (tempCode != 0) {
                if (pointCode != 0) {
                    processKey2(pointCode, ACTION_UP_TYPE);
                    pointCode = 0;
                }
                processKey2(tempCode, ACTION_DOWN_TYPE);
                pointCode = tempCode;
            } else if (pointCode != 0) {
                processKey2(pointCode, ACTION_UP_TYPE);
                pointCode = 0;
            }
        }
    }

    public void dis2Access() {
        this.mRequestManager.dis2Access();
    }

    /**
     * Also read by the input paths and both worker threads to suspend mapping while a macro plays.
     */
    public void setMorePointIsRun(boolean morePointIsRun) {
        this.morePointIsRun = morePointIsRun;
    }

    /**
     * Lookup table stored as pairs: an Android key code at each even index, followed by its
     * outgoing code.
     */
    public static class KeyMap {
        private static final int KEY_MAP_LENGTH = 2;
        // Android 键值与 PASS 键值成对存放
        private static final int[] KeyMap_androidKeyCode2PASSKey = {59, 16, 111, 27, 61, 9, 4, 158, 66, 232, 23, 232,
                113, 17, 3, 36, 21, 37, 19, 38, 22, 39, 20, 40, 67, 46, 115, 20, 143, 144, 57, 18, 7, 48, 8, 49, 9, 50,
                10, 51, 11, 52, 12, 53, 13, 54, 14, 55, 15, 56, 16, 57};

        /**
         * Linear scan of the even indexes only; returns the paired code, or 0 when the key has no
         * pair.
         */
        public static int androidKeyCode2PASSKey(int keyCode) {
            for (int i = 0; i < KeyMap_androidKeyCode2PASSKey.length; i += KEY_MAP_LENGTH) {
                if (keyCode == KeyMap_androidKeyCode2PASSKey[i]) {
                    return KeyMap_androidKeyCode2PASSKey[i + 1];
                }
            }
            return 0;
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive; messages
     * arriving after it is collected are dropped.
     */
    private static class TVHandler extends Handler {
        private final WeakReference<TelevisionVideoView> mVideoView;

        public TVHandler(TelevisionVideoView videoView) {
            this.mVideoView = new WeakReference<TelevisionVideoView>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mVideoView.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_MOUSE:
                    mVideoView.get().showMouse();
                    break;
                case MSG_HIDE_MOUSE:
                    mVideoView.get().hideMouse();
                    break;
                case MSG_MOVE_MOUSE:
                    mVideoView.get().moveMouse();
                    sendEmptyMessageDelayed(MSG_MOVE_MOUSE, 50);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Treats a never-loaded map the same as an empty one.
     */
    private boolean MappingEventMapIsEmpty() {
        return mappingEventMap == null || mappingEventMap.isEmpty();
    }

    /**
     * Accepts only normalised coordinates in 0..1 inclusive. The point is applied the next time
     * MOUSE mode is set.
     */
    public boolean setInitMousePoint(float initMouseX, float initMouseY) {
        if (initMouseX < 0 || initMouseY < 0 || initMouseX > 1 || initMouseY > 1) {
            return false;
        }
        mouseX = initMouseX;
        mouseY = initMouseY;
        return true;
    }
}
