/*
 * Keeps all sessions, the queue, stored archives and a log of decrypted requests in static fields
 * guarded by the class lock, which the HTTP threads, the websocket threads and the once-a-second
 * idle check all take. Each API call is decrypted with a key chosen by its action: the session's
 * secretKey for 201, 202 and 214, otherwise one built from the random value. The call is then
 * logged, handed to act and answered encrypted. Only after that reply does a 201 decide whether
 * the session is served, queued or offered the queue. A session counts against the capacity while
 * its served flag is set, and ending a served one passes its place to the head of the queue.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud-game service that the com.ly.lycp client talks to (a game's server), on
 * 127.0.0.1. HTTP on the given port: the SaaS API at /s/rest/api (actions 104 device id, 108
 * config, 110 speed-test file, 112/113 game archive, 211 apply for a cloud service, 201 refresh,
 * queue and resolution switch, 202 stop, 214 update uid, with the client's AES payloads), the
 * analytics endpoint /countly/i and the speed-test file /speedtest. Websockets on port + 1 (see
 * CloudSocketServer): the access socket, which hands out the stream and input URLs (operation 5)
 * or a queue place, and the input socket. At most {@link #setCapacity} sessions are served at
 * once; more wait in the queue. A served session without input for its noInputTimeout seconds (0:
 * never) is told so (operation 2) and ended. The stream URLs lead nowhere: the player stand-in
 * plays nothing.
 */
public final class CloudGameStandIn {
    /** Key prefixes of the client's protocol: requests of the "random" actions, and their answers. */
    private static final String REQUEST_KEY_PREFIX = "and0123456789012";
    private static final String ANSWER_KEY_PREFIX = "PLACEHOLDER_KEY_";
    private static final int SPEED_TEST_BYTES = 4 << 20;
    private static final String RESOLUTIONS = "["
            + "{id:'1',name:'标清',resolution:'960x540',frameRate:30,bitRate:'2000000',peakBitRate:'2500',defaultChoice:'0'},"
            + "{id:'2',name:'高清',resolution:'1280x720',frameRate:30,bitRate:'4000000',peakBitRate:'5000',defaultChoice:'1'},"
            + "{id:'3',name:'超清',resolution:'1920x1080',frameRate:60,bitRate:'8000000',peakBitRate:'10000',defaultChoice:'0'}]";
    private static final String META = "["
            + "{k:'prompt_wait_message',v:'前面还有|人排队'},{k:'toast_wait_choose',v:'需要排队, 前面有|人'},"
            + "{k:'prompt_game_over',v:'游戏时间已到'},{k:'prompt_hmcp_error',v:'云游戏服务出错'},"
            + "{k:'toast_instance_apply',v:'正在申请云游戏'},{k:'toast_wait_tooMany',v:'排队人数过多'}]";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer http;
    private static ScheduledExecutorService idleCheck;
    private static CloudSocketServer sockets;
    private static int httpPort;
    private static int capacity = Integer.MAX_VALUE;
    private static long nextDeviceId = 1000;
    private static long nextCloudId = System.currentTimeMillis() / 1000 % 100000 * 100;
    private static int nextResultId;
    private static final Map<Long, Session> SESSIONS = new LinkedHashMap<>();
    private static final List<Session> QUEUE = new ArrayList<>();
    private static final Set<String> ARCHIVES = new HashSet<>();
    private static final List<JSONObject> REQUESTS = new ArrayList<>();
    static final List<String> INPUT = new ArrayList<>();

    private CloudGameStandIn() {
    }

    /** One cloud-game session: its cid, keys, chosen resolution and place (served or queued). */
    static final class Session {
        final long cid;
        final String secretKey = randomHex(16);
        String userId;
        String sign = randomHex(16);
        String resolutionId;
        boolean served;
        boolean delivered;
        long noInputTimeout;
        long lastInput;
        org.java_websocket.WebSocket access;

        Session(long cid, String userId, String resolutionId) {
            this.cid = cid;
            this.userId = userId;
            this.resolutionId = resolutionId;
        }
    }

    /**
     * Starts HTTP on 127.0.0.1:port and the websockets on port + 1; a running stand-in is kept.
     * Returns the HTTP port.
     */
    public static synchronized int start(int port) throws IOException, InterruptedException {
        if (http != null) {
            return httpPort;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "cloud-standin-http");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/s/rest/api", CloudGameStandIn::handleApi);
        server.createContext("/countly/i", exchange -> reply(exchange, 200, "{\"result\":\"Success\"}"));
        server.createContext("/speedtest", CloudGameStandIn::handleSpeedTest);
        server.start();
        http = server;
        httpPort = port;
        sockets = new CloudSocketServer(port + 1);
        sockets.startAndWait();
        idleCheck = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "cloud-standin-idle");
            thread.setDaemon(true);
            return thread;
        });
        idleCheck.scheduleWithFixedDelay(CloudGameStandIn::endIdleSessions, 1, 1, TimeUnit.SECONDS);
        return port;
    }

    public static synchronized void stop() throws InterruptedException {
        if (http != null) {
            http.stop(0);
            sockets.stop(1000);
            idleCheck.shutdownNow();
            http = null;
            sockets = null;
        }
    }

    /** How many sessions are served at once. */
    public static synchronized void setCapacity(int sessions) {
        capacity = sessions;
        serveQueue();
    }

    /** Ends every served game: operation 4, finished by the server. */
    public static synchronized void gameOver() {
        for (Session session : SESSIONS.values()) {
            if (session.served && session.access != null) {
                JSONObject data = new JSONObject();
                data.put("finishByServer", true);
                data.put("finishTip", "游戏时间已到");
                sockets.push(session, 4, data);
            }
        }
    }

    /** Input (other than pings) on the input socket /input/CID. */
    static synchronized void inputFrom(String path) {
        Session session = SESSIONS.get(parseId(path.substring(path.lastIndexOf('/') + 1)));
        if (session != null) {
            session.lastInput = System.currentTimeMillis();
        }
    }

    /** Served sessions idle for their noInputTimeout are kicked (operation 2) and their place freed. */
    private static synchronized void endIdleSessions() {
        long now = System.currentTimeMillis();
        for (Session session : new ArrayList<>(SESSIONS.values())) {
            if (session.served && session.access != null && session.noInputTimeout > 0
                    && now - session.lastInput >= session.noInputTimeout * 1000) {
                sockets.push(session, 2, new JSONObject());
                end(session);
            }
        }
    }

    /** The decoded data of every request of that action so far, oldest first. */
    public static synchronized List<JSONObject> requests(int actId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : REQUESTS) {
            if (request.getIntValue("actId") == actId) {
                found.add(request.getJSONObject("data"));
            }
        }
        return found;
    }

    /** What the input sockets received, oldest first. */
    public static List<String> inputReceived() {
        synchronized (INPUT) {
            return new ArrayList<>(INPUT);
        }
    }

    /** The video URL handed out for that session, at its current resolution. */
    public static synchronized String videoUrl(String cid) {
        Session session = SESSIONS.get(Long.parseLong(cid));
        return session == null ? null : streamUrl(session, "video")
                + "?size=" + resolution(session.resolutionId).getString("resolution");
    }

    private static String streamUrl(Session session, String kind) {
        return "rtmp://127.0.0.1:" + httpPort + "/live/" + session.cid + "/" + kind;
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        JSONObject post = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject action = post.getJSONObject("action");
        int actId = action.getIntValue("actId");
        String random = action.getString("random");
        JSONObject answer = new JSONObject();
        JSONObject answerAction = new JSONObject();
        answerAction.put("actId", actId);
        answerAction.put("random", random);
        answer.put("action", answerAction);
        synchronized (CloudGameStandIn.class) {
            boolean sessionKeyed = actId == 201 || actId == 202 || actId == 214;
            Session session = sessionKeyed ? SESSIONS.get(parseId(random)) : null;
            String requestKey = sessionKeyed ? (session == null ? null : session.secretKey)
                    : (REQUEST_KEY_PREFIX + random).toLowerCase();
            String json = requestKey == null ? null : aes(Cipher.DECRYPT_MODE, post.getString("data"), requestKey);
            if (json == null) {
                answer.put("code", 10001);
                answer.put("errorCode", "10001");
                answer.put("errorMsg", sessionKeyed ? "unknown cid" : "bad request data");
                reply(exchange, 200, answer.toJSONString());
                return;
            }
            JSONObject data = JSON.parseObject(json);
            JSONObject logged = new JSONObject();
            logged.put("actId", actId);
            logged.put("data", data);
            REQUESTS.add(logged);
            JSONObject result = new JSONObject();
            String error = act(actId, data, session, action.getString("did"), result);
            if (error != null) {
                answer.put("code", 10000 + actId);
                answer.put("errorCode", "1" + actId);
                answer.put("errorMsg", error);
            } else {
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", aes(Cipher.ENCRYPT_MODE, result.toJSONString(),
                        sessionKeyed ? session.secretKey : ANSWER_KEY_PREFIX + random));
            }
            reply(exchange, 200, answer.toJSONString());
            if (error == null && actId == 201) {
                afterRefresh(session, data);
            }
        }
    }

    /** Fills the result of one action; returns an error message instead when it is refused. */
    private static String act(int actId, JSONObject data, Session session, String did, JSONObject result) {
        switch (actId) {
            case 104:
                result.put("did", ++nextDeviceId);
                result.put("countlyUrl", "http://127.0.0.1:" + httpPort + "/countly");
                result.put("countlyAppKey", "standin");
                result.put("serverTimestamp", String.valueOf(System.currentTimeMillis()));
                return null;
            case 108:
                result.put("resolutionInfo", JSON.parseArray(RESOLUTIONS));
                result.put("setDataInfo", JSON.parseArray(META));
                for (String list : new String[]{"interactiveTalkInfo", "switchInfo", "tipsInfo", "introAnimationInfo", "introImageInfo"}) {
                    result.put(list, new JSONArray());
                }
                result.put("minimumBitRate", "500");
                return null;
            case 110:
                result.put("url", "http://127.0.0.1:" + httpPort + "/speedtest");
                return null;
            case 112:
            case 113:
                JSONObject user = data.getJSONObject("userInfo");
                if (user == null || isEmpty(user.getString("userId"))) {
                    return "no user";
                }
                String archive = user.getString("userId") + "/" + data.getString("pkgName");
                if (actId == 113) {
                    ARCHIVES.add(archive);
                }
                result.put("ifCanPlay", true);
                result.put("hasArchive", ARCHIVES.contains(archive));
                return null;
            case 211:
                return apply(data, did, result);
            case 201:
                if (!session.sign.equals(data.getString("sign"))) {
                    return "bad sign";
                }
                if (resolution(data.getString("resolution")) != null) {
                    session.resolutionId = data.getString("resolution");
                }
                result.put("resultId", "R" + (++nextResultId));
                result.put("status", session.served ? 0 : 1);
                return null;
            case 202:
                end(session);
                result.put("status", 0);
                return null;
            case 214:
                JSONObject newUser = data.getJSONObject("userInfo");
                if (newUser == null || isEmpty(newUser.getString("userId"))) {
                    return "no user";
                }
                session.userId = newUser.getString("userId");
                session.sign = randomHex(16);
                result.put("sign", session.sign);
                return null;
            default:
                return "unknown action " + actId;
        }
    }

    /** The session is gone; a place it was served in goes to the queue. */
    private static void end(Session session) {
        SESSIONS.remove(session.cid);
        QUEUE.remove(session);
        if (session.served) {
            serveQueue();
        }
    }

    /** 211: a new session, or the caller's own one again when it names its cid. */
    private static String apply(JSONObject data, String did, JSONObject result) {
        JSONObject user = data.getJSONObject("userInfo");
        if (user == null || isEmpty(user.getString("userId")) || isEmpty(user.getString("token"))
                || isEmpty(data.getString("cToken"))) {
            return "user token invalid";
        }
        if (isEmpty(did) || "0".equals(did)) {
            return "no device id";
        }
        Session session = SESSIONS.get(parseId(data.getString("cid")));
        if (session == null || !session.userId.equals(user.getString("userId"))) {
            String resolutionId = data.getString("resolution");
            if (resolution(resolutionId) == null) {
                resolutionId = defaultResolution();
            }
            session = new Session(++nextCloudId, user.getString("userId"), resolutionId);
            SESSIONS.put(session.cid, session);
        }
        session.noInputTimeout = data.getLongValue("noInputTimeout");
        session.lastInput = System.currentTimeMillis();
        result.put("cid", session.cid);
        result.put("resolutionId", session.resolutionId);
        result.put("secretKey", session.secretKey);
        result.put("sign", session.sign);
        result.put("apkType", "NotPooled");
        JSONObject server = new JSONObject();
        server.put("serverIp", "127.0.0.1");
        server.put("serverPort", String.valueOf(httpPort + 1));
        server.put("socketUrl", "ws://127.0.0.1:" + (httpPort + 1));
        result.put("msgServInfo", server);
        return null;
    }

    /**
     * After a 201: a served session gets its (new) stream; a queued one that confirms joins the
     * queue, and one that asks again takes a free place or is offered the queue.
     */
    private static void afterRefresh(Session session, JSONObject data) {
        if (session.served || takePlace(session)) {
            deliver(session);
        } else if (data.getIntValue("confirm") == 1) {
            if (!QUEUE.contains(session)) {
                QUEUE.add(session);
            }
            JSONObject wait = new JSONObject();
            wait.put("index", QUEUE.indexOf(session) + 1);
            sockets.push(session, 1, wait);
        } else {
            offerQueue(session);
        }
    }

    /** The access socket of a session opened: it gets its stream once, or a queue offer. */
    static synchronized void accessOpened(Session session) {
        if (session.served || takePlace(session)) {
            if (!session.delivered) {
                deliver(session);
            }
        } else if (!QUEUE.contains(session)) {
            offerQueue(session);
        }
    }

    static synchronized Session session(String cid, String sign) {
        Session session = SESSIONS.get(parseId(cid));
        return session != null && session.sign.equals(sign) ? session : null;
    }

    private static void offerQueue(Session session) {
        JSONObject offer = new JSONObject();
        offer.put("index", QUEUE.size() + 1);
        sockets.push(session, 6, offer);
    }

    private static boolean takePlace(Session session) {
        int served = 0;
        for (Session other : SESSIONS.values()) {
            served += other.served ? 1 : 0;
        }
        if (served >= capacity || !QUEUE.isEmpty() && QUEUE.get(0) != session) {
            return false;
        }
        QUEUE.remove(session);
        session.served = true;
        return true;
    }

    /** Places came free: queued sessions are served in turn. */
    private static void serveQueue() {
        while (!QUEUE.isEmpty()) {
            Session next = QUEUE.get(0);
            if (!takePlace(next)) {
                return;
            }
            if (next.access != null) {
                deliver(next);
            }
        }
    }

    /** Operation 5: the stream and input URLs of the session. */
    private static void deliver(Session session) {
        session.delivered = true;
        sockets.push(session, 5, streamData(session));
    }

    private static JSONObject streamData(Session session) {
        JSONObject data = new JSONObject();
        data.put("videoUrl", videoUrl(String.valueOf(session.cid)));
        data.put("audioUrl", streamUrl(session, "audio"));
        data.put("inputUrl", "ws://127.0.0.1:" + (httpPort + 1) + "/input/" + session.cid);
        data.put("screenUrl", "http://127.0.0.1:" + httpPort + "/screen/" + session.cid);
        data.put("resolutionInfo", resolution(session.resolutionId));
        return data;
    }

    private static JSONObject resolution(String id) {
        for (Object entry : JSON.parseArray(RESOLUTIONS)) {
            if (((JSONObject) entry).getString("id").equals(id)) {
                return (JSONObject) entry;
            }
        }
        return null;
    }

    private static String defaultResolution() {
        for (Object entry : JSON.parseArray(RESOLUTIONS)) {
            if ("1".equals(((JSONObject) entry).getString("defaultChoice"))) {
                return ((JSONObject) entry).getString("id");
            }
        }
        return null;
    }

    private static void handleSpeedTest(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, SPEED_TEST_BYTES);
        byte[] chunk = new byte[64 << 10];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < SPEED_TEST_BYTES; sent += chunk.length) {
                out.write(chunk);
            }
        } catch (IOException stoppedByClient) {
            exchange.close();
        }
    }

    /** AES/ECB/PKCS5 over UTF-8 text, Base64 outside, as the client does; null when it does not decrypt. */
    private static String aes(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String randomHex(int length) {
        StringBuilder hex = new StringBuilder();
        while (hex.length() < length) {
            hex.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return hex.toString();
    }

    static Map<String, String> query(String uri) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        int start = uri.indexOf('?');
        if (start >= 0) {
            for (String pair : uri.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
