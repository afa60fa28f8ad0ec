/*
 * Chooses and ranks the game input methods (virtual handle 0, real handle 1, remote control 2)
 * using flags kept in the shared "game_operation" preferences. initOperation clears the virtual
 * flag and the stored best way. It ties USB attach and remove events to the real-handle flag,
 * checks devices, and runs one ranking. buildOperationList scores each offered method from its
 * recommendation, connection flag and last-used way, sorts the methods and stores the top type as
 * the best way. buildMenuItems turns that sorted list into menu entries, and saveLastOperationWay
 * writes the last-used way that the next ranking reads back.
 */
package com.tv.market.operator.view.gameoperation;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.KeyCodeConfig;
import com.tv.market.operator.entity.MenuItemEntry;
import com.tv.market.operator.util.UsbDeviceMonitor;
import com.tv.market.operator.view.gamemenu.MenuItemResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameOperationManager {

    /**
     * Preference store that every method here reads or writes, so connection flags set by the USB
     * listener reach later rankings.
     */
    public static SPUtils prefs = SPUtils.getInstance("game_operation");

    /**
     * 保存上次的操作方式：0 虚拟手柄，1 实体手柄，2 遥控器
     */
    public static void saveLastOperationWay() {
        // Defaults to the remote control. The real-handle flag is checked before the virtual one,
        // so with both flags at 1 the stored way is 1.
        int lastWay = 2;

        if (prefs.getInt("key_reality_handle_connected", 0) == 1) {
            lastWay = 1;
        } else if (prefs.getInt("key_virtual_handle_connected", 0) == 1) {
            lastWay = 0;
        }

        prefs.put("key_last_operation_way", lastWay);
    }

    /**
     * 初始化操作方式
     */
    public static void initOperation(int gampadType, ArrayList<Integer> operations) {
        // Clears the virtual-handle flag and the stored best way before ranking, so the ranking
        // below treats the virtual handle as not connected.
        prefs.put("key_virtual_handle_connected", 0);
        prefs.put("key_key_best_operation_way", -1);

        UsbDeviceMonitor usbDeviceMonitor = UsbDeviceMonitor.getInstance();
        // Gamepads and mice share one flag: attaching either sets it to 1, and removing either
        // sets it to 0. Removing a mouse therefore clears it even while a gamepad stays attached.
        usbDeviceMonitor.setOnUsbListener(new UsbDeviceMonitor.UsbListener() {
            @Override
            public void onGamepadRemoved(int deviceId) {
                prefs.put("key_reality_handle_connected", 0);
            }

            @Override
            public void onGamepadAttached(int deviceId) {
                prefs.put("key_reality_handle_connected", 1);
            }

            @Override
            public void onMouseRemoved(int deviceId) {
                prefs.put("key_reality_handle_connected", 0);
            }

            @Override
            public void onMouseAttached(int deviceId) {
                prefs.put("key_reality_handle_connected", 1);
            }
        });

        // Runs the device check after the listener is registered and before ranking. The list
        // returned by buildOperationList is not used here; the call matters for the best way it
        // stores.
        usbDeviceMonitor.checkDevices();

        buildOperationList(gampadType, operations);
    }

    public static ArrayList<MenuItemEntry> buildMenuItems(int gampadType, ArrayList<Integer> connects, List<KeyCodeConfig> keyCodeConfigs) {
        // Entries follow the sorted order of buildOperationList, so the top-ranked method becomes
        // the first menu item.
        ArrayList<OperationItem> operationItems = buildOperationList(gampadType, connects);

        ArrayList<MenuItemEntry> items = new ArrayList<>();

        for (OperationItem operationItem : operationItems) {
            // Only types 0, 1 and 2 reach this switch, because buildOperationList creates just
            // those three items.
            switch (operationItem.getType()) {
                case 0:
                    MenuItemEntry virtualHandle = new MenuItemEntry();

                    virtualHandle.type = 1;
                    virtualHandle.tag = "vir_hand_shank";
                    virtualHandle.iconRes = MenuItemResources.getIconRes(virtualHandle.tag);
                    virtualHandle.titleRes = MenuItemResources.getTitleRes(virtualHandle.tag);

                    virtualHandle.recommend = operationItem.getRecommended();
                    virtualHandle.connect = operationItem.getConnected();
                    virtualHandle.descRes = R.string.virtual_handle_desc;
                    virtualHandle.gameOperationType = 0;
                    items.add(virtualHandle);
                    break;
                case 1:
                    MenuItemEntry realHandle = new MenuItemEntry();
                    realHandle.type = 1;
                    realHandle.tag = "vir_usb_device";
                    realHandle.iconRes = MenuItemResources.getIconRes(realHandle.tag);
                    realHandle.titleRes = MenuItemResources.getTitleRes(realHandle.tag);

                    realHandle.recommend = operationItem.getRecommended();
                    realHandle.connect = operationItem.getConnected();
                    realHandle.descRes = R.string.reality_handle_desc;
                    realHandle.gameOperationType = 1;
                    items.add(realHandle);
                    break;
                case 2:
                    MenuItemEntry remoteControl = new MenuItemEntry();

                    remoteControl.type = 1;
                    remoteControl.tag = "vir_remote_control";
                    remoteControl.iconRes = MenuItemResources.getIconRes(remoteControl.tag);
                    remoteControl.titleRes = MenuItemResources.getTitleRes(remoteControl.tag);

                    remoteControl.recommend = operationItem.getRecommended();
                    // The remote control is always shown as connected, which matches the connected
                    // value of 1 it gets in buildOperationList.
                    remoteControl.connect = 1;
                    remoteControl.descRes = R.string.remote_control_desc;
                    remoteControl.gameOperationType = 2;
                    // The description is shown only when at least one key code config exists; a
                    // null or empty list hides it.
                    if (keyCodeConfigs != null && keyCodeConfigs.size() > 0) {
                        remoteControl.isShowDesc = true;
                    } else {
                        remoteControl.isShowDesc = false;
                    }

                    items.add(remoteControl);
                    break;
            }
        }

        return items;
    }

    /**
     * Returns a list sorted best first that always has at least one item. Example: gampadType 2
     * and operations [0, 2], with the virtual flag at 0 and no saved last way. The remote control
     * scores 20 + 15 = 35 and the virtual handle scores 0, so the remote control comes first and 2
     * is stored as the best way.
     */
    public static ArrayList<OperationItem> buildOperationList(int gampadType, ArrayList<Integer> operations) {
        boolean hasVirtualHandleInList = false;
        boolean hasRealHandleInList = false;
        boolean hasRemoteControlInList = false;

        // Values other than 0, 1 and 2 are ignored, and duplicates just set the same flag again. A
        // null element throws when the switch unboxes it.
        if (operations != null && operations.size() > 0) {
            for (Integer type : operations) {
                switch (type) {
                    case 0:
                        hasVirtualHandleInList = true;
                        break;
                    case 1:
                        hasRealHandleInList = true;
                        break;
                    case 2:
                        hasRemoteControlInList = true;
                        break;
                }
            }
        }

        // 遥控器操作始终视为已连接
        OperationItem remoteControlItem = new OperationItem();
        remoteControlItem.setType(2);
        remoteControlItem.setPriority(2);
        remoteControlItem.setConnected(1);

        // 实体手柄、虚拟手柄是在动态变化中的，因此获取最新的连接状态
        OperationItem virtualHandle = new OperationItem();
        virtualHandle.setType(0);
        virtualHandle.setPriority(3);
        // A method missing from the list keeps connected at 0 and is also left out of the result
        // below.
        if (hasVirtualHandleInList) {
            virtualHandle.setConnected(prefs.getInt("key_virtual_handle_connected", 0));
        }

        OperationItem realHandle = new OperationItem();
        realHandle.setType(1);
        realHandle.setPriority(1);
        if (hasRealHandleInList) {
            realHandle.setConnected(prefs.getInt("key_reality_handle_connected", 0));
        }

        // 标记推荐列表
        switch (gampadType) {
            case 0:
                virtualHandle.setRecommended(1);
                break;
            case 1:
                realHandle.setRecommended(1);
                break;
            case 2:
                remoteControlItem.setRecommended(1);
                break;
        }

        // 标记上一次使用的操作设置选项
        int lastWay = prefs.getInt("key_last_operation_way", -1);

        switch (lastWay) {
            case 0:
                virtualHandle.setLastOperated(1);
                break;
            case 1:
                realHandle.setLastOperated(1);
                break;
            case 2:
                remoteControlItem.setLastOperated(1);
                break;
        }

        ArrayList<OperationItem> operationItems = new ArrayList<>();
        // Items are added in remote, virtual, real order before sorting.
        if (hasRemoteControlInList) {
            operationItems.add(remoteControlItem);
        }

        if (hasVirtualHandleInList) {
            operationItems.add(virtualHandle);
        }

        if (hasRealHandleInList) {
            operationItems.add(realHandle);
        }

        // Fallback for a null or empty operations list, or one holding only unknown values: the
        // remote control alone is offered. This also guarantees that get(0) below finds an
        // element.
        if (operationItems.size() == 0) {
            operationItems.add(remoteControlItem);
        }

        // 给操作设置方式列表排序：总分高者在前，同分时优先级高者在前
        Collections.sort(operationItems, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                OperationItem item1 = (OperationItem) arg0;
                OperationItem item2 = (OperationItem) arg1;

                int res;
                int score = item2.getScore() - item1.getScore();
                if (score != 0) {
                    res = score > 0 ? 1 : -1;
                } else {
                    int defaultSortFlag = item2.getPriority() - item1.getPriority();

                    if (defaultSortFlag != 0) {
                        res = defaultSortFlag > 0 ? 2 : -2;
                    } else {
                        res = 0;
                    }
                }

                return res;
            }
        });

        // Stores the type of the top-ranked item as the best way.
        prefs.put("key_key_best_operation_way", operationItems.get(0).getType());
        for (OperationItem item : operationItems) {
            LogUtils.d("--游戏操作类型 type--" + item.getType() + ", 总分：" + item.getScore());
        }

        return operationItems;
    }
}
