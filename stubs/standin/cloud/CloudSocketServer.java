/*
 * An access connection is tied to its session through the connection's attachment, so any
 * connection without one is handled as an input socket. Pushes go nowhere once onClose has cleared
 * the session's access. Outgoing message ids run S1, S2 and on across all sessions.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the cloud-game service's websockets (part of CloudGameStandIn), on 127.0.0.1.
 * The access socket, /websocket?uid&cid&did&appId&sign, carries the service's messages (type 2,
 * with an "operation" payload) and acknowledges the app's own messages (ack 1). The input socket,
 * /input/CID, answers "ping:T" with "pong:T", keeps everything it receives and counts the rest as
 * the session's input.
 */
class CloudSocketServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private int nextMessageId;

    CloudSocketServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws IOException, InterruptedException {
        start();
        if (!started.await(5, TimeUnit.SECONDS)) {
            throw new IOException("websocket port " + getPort() + " did not open");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        try {
            if (path.startsWith("/websocket")) {
                Map<String, String> query = CloudGameStandIn.query(path);
                CloudGameStandIn.Session session = CloudGameStandIn.session(query.get("cid"), query.get("sign"));
                if (session == null) {
                    conn.close(1008, "unknown session");
                    return;
                }
                synchronized (CloudGameStandIn.class) {
                    session.access = conn;
                }
                conn.setAttachment(session);
                CloudGameStandIn.accessOpened(session);
            } else if (!path.startsWith("/input/")) {
                conn.close(1008, "no such socket");
            }
        } catch (IOException e) {
            conn.close(1008, e.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (conn.getAttachment() == null) {
            synchronized (CloudGameStandIn.INPUT) {
                CloudGameStandIn.INPUT.add(message);
            }
            if (message.startsWith("ping:")) {
                conn.send("pong:" + message.substring("ping:".length()));
            } else {
                CloudGameStandIn.inputFrom(conn.getResourceDescriptor());
            }
            return;
        }
        JSONObject received = JSON.parseObject(message);
        if (received.getIntValue("ack") == 0) {
            received.put("ack", 1);
            conn.send(received.toJSONString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        CloudGameStandIn.Session session = conn.getAttachment();
        if (session != null) {
            synchronized (CloudGameStandIn.class) {
                if (session.access == conn) {
                    session.access = null;
                }
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** A service message to the session's access socket; dropped while it has none. */
    void push(CloudGameStandIn.Session session, int operation, JSONObject data) {
        if (session.access == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        payload.put("operation", operation);
        payload.put("data", data);
        JSONObject message = new JSONObject();
        message.put("mid", "S" + (++nextMessageId));
        message.put("from", "service");
        message.put("to", session.userId);
        message.put("uid", session.userId);
        message.put("type", 2);
        message.put("ack", 0);
        message.put("payload", payload.toJSONString());
        session.access.send(message.toJSONString());
    }
}
