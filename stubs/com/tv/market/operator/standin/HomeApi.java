// Part of the stand-in for the app's API server (see ApiServer): the catalogue. Tabs, their pages
// and the topics (home.json) name games by id; the entries are filled in from the games
// (games.json), whose key and mouse settings are served per game, with the remote keys a user set.
package com.tv.market.operator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class HomeApi {

    /** Game fields only the server reads. */
    private static final String[] SERVER_ONLY = {"stopped", "stopNotice", "mouseMode", "keyConfigs", "mouseConfigs"};
    private static final String[] REMOTE_BUTTONS = {"A", "B", "X", "Y"};

    private final Store store;
    /** "account:gameId" to the remote key code set for each game button. */
    private final Map<String, Map<String, Integer>> remoteKeys = new HashMap<>();

    HomeApi(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("fetchTabs", this::fetchTabs);
        routes.put("fetchTabMaterial", this::fetchTabMaterial);
        routes.put("fetchTopicMaterial", this::fetchTopicMaterial);
        routes.put("fetchResource", this::fetchResource);
        routes.put("fetchResources", this::fetchResources);
        routes.put("postKeyConfig", this::postKeyConfig);
        routes.put("setRemoteKeys", this::setRemoteKeys);
        routes.put("postMouseConfig", this::postMouseConfig);
    }

    private JsonObject fetchTabs(Call call) {
        store.user(call);
        return Call.ok(store.home.get("tabs").deepCopy());
    }

    private JsonObject fetchTabMaterial(Call call) {
        store.user(call);
        JsonArray pages = store.home.getAsJsonObject("pages").getAsJsonArray(call.get("tabId"));
        if (pages == null) {
            throw new ApiError(ApiError.NOT_FOUND, "栏目不存在");
        }
        JsonArray reply = new JsonArray();
        for (JsonElement element : pages) {
            JsonObject page = element.getAsJsonObject().deepCopy();
            JsonArray materiels = new JsonArray();
            int sort = 0;
            for (JsonElement entry : page.getAsJsonArray("topicMateriels")) {
                JsonObject materiel = entry.getAsJsonObject().deepCopy();
                materiel.addProperty("sort", ++sort);
                int id = materiel.get("materielId").getAsInt();
                if (Store.num(materiel, "type") == 2) {
                    JsonObject topic = topic(String.valueOf(id));
                    materiel.addProperty("materielName", Store.str(topic, "title"));
                    materiel.addProperty("materielDesc", Store.str(topic, "description"));
                    materiel.addProperty("coverImg", Store.str(topic, "topicImg"));
                } else {
                    fillFromGame(materiel, store.game(id));
                }
                materiels.add(materiel);
            }
            page.add("topicMateriels", materiels);
            reply.add(page);
        }
        return Call.ok(reply);
    }

    private JsonObject fetchTopicMaterial(Call call) {
        store.user(call);
        JsonObject topic = topic(call.get("topicId")).deepCopy();
        JsonArray materiels = new JsonArray();
        for (JsonElement entry : topic.getAsJsonArray("topicMateriels")) {
            JsonObject materiel = entry.getAsJsonObject().deepCopy();
            fillFromGame(materiel, store.game(materiel.get("materielId").getAsInt()));
            materiels.add(materiel);
        }
        topic.add("topicMateriels", materiels);
        return Call.ok(topic);
    }

    private JsonObject fetchResource(Call call) {
        store.user(call);
        return Call.ok(resource(store.game(call.getInt("resourceId"))));
    }

    /** The known games among the ids, in their order. */
    private JsonObject fetchResources(Call call) {
        store.user(call);
        JsonArray reply = new JsonArray();
        for (String id : call.get("resourceIds").split(",")) {
            try {
                reply.add(resource(store.game(Integer.parseInt(id.trim()))));
            } catch (NumberFormatException | ApiError e) {
                // a history entry of a game no longer offered
            }
        }
        return Call.ok(reply);
    }

    /** The game's key settings, with the user's remote keys for buttons A, B, X and Y. */
    private JsonObject postKeyConfig(Call call) {
        JsonObject user = store.user(call);
        JsonObject game = store.game(call.getInt("gameId"));
        Map<String, Integer> keys = remoteKeys.get(Store.str(user, "account") + ":" + game.get("id"));
        JsonArray configs = game.has("keyConfigs") ? game.getAsJsonArray("keyConfigs").deepCopy() : new JsonArray();
        for (JsonElement config : configs) {
            Integer keyCode = keys == null ? null : keys.get(Store.str(config.getAsJsonObject(), "buttonName"));
            if (keyCode != null) {
                config.getAsJsonObject().addProperty("mappingKeyCode", keyCode);
            }
        }
        return Call.ok(configs);
    }

    /** Keeps the remote key codes given for A, B, X and Y; an empty one leaves that button as it was. */
    private JsonObject setRemoteKeys(Call call) {
        JsonObject user = store.member(call);
        JsonObject game = store.game(call.getInt("gameId"));
        Map<String, Integer> given = new HashMap<>();
        for (String button : REMOTE_BUTTONS) {
            if (!call.get(button).isEmpty()) {
                given.put(button, call.getInt(button));
            }
        }
        String key = Store.str(user, "account") + ":" + game.get("id");
        Map<String, Integer> keys = remoteKeys.get(key);
        if (keys == null) {
            keys = new HashMap<>();
            remoteKeys.put(key, keys);
        }
        keys.putAll(given);
        return Call.okFields(new JsonObject());
    }

    private JsonObject postMouseConfig(Call call) {
        store.user(call);
        JsonObject game = store.game(call.getInt("gameId"));
        return Call.ok(game.has("mouseConfigs") ? game.get("mouseConfigs").deepCopy() : new JsonArray());
    }

    private JsonObject topic(String id) {
        JsonObject topic = store.home.getAsJsonObject("topics").getAsJsonObject(id);
        if (topic == null) {
            throw new ApiError(ApiError.NOT_FOUND, "专题不存在");
        }
        return topic;
    }

    private static void fillFromGame(JsonObject materiel, JsonObject game) {
        materiel.addProperty("materielName", Store.str(game, "name"));
        materiel.addProperty("materielDesc", Store.str(game, "description"));
        materiel.addProperty("gamePkgName", Store.str(game, "pkgName"));
        if (!materiel.has("screenNum")) {
            materiel.addProperty("screenNum", 1);
        }
        for (JsonElement detail : game.getAsJsonArray("detailList")) {
            if (Store.num(detail.getAsJsonObject(), "type") == 4) {
                materiel.addProperty("coverImg", Store.str(detail.getAsJsonObject(), "url"));
            }
        }
    }

    /** The game as the app's ResourceBean. */
    static JsonObject resource(JsonObject game) {
        JsonObject resource = game.deepCopy();
        for (String key : SERVER_ONLY) {
            resource.remove(key);
        }
        return resource;
    }
}
