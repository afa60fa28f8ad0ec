// Part of the stand-in for the app's API server (see ApiServer): the app-wide answers of app.json
// (init data with the channel's status, the update offer with a package served under /files/ and
// its real MD5), event reports decrypted with the key the app derives from its client id (header
// "i"), and the sessions of the phone-gamepad QR codes.
package com.tv.market.operator.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AppApi {

    private static final long QR_LIFETIME_MS = 5 * 60 * 1000;

    private final Store store;
    private final String packageName;
    private final byte[] packageBytes;
    private final List<List<String>> reports = new ArrayList<>();
    /** QR session id to the time it expires, negated once scanned. */
    private final Map<String, Long> qrSessions = new HashMap<>();

    AppApi(Store store) {
        this.store = store;
        JsonObject update = store.app.getAsJsonObject("update");
        String url = Store.str(update, "pkgUrl");
        packageName = url.substring(url.lastIndexOf('/') + 1);
        packageBytes = ("update package " + Store.str(update, "versionName") + " ("
                + Store.num(update, "versionCode") + ")\n").getBytes(StandardCharsets.UTF_8);
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("getInitInfo", this::getInitInfo);
        routes.put("checkUpdate", this::checkUpdate);
        routes.put("reportEvent", this::reportEvent);
        routes.put("postQrCodeGenerate", this::postQrCodeGenerate);
        routes.put("postQrCodeLoop", this::postQrCodeLoop);
    }

    private JsonObject getInitInfo(Call call) {
        JsonObject init = store.app.getAsJsonObject("init").deepCopy();
        JsonElement status = store.app.getAsJsonObject("channelStatus").get(call.get("channel"));
        init.addProperty("channelStatus", status == null ? 0 : status.getAsInt());
        JsonObject update = store.app.getAsJsonObject("update");
        init.add("versionName", update.get("versionName"));
        init.add("versionCode", update.get("versionCode"));
        return Call.ok(init);
    }

    private JsonObject checkUpdate(Call call) {
        JsonObject update = store.app.getAsJsonObject("update").deepCopy();
        update.addProperty("pkgSize", packageBytes.length);
        update.addProperty("pkgMD5", md5(packageBytes));
        return Call.ok(update);
    }

    byte[] file(String name) {
        return packageName.equals(name) ? packageBytes : null;
    }

    /** Keeps the record's fields; the key is characters 3 to 18 of the client id. */
    private JsonObject reportEvent(Call call) {
        String clientId = call.headers.getFirst("i");
        try {
            if (clientId == null || clientId.length() < 20) {
                throw new GeneralSecurityException("no client id");
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    clientId.substring(3, 19).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(call.get("encodeData")));
            reports.add(Arrays.asList(new String(plain, StandardCharsets.UTF_8).split("\t", -1)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(ApiError.BAD_PARAM, "上报数据无法解密");
        }
        return Call.okFields(new JsonObject());
    }

    List<List<String>> reports() {
        return new ArrayList<>(reports);
    }

    /** A QR session for the game round of the request (OnQRCodeRequest), its link and expiry. */
    private JsonObject postQrCodeGenerate(Call call) {
        store.member(call);
        JsonObject request = new JsonParser().parse(call.get("param")).getAsJsonObject();
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        long now = Store.now();
        qrSessions.put(sessionId, now + QR_LIFETIME_MS);
        JsonObject url = new JsonObject();
        url.addProperty("sessionId", sessionId);
        url.addProperty("serverUrl", store.base + "/qr/" + sessionId + "?game=" + Store.str(request, "gameId")
                + "&index=" + Store.num(request, "index"));
        url.addProperty("sessionIdExpire", now + QR_LIFETIME_MS);
        url.addProperty("currentTime", now);
        return Call.ok(url);
    }

    /** data 1 once the code was scanned, 0 before. */
    private JsonObject postQrCodeLoop(Call call) {
        store.member(call);
        String sessionId = Store.str(new JsonParser().parse(call.get("requestBody")).getAsJsonObject(), "sessionId");
        Long expiry = qrSessions.get(sessionId);
        if (expiry == null || (expiry > 0 && expiry < Store.now())) {
            throw new ApiError(ApiError.NOT_FOUND, "二维码已失效");
        }
        return Call.ok(new JsonPrimitive(expiry < 0 ? 1 : 0));
    }

    boolean scan(String sessionId) {
        Long expiry = qrSessions.get(sessionId);
        if (expiry == null || (expiry > 0 && expiry < Store.now())) {
            return false;
        }
        qrSessions.put(sessionId, -Math.abs(expiry));
        return true;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
