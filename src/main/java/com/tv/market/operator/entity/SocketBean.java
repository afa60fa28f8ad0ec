/*
 * Holds one message in which only action has both a getter and a setter; from and payload are only
 * read, so a message built here carries just an action and leaves both null.
 */
package com.tv.market.operator.entity;

import java.util.List;

/**
 * A virtual-gamepad socket message: ON_LINE / OFF_LINE / DEVICE_LIST from a device, or a game
 * action sent to the phone.
 */
public class SocketBean {
    private String action;
    private FromBean from;
    private PayloadBean payload;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public FromBean getFrom() {
        return from;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * The sender; type 2 is a virtual gamepad.
     */
    public static class FromBean {
        private int type;
        /**
         * Null when never filled; a message without a sender gives a null from as well.
         */
        private String deviceId;

        public int getType() {
            return type;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    public static class PayloadBean {
        /**
         * Null when never filled.
         */
        private List<DeviceListBean> deviceList;

        public List<DeviceListBean> getDeviceList() {
            return deviceList;
        }

        /**
         * Each device entry is mutable, so its id and type can be set after parsing or when a list
         * is built by hand.
         */
        public static class DeviceListBean {
            private String deviceId;
            private int type;

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
