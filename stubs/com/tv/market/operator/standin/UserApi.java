// Part of the stand-in for the app's API server (see ApiServer): the users of users.json by their
// authInfo (sign-in, VIP tariffs of vip.json, remaining time, redeem codes) and the accounting of
// play time: a game start opens a history row, the heartbeat keeps it alive and the exit takes the
// time played off a free user's time.
package com.tv.market.operator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class UserApi {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Without a heartbeat for this long a game counts as ended at its last heartbeat. */
    private static final long HEARTBEAT_GRACE_MS = 60 * 1000;

    private final Store store;
    private final List<Row> rows = new ArrayList<>();

    UserApi(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("login", this::login);
        routes.put("fetchVipInfo", this::fetchVipInfo);
        routes.put("fetchRemainTime", this::fetchRemainTime);
        routes.put("postRedeemInfo", this::postRedeemInfo);
        routes.put("fetchIp", call -> Call.ok(new JsonPrimitive(call.remoteIp)));
        routes.put("fetchGamePlay", this::fetchGamePlay);
        routes.put("fetchGameInto", this::fetchGameInto);
        routes.put("fetchGameExit", this::fetchGameExit);
        routes.put("fetchPlayGameExitNotify", this::fetchPlayGameExitNotify);
        routes.put("reportGamePlaying", this::reportGamePlaying);
    }

    /** The user as the app's UserInfo, with a new token for this sign-in. */
    private JsonObject login(Call call) {
        JsonObject user = store.member(call);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"account", "token", "type", "isVip", "userType", "residuePlayFreeTime"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("expiryDate", Store.num(user, "vipExpiry"));
        return Call.ok(info);
    }

    /** The tariffs of a category (1 Mine tab, 2 queue, 3 time over, 4 no input, 5 VIP game). */
    private JsonObject fetchVipInfo(Call call) {
        JsonObject user = store.user(call);
        JsonArray feeIds = store.vip.getAsJsonObject("categories").getAsJsonArray(call.get("category"));
        if (feeIds == null) {
            throw new ApiError(ApiError.NOT_FOUND, "资费类别不存在");
        }
        JsonArray feeInfo = new JsonArray();
        for (JsonElement id : feeIds) {
            for (JsonElement fee : store.vip.getAsJsonArray("fees")) {
                if (fee.getAsJsonObject().get("id").equals(id)) {
                    feeInfo.add(fee.deepCopy());
                }
            }
        }
        JsonObject vipBean = new JsonObject();
        vipBean.addProperty("id", call.getInt("category"));
        vipBean.add("userType", user.get("userType"));
        vipBean.add("feeInfo", feeInfo);
        return Call.ok(vipBean);
    }

    /**
     * The time left by equity cycle: a monthly VIP (type 1) the date its month ends (cycle 3), a
     * single-time VIP (type 2) the VIP time left (cycle 2), everyone the free time left (cycle 4).
     */
    private JsonObject fetchRemainTime(Call call) {
        JsonObject user = store.member(call);
        long userType = Store.num(user, "userType");
        JsonArray dataList = new JsonArray();
        if (userType == 1) {
            dataList.add(equity(3, 0, Store.num(user, "vipExpiry")));
        } else if (userType == 2) {
            dataList.add(equity(2, Math.max(0, Store.num(user, "vipExpiry") - Store.now()), 0));
        }
        dataList.add(equity(4, Store.num(user, "residuePlayFreeTime"), 0));
        JsonObject remain = new JsonObject();
        remain.addProperty("userType", userType);
        remain.add("dataList", dataList);
        return Call.ok(remain);
    }

    private static JsonObject equity(int cycle, long surplus, long effectiveTime) {
        JsonObject equity = new JsonObject();
        equity.addProperty("equityCycle", cycle);
        equity.addProperty("surplusEquityValue", surplus);
        equity.addProperty("effectiveTime", effectiveTime);
        return equity;
    }

    /**
     * An unused code of users.json makes the user a VIP for its days more (a single-time VIP unless
     * already monthly) and is used up; answers isVip and validity, the new end of the VIP time.
     */
    private JsonObject postRedeemInfo(Call call) {
        JsonObject user = store.member(call);
        String code = call.get("redeemCode").trim();
        if (code.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请输入兑换码");
        }
        JsonObject redeem = null;
        for (JsonElement element : store.users.getAsJsonArray("redeemCodes")) {
            if (code.equalsIgnoreCase(Store.str(element.getAsJsonObject(), "code"))) {
                redeem = element.getAsJsonObject();
            }
        }
        if (redeem == null) {
            throw new ApiError(ApiError.NOT_FOUND, "兑换码无效");
        }
        if (redeem.has("usedBy")) {
            throw new ApiError(ApiError.REFUSED, "兑换码已被使用");
        }
        long validity = Math.max(Store.now(), Store.num(user, "vipExpiry")) + Store.num(redeem, "vipDays") * DAY_MS;
        redeem.add("usedBy", user.get("account"));
        user.addProperty("isVip", 1);
        user.addProperty("vipExpiry", validity);
        if (Store.num(user, "userType") != 1) {
            user.addProperty("userType", 2);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isVip", 1);
        reply.addProperty("validity", validity);
        return Call.okFields(reply);
    }

    /**
     * What the user may play of the game: whether its service is stopped (with the notice), the
     * user's VIP state and fee type, and the play time left (VIP time for a VIP, else free time).
     */
    private JsonObject fetchGamePlay(Call call) {
        JsonObject user = store.member(call);
        JsonObject game = store.game(call.getInt("gameId"));
        user.add("pendingGameId", game.get("id"));
        JsonObject config = new JsonObject();
        config.addProperty("isStopServer", Store.num(game, "stopped"));
        if (game.has("stopNotice")) {
            for (Map.Entry<String, JsonElement> entry : game.getAsJsonObject("stopNotice").entrySet()) {
                config.add(entry.getKey(), entry.getValue());
            }
        }
        config.add("userType", user.get("isVip"));
        config.add("userTypeFee", user.get("userType"));
        config.addProperty("playTime", Store.num(user, "isVip") == 1
                ? Math.max(0, Store.num(user, "vipExpiry") - Store.now())
                : Store.num(user, "residuePlayFreeTime"));
        config.addProperty("cToken", UUID.randomUUID().toString().replace("-", ""));
        config.addProperty("mouseMode", Store.num(game, "mouseMode"));
        return Call.ok(config);
    }

    /**
     * Opens a history row for the game the app names in playWay, or else the one it last asked to
     * play, and counts a play of it.
     */
    private JsonObject fetchGameInto(Call call) {
        JsonObject user = store.member(call);
        Row row = new Row(rows.size() + 1, user);
        try {
            row.game = store.game(Integer.parseInt(call.get("playWay")));
        } catch (NumberFormatException | ApiError e) {
            row.game = user.has("pendingGameId") ? store.game(user.get("pendingGameId").getAsInt()) : null;
        }
        if (row.game != null) {
            row.game.addProperty("playCount", Store.num(row.game, "playCount") + 1);
        }
        rows.add(row);
        JsonObject reply = new JsonObject();
        reply.addProperty("gameHistoryId", row.id);
        return Call.okFields(reply);
    }

    private JsonObject fetchGameExit(Call call) {
        JsonObject user = store.member(call);
        long id = call.getLong("gameHistoryId");
        if (id < 1 || id > rows.size() || rows.get((int) id - 1).user != user) {
            throw new ApiError(ApiError.NOT_FOUND, "游戏记录不存在");
        }
        close(rows.get((int) id - 1));
        JsonObject reply = new JsonObject();
        reply.add("residuePlayFreeTime", user.get("residuePlayFreeTime"));
        reply.add("userType", user.get("userType"));
        return Call.okFields(reply);
    }

    /** The app left its game screen: every game of the user still open ends. */
    private JsonObject fetchPlayGameExitNotify(Call call) {
        JsonObject user = store.member(call);
        for (Row row : rows) {
            if (row.user == user) {
                close(row);
            }
        }
        return Call.okFields(new JsonObject());
    }

    private JsonObject reportGamePlaying(Call call) {
        JsonObject user = store.member(call);
        for (Row row : rows) {
            if (row.user == user && row.open) {
                row.lastBeat = Store.now();
            }
        }
        return Call.okFields(new JsonObject());
    }

    /**
     * Ends an open row now, or at its last heartbeat plus the grace time if that is earlier. A free
     * user's time goes down by the time played, and a user who had used none (type 4) has now used
     * some (type 3).
     */
    private void close(Row row) {
        if (!row.open) {
            return;
        }
        row.open = false;
        long played = Math.max(0, Math.min(Store.now(), row.lastBeat + HEARTBEAT_GRACE_MS) - row.start);
        JsonObject user = row.user;
        if (Store.num(user, "isVip") == 0) {
            user.addProperty("residuePlayFreeTime", Math.max(0, Store.num(user, "residuePlayFreeTime") - played));
            if (Store.num(user, "userType") == 4 && played > 0) {
                user.addProperty("userType", 3);
            }
        }
        if (row.game != null) {
            row.game.addProperty("allPlayTime", Store.num(row.game, "allPlayTime") + played);
        }
    }

    private static final class Row {
        final long id;
        final JsonObject user;
        final long start = Store.now();
        long lastBeat = start;
        JsonObject game;
        boolean open = true;

        Row(long id, JsonObject user) {
            this.id = id;
            this.user = user;
        }
    }
}
