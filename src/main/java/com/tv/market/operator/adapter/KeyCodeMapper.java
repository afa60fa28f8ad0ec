package com.tv.market.operator.adapter;

import android.view.KeyEvent;

import com.tv.market.operator.entity.KeyCodeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the remote keys set for a game (each config's mappingKeyCode) into the game's own keys
 * (its keyCode). Other keys pass unchanged.
 */
public class KeyCodeMapper {

    private List<KeyCodeConfig> keyCodeConfigs = new ArrayList<>();

    /**
     * null clears the mapping.
     */
    public void setKeyCodeConfigs(List<KeyCodeConfig> keyCodeConfigs) {
        this.keyCodeConfigs = keyCodeConfigs == null ? new ArrayList<KeyCodeConfig>() : keyCodeConfigs;
    }

    public KeyEvent mapKeyEvent(KeyEvent event) {
        for (KeyCodeConfig config : keyCodeConfigs) {
            if (config.getMappingKeyCode() == event.getKeyCode()) {
                return new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
                        config.getKeyCode(), event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                        event.getScanCode(), event.getFlags(), event.getSource());
            }
        }
        return event;
    }
}
