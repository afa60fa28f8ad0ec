// Part of the stand-in for the app's API server (see ApiServer): the lottery activities of
// activities.json. Each has its push (where and how often a guide pops up), its detail page, the
// draws a user has (per day and in all, VIP or not) and prizes in stock; a draw picks at random
// among the prizes left, in proportion to their stock, and "no prize". The app announces each draw
// (fetchLotteryNum type 1) alongside making it, in either order; one draw counts once.
package com.tv.market.operator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class ActivityApi {

    private final Store store;
    private final Random random = new Random();
    /** "account:activityId" to the times the push was shown / a draw was announced / made. */
    private final Map<String, List<Long>> shows = new HashMap<>();
    private final Map<String, List<Long>> announced = new HashMap<>();
    private final Map<String, List<Long>> draws = new HashMap<>();
    private final List<JsonObject> rewards = new ArrayList<>();

    ActivityApi(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("fetchActivityPushList", this::fetchActivityPushList);
        routes.put("fetchActivityPushShowNum", this::fetchActivityPushShowNum);
        routes.put("postActivityDetails", this::postActivityDetails);
        routes.put("fetchLotteryNum", this::fetchLotteryNum);
        routes.put("fetchLotteryResult", this::fetchLotteryResult);
        routes.put("fetchRewardRecords", this::fetchRewardRecords);
    }

    /**
     * type 1: every activity, an ended one with activityStatus 2; type 2: the running ones with a
     * push guide.
     */
    private JsonObject fetchActivityPushList(Call call) {
        store.user(call);
        int type = call.getInt("type");
        JsonArray pushes = new JsonArray();
        for (JsonElement element : store.activities.getAsJsonArray("activities")) {
            JsonObject activity = element.getAsJsonObject();
            JsonObject push = activity.getAsJsonObject("push").deepCopy();
            if (type == 1 || (running(activity) && Store.num(push, "bombEntrance") > 0)) {
                push.add("id", activity.get("id"));
                push.addProperty("activityStatus", running(activity) ? 1 : 2);
                pushes.add(push);
            }
        }
        return Call.ok(pushes);
    }

    /**
     * How many more times the push may show: bombNum a day for bombFrequency 2, bombNum in all for
     * any other frequency but 1, which shows every time. type 1 first counts a show.
     */
    private JsonObject fetchActivityPushShowNum(Call call) {
        JsonObject user = store.member(call);
        JsonObject activity = activity(call.getInt("activityId"));
        JsonObject push = activity.getAsJsonObject("push");
        List<Long> times = times(shows, user, activity);
        if (call.getInt("type") == 1) {
            times.add(Store.now());
        }
        long bombNum = Store.num(push, "bombNum");
        long frequency = Store.num(push, "bombFrequency");
        long shown = frequency == 1 ? 0 : frequency == 2 ? today(times) : times.size();
        return Call.ok(new JsonPrimitive(Math.max(0, bombNum - shown)));
    }

    private JsonObject postActivityDetails(Call call) {
        store.user(call);
        JsonObject activity = activity(call.getInt("activityId"));
        JsonObject detail = activity.getAsJsonObject("detail").deepCopy();
        detail.add("id", activity.get("id"));
        JsonObject reply = new JsonObject();
        reply.add("activityDetails", detail);
        return Call.okFields(reply);
    }

    /**
     * The draws left and whether the activity is over (or past the end date the app was given);
     * type 1 first announces a draw.
     */
    private JsonObject fetchLotteryNum(Call call) {
        JsonObject user = store.member(call);
        JsonObject activity = activity(call.getInt("activityId"));
        if (call.getInt("type") == 1) {
            times(announced, user, activity).add(Store.now());
        }
        boolean over = !running(activity) || (call.has("expiryDate") && call.getLong("expiryDate") < Store.now());
        JsonObject result = new JsonObject();
        result.addProperty("lotteryNum", Math.min(drawsLeft(user, activity, announced), drawsLeft(user, activity, draws)));
        result.addProperty("activityExpiryFlag", over ? 1 : 0);
        return Call.ok(result);
    }

    /** Uses a draw: a prize left in stock, taken out of it and kept as the user's, or prizeType 3. */
    private JsonObject fetchLotteryResult(Call call) {
        JsonObject user = store.member(call);
        JsonObject activity = activity(call.getInt("activityId"));
        if (!running(activity)) {
            throw new ApiError(ApiError.REFUSED, "活动已结束");
        }
        if (drawsLeft(user, activity, draws) <= 0) {
            throw new ApiError(ApiError.REFUSED, Store.str(activity.getAsJsonObject("detail"), "overrunTimesTips"));
        }
        times(draws, user, activity).add(Store.now());
        long total = Store.num(activity, "noPrizeWeight");
        for (JsonElement prize : activity.getAsJsonArray("prizes")) {
            total += Store.num(prize.getAsJsonObject(), "count");
        }
        long pick = total <= 0 ? 0 : (long) (random.nextDouble() * total);
        JsonObject result = new JsonObject();
        result.addProperty("prizeName", "");
        result.addProperty("prizeType", 3);
        for (JsonElement element : activity.getAsJsonArray("prizes")) {
            JsonObject prize = element.getAsJsonObject();
            long count = Store.num(prize, "count");
            if (pick < count) {
                prize.addProperty("count", count - 1);
                result.add("prizeName", prize.get("name"));
                result.add("prizeType", prize.get("type"));
                JsonObject reward = new JsonObject();
                reward.add("account", user.get("account"));
                reward.add("activityId", activity.get("id"));
                reward.add("activityName", activity.get("name"));
                reward.add("prizeName", prize.get("name"));
                reward.addProperty("winTime", Store.now());
                rewards.add(0, reward);
                break;
            }
            pick -= count;
        }
        return Call.ok(result);
    }

    /** The user's prizes, newest first, of one activity or of all for activityId "". */
    private JsonObject fetchRewardRecords(Call call) {
        JsonObject user = store.member(call);
        String activityId = call.get("activityId");
        JsonArray records = new JsonArray();
        for (JsonObject reward : rewards) {
            if (reward.get("account").equals(user.get("account"))
                    && (activityId.isEmpty() || activityId.equals(Store.str(reward, "activityId")))) {
                JsonObject record = new JsonObject();
                for (String key : new String[]{"activityName", "prizeName", "winTime"}) {
                    record.add(key, reward.get(key));
                }
                records.add(record);
            }
        }
        return Call.ok(records);
    }

    private JsonObject activity(int id) {
        for (JsonElement element : store.activities.getAsJsonArray("activities")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "活动不存在");
    }

    /** Switched on and between its start and end dates. */
    private static boolean running(JsonObject activity) {
        JsonObject push = activity.getAsJsonObject("push");
        long now = Store.now();
        return Store.num(push, "activityStatus") == 1
                && Instant.parse(Store.str(push, "activityStartDate")).toEpochMilli() <= now
                && now <= Instant.parse(Store.str(push, "activityEndDate")).toEpochMilli();
    }

    /** The smaller of the draws left today and in all, by the user's VIP state, after those logged. */
    private long drawsLeft(JsonObject user, JsonObject activity, Map<String, List<Long>> log) {
        JsonObject detail = activity.getAsJsonObject("detail");
        boolean vip = Store.num(user, "isVip") == 1;
        List<Long> times = times(log, user, activity);
        long day = Store.num(detail, vip ? "vipDayNum" : "noVipDayNum") - today(times);
        long all = Store.num(detail, vip ? "vipAllNum" : "noVipAllNum") - times.size();
        return Math.max(0, Math.min(day, all));
    }

    private static List<Long> times(Map<String, List<Long>> log, JsonObject user, JsonObject activity) {
        String key = Store.str(user, "account") + ":" + activity.get("id");
        List<Long> times = log.get(key);
        if (times == null) {
            times = new ArrayList<>();
            log.put(key, times);
        }
        return times;
    }

    private static long today(List<Long> times) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long count = 0;
        for (long time : times) {
            if (time >= midnight) {
                count++;
            }
        }
        return count;
    }
}
