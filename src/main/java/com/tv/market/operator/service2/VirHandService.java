/*
 * Tracks devices that report through a websocket and mirrors into the application's state whether
 * a virtual handle (device type 2) is present. ON_LINE, OFF_LINE and DEVICE_LIST messages update
 * deviceList and that state, and the handlers for online and offline devices post event 30 on the
 * event bus. In the other direction, bus events 29 and 25 carrying a SocketBean are sent to the
 * socket as ON_PLAY_GAME or ON_EXIT_GAME. Each start command connects the socket, and onDestroy
 * disconnects it and leaves the bus.
 */
package com.tv.market.operator.service2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.SocketBean;
import com.tv.market.operator.socket.WebSocketManager2;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 虚拟手柄连接状态 service
 */
public class VirHandService extends Service {

    /**
     * Known online devices: replaced by DEVICE_LIST, appended by ON_LINE for type 2 devices, and
     * pruned by OFF_LINE; null until the first of these arrives.
     */
    private List<SocketBean.PayloadBean.DeviceListBean> deviceList;

    @Override
    public IBinder onBind(Intent intent) {
        // Meant to be started, not bound; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.dTag("VirHandService:", "--VirHandService onCreate--");
        EventBusUtil.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command calls connect and installs the listener again; START_NOT_STICKY
        // means the system does not recreate the service after killing it.
        subscribeSocket();
        return START_NOT_STICKY;
    }


    /**
     * 连接socket，监听虚拟手柄插拔状态
     */
    private void subscribeSocket() {
        WebSocketManager2.getInstance().connect();
        WebSocketManager2.getInstance().setMessageListener(new WebSocketManager2.MessageListener() {
            @Override
            public void onMessage(String message) {
                handleSocketMessage(message);
            }
        });
    }


    /**
     * 处理虚拟手柄事件
     */
    private void handleSocketMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        SocketBean socketBean = JsonUtil.fromJson(message, SocketBean.class);
        if (socketBean == null) {
            return;
        }

        // Any ON_LINE message while CloudGameActivity is on top posts event 26, whatever the
        // device type; only type 2 marks the handle present and joins the list.
        if ("ON_LINE".equals(socketBean.getAction())) {

            android.app.Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            String simpleName = topActivity == null ? null : topActivity.getClass().getSimpleName();
            LogUtils.dTag("VirHandService:", "--getTopActivity--" + simpleName);
            LogUtils.dTag("VirHandService:", "--device type::" + (socketBean.getFrom() == null ? null : socketBean.getFrom().getType()));
            if ("CloudGameActivity".equals(simpleName)) {
                TaggedValue taggedValue = new TaggedValue(26);
                EventBusUtil.post(taggedValue);
            }
            if (socketBean.getFrom() != null &&
                    2 == socketBean.getFrom().getType()) {
                //虚拟手柄上线，存在手柄
                MyApp.getInstance().setVirHandState(1);
                //加入设备列表
                addVirDevice(socketBean.getFrom());
            }

        } else if ("OFF_LINE".equals(socketBean.getAction())) {
            LogUtils.dTag("VirHandService:", "--device type::" + (socketBean.getFrom() == null ? null : socketBean.getFrom().getType()));
            handleOfflineDevice(socketBean);
        } else if ("DEVICE_LIST".equals(socketBean.getAction())) {
            // A missing or empty list returns early, so the old deviceList and state are kept.
            if (socketBean.getPayload() == null ||
                    socketBean.getPayload().getDeviceList() == null ||
                    socketBean.getPayload().getDeviceList().isEmpty()) {
                LogUtils.dTag("VirHandService:", "--device list is null--");
                return;
            }

            // The incoming list replaces the local one. The state is set to 1 if any entry is type
            // 2 but is not reset to 0 here, so a list without handles leaves the earlier state.
            deviceList = socketBean.getPayload().getDeviceList();
            LogUtils.dTag("VirHandService:", "--device list size::" + deviceList.size());
            for (SocketBean.PayloadBean.DeviceListBean device : socketBean.getPayload().getDeviceList()) {
                if (device.getType() == 2) {
                    LogUtils.dTag("VirHandService:", "--vir hand is online--");
                    //存在手柄
                    MyApp.getInstance().setVirHandState(1);
                }
            }
        }

    }

    /**
     * 处理手柄下线问题
     */
    private void handleOfflineDevice(SocketBean socketBean) {
        if (socketBean.getFrom() == null) {
            return;
        }

        //有手柄下线,更新deviceList
        if (deviceList == null || deviceList.isEmpty()) {
            LogUtils.dTag("VirHandService:", "--deviceList is null--");
            return;
        }
        //删除下线设备，并判断是否还存在手柄
        Iterator<SocketBean.PayloadBean.DeviceListBean> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            SocketBean.PayloadBean.DeviceListBean next = iterator.next();
            // Removes every entry with the leaving device's id through the iterator, so the list
            // can shrink during the loop; an empty id removes nothing.
            if (!StringUtils.isEmpty(socketBean.getFrom().getDeviceId()) &&
                    socketBean.getFrom().getDeviceId().equals(next.getDeviceId())) {
                iterator.remove();
            }
        }

        // Recomputes the state from what remains. For example, removing the type 2 entry from a
        // type 2 and type 1 pair leaves one type 1 device, which sets state 0.
        if (deviceList == null || deviceList.isEmpty()) {
            MyApp.getInstance().setVirHandState(0);
        } else {
            boolean hasVirDevice = false;
            for (SocketBean.PayloadBean.DeviceListBean deviceBean : deviceList) {
                if (deviceBean.getType() == 2) {
                    hasVirDevice = true;
                }
            }
            LogUtils.dTag("VirHandService:", "--hasVirDevice::" + hasVirDevice);
            MyApp.getInstance().setVirHandState(hasVirDevice ? 1 : 0);
        }
        TaggedValue taggedValue = new TaggedValue(30);
        EventBusUtil.post(taggedValue);
    }


    /**
     * 添加虚拟设备到列表里
     */
    private void addVirDevice(SocketBean.FromBean fromBean) {
        // Devices are matched by id only; a repeated ON_LINE leaves the list unchanged but still
        // posts event 30.
        boolean contains = false;
        if (deviceList != null) {
            for (SocketBean.PayloadBean.DeviceListBean deviceListBean : deviceList) {
                if (StringUtils.equals(fromBean.getDeviceId(), deviceListBean.getDeviceId())) {
                    contains = true;
                }
            }
        }
        if (contains) {
            LogUtils.dTag("VirHandService:", "--此虚拟手柄已经在线--");
        } else {
            SocketBean.PayloadBean.DeviceListBean bean1 = new SocketBean.PayloadBean.DeviceListBean();
            bean1.setDeviceId(fromBean.getDeviceId());
            bean1.setType(fromBean.getType());
            if (deviceList == null) {
                deviceList = new ArrayList<>();
            }
            deviceList.add(bean1);
            LogUtils.dTag("VirHandService:", "--deviceList size::" + deviceList.size());
        }
        TaggedValue taggedValue = new TaggedValue(30);
        EventBusUtil.post(taggedValue);

    }


    /**
     * 发送事件到手机端
     *
     * @param taggedValue 传递的数据
     * @param msgAction   action ON_PLAY_GAME / ON_EXIT_GAME
     */
    private void sendActionEvent(TaggedValue taggedValue, String msgAction) {
        if (taggedValue.getValue() == null) {
            return;
        }
        // Events 29 and 25 must carry a SocketBean, since this cast throws ClassCastException for
        // any other value type. setAction then changes that same posted object.
        SocketBean socketBean = (SocketBean) taggedValue.getValue();
        if (socketBean == null) {
            return;
        }
        socketBean.setAction(msgAction);
        String socketContent = JsonUtil.toJson(socketBean);
        WebSocketManager2.getInstance().sendMessage(socketContent);
    }



    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCome(TaggedValue taggedValue) {
        // Only events 29 and 25 reach the socket; every other code is logged and ignored.
        if (taggedValue == null) {
            return;
        }
        LogUtils.dTag("VirHandService:", "--service eventCode:" + taggedValue.getCode());
        switch (taggedValue.getCode()) {
            case 29:
                sendActionEvent(taggedValue, "ON_PLAY_GAME");
                break;
            case 25:
                sendActionEvent(taggedValue, "ON_EXIT_GAME");
                break;
            default:
                break;
        }
    }



    @Override
    public void onDestroy() {
        LogUtils.dTag("VirHandService:", "--VirHandService onDestroy--");
        // Undoes the setup: the socket connected in onStartCommand is closed and the registration
        // from onCreate is removed.
        WebSocketManager2.getInstance().disconnect();
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
