/*
 * Parses a button-mapping configuration string into an in-memory table of screen points keyed by
 * key code, and exports named button coordinates as JSON arrays. initButtonMappings must run
 * before the getters, which only return the fields it sets. A configuration without a version is
 * bound to beans and its first scheme becomes current. A versioned configuration fills
 * mappingEventMap instead. Map keys combine fnKeyCode and keyCode in putButtonMapping, so one key
 * code can hold different points under different fnKeyCode values.
 */
package com.ly.lycp.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ly.lycp.beans.ButtonMapContent;
import com.ly.lycp.beans.ButtonMappings;
import com.ly.lycp.beans.PointCoord;
import com.ly.lycp.beans.PointCoord2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonMappingUtil {
    private static String TAG = ButtonMappingUtil.class.getSimpleName();

    /**
     * Button names exported for JOY_KEYMAPPING, in the order getKeymappingList writes them; a name
     * missing here is never exported even if it is present in the input.
     */
    private static final String[] JoyKeymappingList = {
            "buttonX", "buttonY", "buttonB", "buttonA", //普通手柄九宫格键位
            "buttonUp", "buttonDown", "buttonLeft", "buttonRight",
            "buttonL1", "buttonL2", "buttonR2", "buttonR1",
            "trackBallL", "trackBallR"};

    /**
     * Button names exported for DPAD_KEYMAPPING, including the center and direction entries.
     */
    private static final String[] DpadKeymappingList = {
            "buttonNum0", "buttonNum1", "buttonNum2", "buttonNum3",
            "buttonNum4", "buttonNum5", "buttonNum6", "buttonNum7",
            "buttonNum8", "buttonNum9", "buttonCenter", "buttonDirection"
    };//FPS手柄九宫格键位


    /**
     * Parsed points keyed by 1000 * fnKeyCode + keyCode; filled only by the versioned format and
     * never cleared, so repeated parses add to or overwrite earlier entries.
     */
    private ConcurrentHashMap<Integer, PointCoord> mappingEventMap;
    private String version;
    private List<ButtonMappings> mButtonMappingsList;
    /**
     * Set only when the configuration has no version; stays null otherwise, or when the scheme
     * list is empty.
     */
    private ButtonMappings mCurrentButtonMappings;//默认使用第一个方案
    /**
     * Distinct nonzero fnKeyCode values seen in the current parse, in first-seen order; rebuilt on
     * each initButtonMappings call.
     */
    private ArrayList<Integer> fnCodeList;

    /**
     * The type values accepted by getKeymappingList; any other value makes it return null.
     */
    public final static int JOY_KEYMAPPING = 0;
    public final static int DPAD_KEYMAPPING = 1;
    public final static int BUTTON_DIRECTION = 993;
    public final static int BUTTON_RIGHT = 994;//方向键——右
    public final static int BUTTON_LEFT = 995;//方向键——左
    public final static int BUTTON_DOWN = 996;//方向键——下
    public final static int BUTTON_UP = 997;//方向键——上
    public final static int TRACK_BALL_R = 998;//虚拟方向键——右
    public final static int TRACK_BALL_L = 999;//虚拟方向键——左


    public ButtonMappingUtil() {
        mappingEventMap = new ConcurrentHashMap<>();
    }

    /**
     * Builds an array of {name, x, y[, rx, ry]} objects for the chosen button set, reading each
     * button as a nested object of jsonObject. Example: JOY_KEYMAPPING with {"buttonA":{"x":0.5}}
     * gives [{"name":"buttonA","x":0.5,"y":0}].
     */
    public JSONArray getKeymappingList(JSONObject jsonObject, int type) {
        JSONArray jsonArray = new JSONArray();
        String[] mappingKeyArray = null;
        switch (type) {
            case DPAD_KEYMAPPING:
                mappingKeyArray = DpadKeymappingList;
                break;
            case JOY_KEYMAPPING:
                mappingKeyArray = JoyKeymappingList;
                break;
            default:
                return null;
        }

        try {
            for (String buttonName : mappingKeyArray) {
                // Buttons absent from the input are skipped, so the array may be shorter than the
                // name list, or empty.
                if (jsonObject.has(buttonName)) {
                    JSONObject buttonObject = jsonObject.getJSONObject(buttonName);
                    JSONObject pointObj = new JSONObject();
                    pointObj.put("name", buttonName);
                    pointObj.put("x", buttonObject.optDouble("x", 0));
                    pointObj.put("y", buttonObject.optDouble("y", 0));
                    // rx and ry are copied only when rx exists; ry alone is ignored, and a missing
                    // ry becomes 0.
                    if (buttonObject.has("rx")) {
                        pointObj.put("rx", buttonObject.optDouble("rx", 0));
                        pointObj.put("ry", buttonObject.optDouble("ry", 0));
                    }
                    jsonArray.put(pointObj);
                }
            }

        } catch (JSONException ex) {
            // A button whose value is not a JSON object throws, and the whole result becomes null
            // rather than a partial array.
            LogUtils.e(TAG, ex.toString());
            return null;
        }
        return jsonArray;
    }

    @SuppressWarnings("unchecked")
    public void initButtonMappings(String result) {
        try {
            // Special characters are replaced before parsing, and both parsers read the cleaned
            // string.
            String decodeStr = StringUtils.replaceSpecialStr(result);
            JSONObject jsonObject = new JSONObject(decodeStr);
            version = jsonObject.optString("version", null);
            fnCodeList = new ArrayList<>();
            // A missing or empty version selects the bean format: the whole string is bound to
            // ButtonMapContent and its first scheme becomes current.
            if (TextUtils.isEmpty(version)) {
                mButtonMappingsList = JSON.parseObject(decodeStr, ButtonMapContent.class).buttonMappingsList;
                if (mButtonMappingsList != null && mButtonMappingsList.size() > 0) {
                    mCurrentButtonMappings = mButtonMappingsList.get(0);
                    LogUtils.d(TAG, "current button mappings: " + mCurrentButtonMappings.toString());
                }
            } else {
                // In the versioned format only the first entry of buttonMappingsList is read, and
                // further schemes are ignored. A missing array or "mapping" key throws
                // JSONException.
                JSONArray buttonMappingsArray = jsonObject.getJSONArray("buttonMappingsList");
                if (buttonMappingsArray != null && buttonMappingsArray.length() > 0) {
                    JSONObject mappingObject = buttonMappingsArray.getJSONObject(0);
                    if (mappingObject != null) {
                        JSONArray points = mappingObject.getJSONArray("mapping");
                        for (int i = 0; i < points.length(); i++) {
                            JSONObject point = points.getJSONObject(i);
                            PointCoord pointCoord = new PointCoord();
                            // Missing numeric fields default to 0, so an entry with only keyCode
                            // maps to point (0, 0) with no function key.
                            pointCoord.x = (float) point.optDouble("x", 0);
                            pointCoord.y = (float) point.optDouble("y", 0);
                            pointCoord.keyCode = point.optInt("keyCode", 0);
                            pointCoord.buttonName = point.optString("buttonName");
                            pointCoord.rx = (float) point.optDouble("rx", 0);
                            pointCoord.ry = (float) point.optDouble("ry", 0);
                            pointCoord.sp = (float) point.optDouble("sp", 0);
                            pointCoord.fnKeyCode = point.optInt("fnKeyCode", 0);
                            // Records each distinct function-key code once, so that a standalone
                            // entry can be added for it after the loop.
                            if (pointCoord.fnKeyCode != 0 && !fnCodeList.contains(pointCoord.fnKeyCode)) {
                                fnCodeList.add(pointCoord.fnKeyCode);
                            }
                            // pointList is always non-null, and empty when the input has none.
                            pointCoord.pointList = new ArrayList<PointCoord2>();
                            JSONArray pointList = point.optJSONArray("pointList");
                            if (pointList != null) {
                                for (int k = 0; k < pointList.length(); k++) {
                                    JSONObject pointListObject = pointList.getJSONObject(k);
                                    PointCoord2 pointCoord2 = new PointCoord2();
                                    pointCoord2.x = (float) pointListObject.optDouble("x", 0);
                                    pointCoord2.y = (float) pointListObject.optDouble("y", 0);
                                    pointCoord2.keyType = pointListObject.optInt("keyType", 0);
                                    pointCoord2.runTime = pointListObject.optInt("runTime", 0);
                                    pointCoord2.repeatCount = pointListObject.optInt("repeatCount", 0);
                                    pointCoord.pointList.add(pointCoord2);
                                }
                            }
                            putButtonMapping(pointCoord);
                        }
                        // Adds one isFn entry per function key, with keyCode set to that code and
                        // fnKeyCode 0, so its map key equals the code itself; e.g. code 5 gives
                        // key 5, which replaces a plain entry with keyCode 5.
                        for (int j = 0; j < fnCodeList.size(); j++) {
                            PointCoord pointCoord = new PointCoord();
                            pointCoord.keyCode = fnCodeList.get(j);
                            pointCoord.isFn = true;
                            putButtonMapping(pointCoord);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public ButtonMappings getButtonMapping() {
        return mCurrentButtonMappings;
    }

    public String getVersion() {
        return version;
    }

    private void putButtonMapping(PointCoord pointCoord) {
        // Combines both codes into one int key. Example: fnKeyCode 0 and keyCode 96 give 96;
        // fnKeyCode 3 and keyCode 96 give 3096.
        int key = 1000 * pointCoord.fnKeyCode + pointCoord.keyCode;
        mappingEventMap.put(key, pointCoord);
    }

    /**
     * Returns the live map, not a copy, so callers see later parses.
     */
    public ConcurrentHashMap getMappingEventMap() {
        return mappingEventMap;
    }
}
