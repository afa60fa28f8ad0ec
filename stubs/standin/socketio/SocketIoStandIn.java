// Stand-in for the socket.io server of the split screen (CloudGameMoreActivity through SocketManager; a
// game service's server, not part of this project), on 127.0.0.1 at the port of the manifest's SOCKET_URL.
// A screen connects with its userId, deviceId, gameId and sceneId; for each onRequestQRCode (an
// OnQRCodeRequest) it answers onQRCodeReady with the session, the screen index and a QR code (PNG) of the
// phone-gamepad link; when a phone opens a session's link (scan), that screen gets onQRCodeClose.
package standin.socketio;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class SocketIoStandIn {

    private static SocketIOServer server;
    private static int port = -1;
    /** Session id to the screen that asked for it, and to its phone link. */
    private static final Map<String, SocketIOClient> screens = new HashMap<>();
    private static final Map<String, String> links = new LinkedHashMap<>();

    private SocketIoStandIn() {
    }

    /** Listens on 127.0.0.1:port (0: a free port); an earlier server is stopped first. */
    public static synchronized void start(int wanted) throws IOException {
        stop();
        if (wanted == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                wanted = free.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(wanted);
        SocketIOServer io = new SocketIOServer(config);
        io.addEventListener("onRequestQRCode", String.class, (client, data, ack) -> answer(client, data));
        io.start();
        server = io;
        port = wanted;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            port = -1;
        }
        screens.clear();
        links.clear();
    }

    public static synchronized int port() {
        return port;
    }

    /** The phone link of each QR session handed out, in order. */
    public static synchronized Map<String, String> links() {
        return new LinkedHashMap<>(links);
    }

    /** What a phone does by opening a session's link: its screen hides the code; false if unknown. */
    public static synchronized boolean scan(String sessionId) {
        SocketIOClient screen = screens.remove(sessionId);
        if (screen == null || !screen.isChannelOpen()) {
            return false;
        }
        screen.sendEvent("onQRCodeClose", sessionId);
        return true;
    }

    private static synchronized void answer(SocketIOClient client, String data) throws WriterException {
        JsonObject request = new JsonParser().parse(data).getAsJsonObject();
        if (!request.has("sessionId")) {
            return;
        }
        String sessionId = request.get("sessionId").getAsString();
        HandshakeData handshake = client.getHandshakeData();
        String link = "http://127.0.0.1:" + port + "/pad?scene=" + handshake.getSingleUrlParam("sceneId")
                + "&game=" + handshake.getSingleUrlParam("gameId") + "&user=" + handshake.getSingleUrlParam("userId")
                + "&index=" + request.get("index").getAsInt() + "&session=" + sessionId;
        screens.put(sessionId, client);
        links.put(sessionId, link);
        Map<String, Object> ready = new LinkedHashMap<>();
        ready.put("sessionId", sessionId);
        ready.put("index", request.get("index").getAsInt());
        ready.put("bytes", png(link));
        client.sendEvent("onQRCodeReady", new Gson().toJson(ready));
    }

    private static byte[] png(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
