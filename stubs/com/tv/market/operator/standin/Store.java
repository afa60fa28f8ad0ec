// Part of the stand-in for the app's API server (see ApiServer): the data files of
// stubs/standin/data/, read at start with "${base}" put in for the server's own address, and the
// look-ups every area shares (users by authInfo, games by id).
package com.tv.market.operator.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Store {

    final String base;
    final JsonObject home;
    final JsonObject users;
    final JsonObject vip;
    final JsonObject activities;
    final JsonObject app;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();

    Store(String dir, String base) {
        this.base = base;
        home = load(dir, "home.json");
        users = load(dir, "users.json");
        vip = load(dir, "vip.json");
        activities = load(dir, "activities.json");
        app = load(dir, "app.json");
        for (JsonElement game : load(dir, "games.json").getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
    }

    private JsonObject load(String dir, String name) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8);
            return new JsonParser().parse(text.replace("${base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The user whose authInfo the call carries, or the app's guest (the authInfo sent before a
     * sign-in); an unknown one is refused with -100. A VIP whose time ran out is an ordinary user
     * again from here on.
     */
    JsonObject user(Call call) {
        String credential = call.credential();
        for (JsonElement element : users.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!credential.isEmpty() && credential.equals(user.get("authInfo").getAsString())) {
                long expiry = num(user, "vipExpiry");
                if (num(user, "isVip") == 1 && expiry > 0 && expiry < now()) {
                    user.addProperty("isVip", 0);
                    user.addProperty("userType", 3);
                }
                return user;
            }
        }
        throw new ApiError(ApiError.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The user of the call, but not the app's guest (type 0), who has to sign in first. */
    JsonObject member(Call call) {
        JsonObject user = user(call);
        if (num(user, "type") == 0) {
            throw new ApiError(ApiError.TOKEN_INVALID, "请先登录");
        }
        return user;
    }

    JsonObject game(int id) {
        JsonObject game = games.get(id);
        if (game == null) {
            throw new ApiError(ApiError.NOT_FOUND, "游戏不存在");
        }
        return game;
    }

    Collection<JsonObject> games() {
        return games.values();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The number under key, 0 when absent. */
    static long num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    /** The text under key, "" when absent. */
    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
