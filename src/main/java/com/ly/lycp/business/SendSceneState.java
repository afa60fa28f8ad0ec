/*
 * Static helpers that report stages of session start-up to a player listener as scene-change JSON.
 * Each helper looks up a scene id in the string resources and passes it to one private builder.
 * The builder wraps the id and an optional extra-info string in a JSON object and calls
 * onSceneChanged, and it sends nothing when the listener is null. Network changes are the
 * exception: they go straight to onNetworkChanged without a scene message.
 */
package com.ly.lycp.business;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ly.lycp.R;
import com.ly.lycp.enums.NetWorkState;
import com.ly.lycp.listeners.LycpPlayerListener;

/**
 * 发送场景信息
 */
public class SendSceneState {

    public static void needWait(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_need_wait), null);
    }

    public static void startWait(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_start_wait), null);
    }

    public static void speedTestStart(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_speed_test_start), null);
    }

    public static void speedTestCompleted(Context context, LycpPlayerListener mPlayerListener, float bandWidth) {
        // The bandwidth goes into its own JSON object. That object's string form becomes the extra
        // info, so the scene message carries nested JSON as a string value.
        JSONObject extraInfo = new JSONObject();
        extraInfo.put(context.getString(R.string.ly_lycp_scene_extra_info_speed), bandWidth);
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_speed_test_completed), extraInfo.toJSONString());
    }

    public static void startPlayingTitles(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_start_playing_titles), null);
    }

    public static void completePlayingTitles(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_complete_play_titles), null);
    }

    public static void networkCuts(LycpPlayerListener mPlayerListener, NetWorkState state) {
        // Passes the state straight to onNetworkChanged instead of building a scene message, so no
        // Context is needed.
        mPlayerListener.onNetworkChanged(state);
    }

    public static void applyCloudInstance(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_apply_cloud_instance), null);
    }

    public static void applyCloudInstanceFail(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_apply_cloud_instance_fail), null);
    }

    public static void firstFrameArrival(Context context, LycpPlayerListener mPlayerListener) {
        sendhaima_hmcp_sceneChangedMessage(context, mPlayerListener, context.getString(R.string.ly_lycp_scene_first_frame_arrival), null);
    }

    /**
     * The Context is used only to resolve the resource strings that serve as JSON keys and scene
     * ids.
     */
    private static void sendhaima_hmcp_sceneChangedMessage(Context context, LycpPlayerListener lycpPlayerListener, String sceneId, String extraInfo) {
        if (lycpPlayerListener != null) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(context.getString(R.string.ly_lycp_scene_id), sceneId);
            // For scenes without extra info the value is null, and fastjson's default
            // serialization leaves null values out, so the key is then absent from the output.
            jsonObj.put(context.getString(R.string.ly_lycp_scene_extra_info), extraInfo);
            lycpPlayerListener.onSceneChanged(jsonObj.toJSONString());
        }
    }
}
