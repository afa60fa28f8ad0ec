/*
 * Watches USB attach and detach broadcasts and the input device list, and tells registered
 * UsbListener objects when a gamepad or mouse appears or goes away. Broadcast-driven calls pass 1
 * and checkDevices passes 2. register creates the receiver and the name lists, and it must run
 * before any scan, because scanInputDevices and clearDeviceLists use those lists. On attach, a
 * flag-1 scan records device names into gamepadNames and keeps the first joystick's name as
 * lastDeviceName. On detach, a flag-0 scan fills mouseNames, and checkMouseRemoved compares the
 * two lists and then clears them. mouseAttached carries mouse state from an attach to the next
 * detach.
 */
package com.tv.market.operator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import com.tv.market.operator.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *Desc: 该类用来监听 USB 设备插拔的监听器： 插入，拔出
 */

public class UsbDeviceMonitor {

    /**
     * This is the application context, so the receiver and system services are not tied to an
     * activity's lifetime.
     */
    private Context appContext;
    private UsbReceiver receiver;
    private IntentFilter intentFilter;
    //是否已经注册了广播
    private boolean registered;
    /**
     * Null until setOnUsbListener is first called, and null again after unregister. Every listener
     * in it receives each event.
     */
    private List<UsbListener> listeners;

    /**
     * Created lazily by getInstance, without locking.
     */
    private static UsbDeviceMonitor instance;
    /**
     * Names collected by flag-1 scans since the last clear. Null until register runs.
     */
    private List<String> gamepadNames;
    /**
     * Names collected by the flag-0 scan on detach, which are compared against gamepadNames.
     */
    private List<String> mouseNames;
    /**
     * Name of the joystick last found by scanInputDevices. clearDeviceLists resets it to null.
     */
    private String lastDeviceName;
    //是否插入 鼠标
    private boolean mouseAttached;

    private UsbDeviceMonitor() {
        appContext = MyApp.getInstance().getApplicationContext();
    }

    public static UsbDeviceMonitor getInstance() {
        if (instance == null) {
            instance = new UsbDeviceMonitor();
        }
        return instance;
    }

    /**
     * 注册广播
     */
    public void register() {
        // Repeat calls return early, so the receiver and name lists are created once per
        // registration.
        if (registered) {
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--已经注册广播");
            return;
        }
        gamepadNames = new ArrayList<>();
        mouseNames = new ArrayList<>();
        receiver = new UsbReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // This action is added to the filter, but onUsbEvent acts only on attached and detached;
        // any other action is only logged.
        intentFilter.addAction("android.hardware.usb.action.USB_STATE");
        appContext.registerReceiver(receiver, intentFilter);
        registered = true;
        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--UsbReceiver--registerReceiver");
    }


    /**
     * 该方法检测插入的杂牌手柄，安卓手柄，
     * 只接插入设备的监听
     */
    public void checkDevices() {
        // register runs first so the name lists exist before scanInputDevices writes to them.
        register();
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (UsbListener listener : listeners) {
            // The scan runs once per listener, so each pass appends the names again. With two
            // listeners and a scan that stops at the second device, gamepadNames ends up holding
            // four entries.
            boolean installInputDeviceResult = scanInputDevices(1);
            if (installInputDeviceResult) {
                com.blankj.utilcode.util.LogUtils.dTag("--usb", "--游戏手柄插入--");
                listener.onGamepadAttached(2);
            } else if (hasMouse() && hasHidUsbDevice()) {
                com.blankj.utilcode.util.LogUtils.dTag("--usb", "--鼠标插入--");
                mouseAttached = true;
                listener.onMouseAttached(2);
            } else {
                com.blankj.utilcode.util.LogUtils.dTag("--usb", "--未检测到游戏手柄、鼠标--");
                listener.onGamepadRemoved(2);
                listener.onMouseRemoved(2);
            }
        }
    }

    /**
     * 注销广播
     */
    public void unregister() {
        // registered is cleared before the receiver is unregistered. The name lists are kept,
        // because a later register builds new ones.
        if (registered) {
            registered = false;
            appContext.unregisterReceiver(receiver);
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--UsbReceiver--unregisterReceiver");
        } else {
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--已经注销广播--");
        }
        if (listeners != null) {
            listeners.clear();
        }
        // Listeners are dropped here, so setOnUsbListener must be called again before events reach
        // anyone.
        listeners = null;
    }

    /**
     * 设置监听举报
     */
    public void setOnUsbListener(UsbListener listener) {
        // An empty list is replaced by a new one, which loses nothing. Adding the same listener
        // twice makes it get each callback twice.
        if (listeners == null || listeners.isEmpty()) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public interface UsbListener {
        /**
         * 手柄拔出的回调
         * type 1 广播触发的回调；2 主动检测的回调
         */
        void onGamepadRemoved(int type);

        /**
         * 安装手柄
         * type 1 广播触发的回调；2 主动检测的回调
         */
        void onGamepadAttached(int type);

        /**
         * 鼠标拔出
         * type 1 广播触发的回调；2 主动检测的回调
         */
        void onMouseRemoved(int type);

        /**
         * 安装鼠标
         * type 1 广播触发的回调；2 主动检测的回调
         */
        void onMouseAttached(int type);
    }

    /**
     * A non-static inner class, so onReceive can reach the monitor's state through onUsbEvent.
     */
    class UsbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onUsbEvent(context, intent);
        }
    }

    /**
     * 处理 USB 事件
     */
    private void onUsbEvent(Context context, Intent intent) {
        String action = intent.getAction();
        com.blankj.utilcode.util.LogUtils.dTag("--usb", action);
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--拔出usb--");
            //移除 遍历手柄
            if (listeners != null && !listeners.isEmpty()) {
                // Short-circuit order: checkMouseRemoved runs only when the flag-0 scan finds
                // no joystick. It compares the two name lists and then always clears them. A
                // joystick still present means the gamepad was not the device removed.
                boolean gamepadRemoved = !scanInputDevices(0) && checkMouseRemoved();
                // gamepadRemoved is computed once before the loop, so every listener gets the same
                // answer. The mouse branch also needs mouseAttached, which only an earlier attach
                // or checkDevices sets, after seeing both a mouse and a HID device.
                for (UsbListener listener : listeners) {
                    if (gamepadRemoved) {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--游戏手柄拔出--");
                        listener.onGamepadRemoved(1);
                    } else if (hasMouse() && mouseAttached) {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--鼠标拔出--");
                        mouseAttached = false;
                        listener.onMouseRemoved(1);
                    } else {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--非游戏手柄，非鼠标拔出--");
                    }
                    // Whenever checkMouseRemoved ran, the lists have just been cleared, so this
                    // size is 0 in that case.
                    com.blankj.utilcode.util.LogUtils.dTag("--usb", "--gamepad list size::" + gamepadNames.size());
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--插入usb--");
            if (listeners != null && !listeners.isEmpty()) {
                for (UsbListener listener : listeners) {
                    // Same per-listener scan as in checkDevices, but reporting type 1. A device
                    // that is neither a joystick nor a mouse with a HID interface is only logged.
                    boolean installInputDeviceResult = scanInputDevices(1);
                    if (installInputDeviceResult) {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--游戏手柄插入--");
                        listener.onGamepadAttached(1);
                    } else if (hasMouse() && hasHidUsbDevice()) {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--鼠标插入--");
                        mouseAttached = true;
                        listener.onMouseAttached(1);
                    } else {
                        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--非游戏手柄，非鼠标插入--");
                    }
                }
            }
        }
    }

    /**
     * 遍历插入的 外部设备，筛选出手柄，鼠标
     * flag==0  遍历鼠标
     * flag==1  遍历手柄
     */
    public boolean scanInputDevices(int flag) {
        // Returns true at the first device whose sources include every SOURCE_JOYSTICK bit. Each
        // device's name is recorded before that test, so the joystick's own name is in the list,
        // and a flag other than 0 or 1 records nothing. Example: with Kbd, Pad, Mouse, where Pad
        // is a joystick, the list gets Kbd and Pad, lastDeviceName becomes Pad, and Mouse is never
        // visited.
        boolean result = false;
        InputManager inputManager = (InputManager) appContext.getSystemService(Context.INPUT_SERVICE);
        int[] ids = inputManager.getInputDeviceIds();
        for (int i = 0; i < ids.length; i++) {
            InputDevice d = inputManager.getInputDevice(ids[i]);
            if (d == null) {
                com.blankj.utilcode.util.LogUtils.dTag("--usb", "--inputDevice==null--");
                // A device can vanish between getInputDeviceIds and getInputDevice. Such an entry
                // is skipped and scanning goes on.
                continue;
            } else {
                if (flag == 0) {
                    mouseNames.add(d.getName());
                } else if (flag == 1) {
                    gamepadNames.add(d.getName());
                }
                if (isGamepad(d)) {
                    result = true;
                    lastDeviceName = d.getName();
                    break;
                }
            }

        }
        return result;
    }

    /**
     * 判断游戏手柄是否拔出
     */
    private boolean checkMouseRemoved() {
        // If either list is missing or empty, or no joystick name was kept, there is nothing to
        // compare, so the lists are cleared and the result is false.
        if (gamepadNames == null || gamepadNames.isEmpty() ||
                com.blankj.utilcode.util.StringUtils.isEmpty(lastDeviceName) ||
                mouseNames == null || mouseNames.isEmpty()) {
            clearDeviceLists();
            return false;
        }
        boolean gamepadRemoved = false;
        // Example: an attach recorded gamepadNames [Kbd, Pad] with lastDeviceName Pad, and after
        // Pad is pulled the detach scan gives mouseNames [Kbd]. The sizes 2 and 1 differ and Pad
        // appears only in gamepadNames, so the else-if branch yields true. The first branch needs
        // equal sizes with lastDeviceName present in mouseNames.
        if (gamepadNames.size() == mouseNames.size() && mouseNames.contains(lastDeviceName)) {
            gamepadRemoved = true;
        } else if (gamepadNames.size() != mouseNames.size() && gamepadNames.contains(lastDeviceName) && !mouseNames.contains(lastDeviceName)) {
            gamepadRemoved = true;
        }
        // Cleared on every path, so each detach compares only names gathered since the previous
        // clear.
        clearDeviceLists();
        return gamepadRemoved;
    }

    /**
     * 清空 游戏手柄、鼠标名字列表，以及最后一次检测到的手柄名字
     */
    private void clearDeviceLists() {
        // Relies on register having created both lists.
        gamepadNames.clear();
        mouseNames.clear();
        lastDeviceName = null;
    }

    /**
     * 判断鼠标是否插入
     */
    public boolean hasMouse() {
        // True at the first non-null device that carries every SOURCE_MOUSE bit and whose name is
        // not exactly Virtual.
        boolean result = false;
        InputManager inputManager = (InputManager) appContext.getSystemService(Context.INPUT_SERVICE);
        int[] ids = inputManager.getInputDeviceIds();
        for (int i = 0; i < ids.length; i++) {
            InputDevice d = inputManager.getInputDevice(ids[i]);
            if (d == null) {
                continue;
            }
            com.blankj.utilcode.util.LogUtils.d("--inputinfo-" + d.toString());
            if (isMouse(d) && !"Virtual".equals(d.getName())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 返回是不是手柄对象
     */
    private boolean isGamepad(InputDevice inputDevice) {
        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--isGamepad: " + inputDevice.getName() + ", source: " + inputDevice.getSources() + "--&" + (inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK));
        // Every joystick source bit must be set; a device that reports only part of them does not
        // count.
        return ((inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK);

    }

    /**
     * 返回是不是鼠标对象
     */
    private boolean isMouse(InputDevice inputDevice) {
        com.blankj.utilcode.util.LogUtils.dTag("--usb", "--isMouse: " + inputDevice.getName() + ", source: " + inputDevice.getSources() + "--&" + (inputDevice.getSources() & InputDevice.SOURCE_MOUSE));
        return ((inputDevice.getSources() & InputDevice.SOURCE_MOUSE)
                == InputDevice.SOURCE_MOUSE);

    }

    /**
     * 是否有外接hid设备
     */
    public boolean hasHidUsbDevice() {
        boolean hasHidUsbDevice = false;
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = usbList.values().iterator();
        UsbDevice usbDevice;
        while (deviceIterator.hasNext()) {
            usbDevice = deviceIterator.next();
            if (usbDevice.getDeviceClass() != 0) { // 类别在接口描述符中定义
                continue;
            }

            // Only interface 0 is inspected, so a HID interface at a later index is not seen.
            int count = usbDevice.getInterfaceCount();
            com.blankj.utilcode.util.LogUtils.dTag("--usb", "--getInterfaceCount= " + count);
            if (count > 0) {
                UsbInterface usbInterface = usbDevice.getInterface(0);
                com.blankj.utilcode.util.LogUtils.dTag("--usb", "--interfaceClass--" + usbInterface.getInterfaceClass());
                if (usbInterface.getInterfaceClass() == 7) {//the constant for printing device
                    com.blankj.utilcode.util.LogUtils.dTag("--usb", "--此设备是打印机--");
                } else if (usbInterface.getInterfaceClass() == 8) {//the constant for mass storage device
                    com.blankj.utilcode.util.LogUtils.dTag("--usb", "--此设备是U盘--");
                } else if (usbInterface.getInterfaceClass() == 3) {//the constant for hid device
                    com.blankj.utilcode.util.LogUtils.dTag("--usb", "--此设备是游戏手柄、鼠标、键盘--");
                    // The loop goes on after a match, so later devices are still logged, and once
                    // the flag is true it stays true.
                    hasHidUsbDevice = true;
                }
            } else {
                // A class-0 device with no interfaces ends the loop, so devices after it in the
                // map are not checked.
                break;
            }
        }
        return hasHidUsbDevice;
    }
}
