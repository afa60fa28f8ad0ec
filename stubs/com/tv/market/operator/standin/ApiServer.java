// Stand-in for the app's API server (the host behind ApiService and OperatorService, not part of
// this project): a JDK HttpServer on 127.0.0.1 answering POST /api/<method> form bodies from the
// data under stubs/standin/data/, and serving what that data links to: the update package under
// /files/, placeholder images under /img/ and the QR links a phone opens under /qr/<session>.
package com.tv.market.operator.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ApiServer {

    private static HttpServer server;
    private static final Map<String, Handler> routes = new HashMap<>();
    private static AppApi appApi;

    private ApiServer() {
    }

    /** One API method: answers a call with the whole reply, or throws ApiError. */
    interface Handler {
        JsonObject handle(Call call);
    }

    /**
     * Starts on the port of a base URL such as the manifest's API_BASE_URL.
     */
    public static void start(String baseUrl) throws IOException {
        start(URI.create(baseUrl).getPort());
    }

    /**
     * Loads the data afresh and listens on 127.0.0.1:port; an earlier server is stopped first.
     */
    public static synchronized void start(int port) throws IOException {
        stop();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Store store;
        try {
            store = new Store(System.getProperty("standin.data", "stubs/standin/data"),
                    "http://127.0.0.1:" + http.getAddress().getPort());
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        routes.clear();
        appApi = new AppApi(store);
        appApi.register(routes);
        new HomeApi(store).register(routes);
        new UserApi(store).register(routes);
        new ActivityApi(store).register(routes);
        http.createContext("/api/", ApiServer::api);
        http.createContext("/files/", ApiServer::file);
        http.createContext("/img/", ApiServer::image);
        http.createContext("/qr/", exchange -> {
            boolean scanned = scan(exchange.getRequestURI().getPath().substring("/qr/".length()));
            send(exchange, scanned ? 200 : 404, "text/plain",
                    (scanned ? "scanned" : "unknown session").getBytes(StandardCharsets.UTF_8));
        });
        http.start();
        server = http;
    }

    /**
     * Stops outside the lock that the request handlers take, so a request still in flight can
     * finish and the server's thread can end.
     */
    public static void stop() {
        HttpServer http;
        synchronized (ApiServer.class) {
            http = server;
            server = null;
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** The port listened on, or -1 when stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The event reports received so far, each decrypted into its tab-separated fields. */
    public static synchronized List<List<String>> reports() {
        return appApi == null ? new ArrayList<List<String>>() : appApi.reports();
    }

    /** What a phone does by opening the QR link: marks the session scanned; false if unknown. */
    public static synchronized boolean scan(String sessionId) {
        return appApi != null && appApi.scan(sessionId);
    }

    private static void api(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply;
        synchronized (ApiServer.class) {
            Handler handler = routes.get(method);
            if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", ("no method " + method).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(parseForm(read(exchange.getRequestBody())), exchange.getRequestHeaders(),
                    exchange.getRemoteAddress().getAddress().getHostAddress());
            try {
                reply = handler.handle(call);
            } catch (ApiError e) {
                reply = Call.error(e.code, e.getMessage());
            }
        }
        send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (ApiServer.class) {
            body = appApi.file(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", body);
        }
    }

    /**
     * A small PNG of one colour picked from the name, so each image the data names looks apart.
     */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
