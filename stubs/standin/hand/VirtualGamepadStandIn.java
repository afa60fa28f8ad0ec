package standin.hand;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the virtual-gamepad service (the app's WebSocketManager2 talks to it), a websocket
 * server on 127.0.0.1. Each side joins with /hand?type=T&deviceId=D: the TV box as type 1, a phone
 * gamepad as type 2 with box=BOX_DEVICE_ID. The box gets DEVICE_LIST (the gamepads already with it)
 * when it joins, then ON_LINE / OFF_LINE as its gamepads come and go; what the box sends (its game
 * actions) goes on to its gamepads.
 */
public final class VirtualGamepadStandIn extends WebSocketServer {

    private static VirtualGamepadStandIn server;

    private final CountDownLatch started = new CountDownLatch(1);
    private final List<Device> devices = new ArrayList<>();

    /** One joined socket: its device id and type, and the box it belongs to. */
    private static final class Device {
        final WebSocket conn;
        final String deviceId;
        final int type;
        final String box;

        Device(WebSocket conn, String deviceId, int type, String box) {
            this.conn = conn;
            this.deviceId = deviceId;
            this.type = type;
            this.box = box;
        }
    }

    private VirtualGamepadStandIn(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the service on 127.0.0.1:port; a running one is kept. */
    public static synchronized void start(int port) throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        VirtualGamepadStandIn created = new VirtualGamepadStandIn(port);
        created.start();
        if (!created.started.await(5, TimeUnit.SECONDS)) {
            throw new IOException("websocket port " + port + " did not open");
        }
        server = created;
    }

    public static synchronized void shutdown() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        query = query.contains("?") ? query.substring(query.indexOf('?') + 1) : "";
        String deviceId = null;
        String box = null;
        int type = 0;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value;
            try {
                value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name());
            } catch (IOException e) {
                value = pair.substring(eq + 1);
            }
            switch (pair.substring(0, eq)) {
                case "deviceId":
                    deviceId = value;
                    break;
                case "type":
                    type = Integer.parseInt(value);
                    break;
                case "box":
                    box = value;
                    break;
                default:
                    break;
            }
        }
        if (deviceId == null || (type != 1 && box == null)) {
            conn.close(1008, "deviceId and type, and box for a gamepad, are needed");
            return;
        }
        Device joined = new Device(conn, deviceId, type, type == 1 ? deviceId : box);
        devices.add(joined);
        conn.setAttachment(joined);
        if (type == 1) {
            JSONArray list = new JSONArray();
            for (Device device : devices) {
                if (device.type != 1 && device.box.equals(deviceId)) {
                    JSONObject item = new JSONObject();
                    item.put("deviceId", device.deviceId);
                    item.put("type", device.type);
                    list.add(item);
                }
            }
            JSONObject payload = new JSONObject();
            payload.put("deviceList", list);
            JSONObject message = new JSONObject();
            message.put("action", "DEVICE_LIST");
            message.put("payload", payload);
            conn.send(message.toJSONString());
        } else {
            toBox(joined, "ON_LINE");
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        Device from = conn.getAttachment();
        if (from == null || from.type != 1) {
            return;
        }
        for (Device device : devices) {
            if (device.type != 1 && device.box.equals(from.deviceId) && device.conn.isOpen()) {
                device.conn.send(message);
            }
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Device left = conn.getAttachment();
        if (left != null && devices.remove(left) && left.type != 1) {
            toBox(left, "OFF_LINE");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** Tells the gamepad's box (when joined) that the gamepad came or went. */
    private void toBox(Device gamepad, String action) {
        JSONObject from = new JSONObject();
        from.put("deviceId", gamepad.deviceId);
        from.put("type", gamepad.type);
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("from", from);
        for (Device device : devices) {
            if (device.type == 1 && device.deviceId.equals(gamepad.box) && device.conn.isOpen()) {
                device.conn.send(message.toJSONString());
            }
        }
    }
}
