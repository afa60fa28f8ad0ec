/*
 * Static helpers for the remote key mapping screen. They check whether KeyMarkModel key codes are
 * set, find, focus or disable the KeyMarkView markers of a RemoteKeyMapper, and turn the fourteen
 * accepted remote key codes into display labels. RemoteKeyMapper uses them to decide button focus,
 * tip text and where focus goes after a key is chosen.
 */
package com.tv.market.operator.view.gameoperation;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tv.market.operator.entity.KeyMarkModel;

import java.util.List;

public class KeyMarkUtils {

    /**
     * True only if no model carries an unset code; an empty list returns true.
     */
    public static boolean isAllKeysSet(List<KeyMarkModel> keyModels) {
        for (KeyMarkModel model : keyModels) {
            if (isUnsetKeyCode(model.getKeyCode())) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only if every model carries an unset code. An empty list also returns true, so it
     * counts as both all set and all unset.
     */
    public static boolean isAllKeysUnset(List<KeyMarkModel> keyModels) {
        for (KeyMarkModel model : keyModels) {
            if (!isUnsetKeyCode(model.getKeyCode())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 查找RemoteKeyMapper中X最小的view
     */
    public static View findLeftmostView(RemoteKeyMapper mapper) {
        // Returns null for a null mapper or a mapper with no markers. When two markers share the
        // smallest x, the earlier one in the list is kept.
        if (mapper != null) {
            List<KeyMarkView> keyMarkViews = mapper.getKeyMarkViews();

            if (keyMarkViews.size() > 0) {
                KeyMarkView leftMostView = keyMarkViews.get(0);
                for (KeyMarkView v : keyMarkViews) {
                    if (v.getXCoor() < leftMostView.getXCoor()) {
                        leftMostView = v;
                    }
                }

                return leftMostView;
            }
        }

        return null;
    }

    public static void focusUnsetKeys(RemoteKeyMapper mapper) {
        if (mapper != null) {
            List<KeyMarkView> keyMarkViews = mapper.getKeyMarkViews();

            // Every marker with an empty label requests focus in list order, so when the requests
            // succeed, focus ends on the last such marker.
            for (int i = 0; i < keyMarkViews.size(); i++) {
                if (TextUtils.isEmpty(keyMarkViews.get(i).getKeyValue())) {
                    keyMarkViews.get(i).requestFocus();
                }
            }
        }
    }

    public static void setKeysFocusable(RemoteKeyMapper mapper, boolean focusable) {
        if (mapper != null) {
            List<KeyMarkView> keyMarkViews = mapper.getKeyMarkViews();

            for (int i = 0; i < keyMarkViews.size(); i++) {
                // Both flags are set, so the markers behave the same in touch mode and key mode.
                keyMarkViews.get(i).setFocusableInTouchMode(focusable);
                keyMarkViews.get(i).setFocusable(focusable);
            }
        }
    }

    /**
     * Accepts digits 0–9, volume up/down and channel up/down, which are the same fourteen codes
     * that keyCodeLabel names.
     */
    public static boolean isRemoteKeyCode(int keycode) {
        return keycode == KeyEvent.KEYCODE_0 || keycode == KeyEvent.KEYCODE_1 || keycode == KeyEvent.KEYCODE_2
                || keycode == KeyEvent.KEYCODE_3 || keycode == KeyEvent.KEYCODE_4 || keycode == KeyEvent.KEYCODE_5
                || keycode == KeyEvent.KEYCODE_6 || keycode == KeyEvent.KEYCODE_7 || keycode == KeyEvent.KEYCODE_8
                || keycode == KeyEvent.KEYCODE_9

                || keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keycode == KeyEvent.KEYCODE_CHANNEL_UP || keycode == KeyEvent.KEYCODE_CHANNEL_DOWN;
    }

    public static String keyCodeLabel(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                return "0";
            case KeyEvent.KEYCODE_1:
                return "1";
            case KeyEvent.KEYCODE_2:
                return "2";
            case KeyEvent.KEYCODE_3:
                return "3";
            case KeyEvent.KEYCODE_4:
                return "4";
            case KeyEvent.KEYCODE_5:
                return "5";
            case KeyEvent.KEYCODE_6:
                return "6";
            case KeyEvent.KEYCODE_7:
                return "7";
            case KeyEvent.KEYCODE_8:
                return "8";
            case KeyEvent.KEYCODE_9:
                return "9";
            case KeyEvent.KEYCODE_VOLUME_UP:
                return "音量+";
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return "音量-";
            case KeyEvent.KEYCODE_CHANNEL_UP:
                return "频道+";
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return "频道-";
        }

        // Any other code gets an empty label. A marker labelled this way in bindModels is treated
        // by focusNextKey and focusUnsetKeys as still unset.
        return "";
    }

    public static boolean isUnsetKeyCode(int keyCode) {
        // Both -999999 and 0 mark a key as unset; every other code counts as set.
        return keyCode == -999999 || keyCode == 0;
    }
}
