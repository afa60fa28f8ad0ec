/*
 * Runs a screen where the user assigns remote keys to on-screen KeyMarkView markers, one per
 * KeyMarkModel, and then submits the mapping for a game. Callers chain create and the setters.
 * setContainer must come before bindModels so updateState can reach the buttons and tip, setRadius
 * must come before it for the radius to apply, and render then swaps the markers into the
 * container. Each marker reports to onKeyDown and onKeyFinish, which keep selectedKeys one-to-one,
 * mirror it into KeyCodeLayout and move focus to the next unset marker.
 */
package com.tv.market.operator.view.gameoperation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.EncryptedResultCallback;
import com.tv.market.operator.entity.KeyMarkModel;
import com.tv.market.operator.util.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own start and reset buttons and to every marker it creates.
 */
public class RemoteKeyMapper implements View.OnClickListener, KeyMarkView.OnKeyDownListener, KeyMarkView.OnKeyFinishListener {
    /**
     * Sent as the last value of each button click report.
     */
    int type;
    private Activity activity;
    private List<KeyMarkView> keyMarkViews = new ArrayList<>();
    private Button startButton;
    private Button resetButton;
    private KeyCodeLayout keyCodeLayout;
    // 存储view-keycode一一对应
    private Map<KeyMarkView, Integer> selectedKeys = new HashMap<>();
    /**
     * Models from the last bindModels call; submitRemoteKeys requires it to be non-empty, and its
     * size decides whether the success flag is stored.
     */
    private List<KeyMarkModel> keyModels = new ArrayList<>();
    /**
     * Largest model y, set by computeMaxY. Markers at exactly this y get setBlockUp(true).
     */
    private float maxY;
    private String gameId;
    private int radius;
    private TextView tipText;
    private ResultCallback callback;
    private FrameLayout container;

    private RemoteKeyMapper(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    public static RemoteKeyMapper create(final Context context) {
        return new RemoteKeyMapper(context);
    }

    public RemoteKeyMapper bindModels(List<KeyMarkModel> models) {
        // Clearing all three collections lets bindModels be called again to replace the whole set
        // of markers.
        keyModels.clear();
        selectedKeys.clear();
        keyMarkViews.clear();

        keyModels.addAll(models);

        // Runs computeMaxY before the loop below, which reads maxY for setBlockUp.
        updateState();

        // keymark views
        for (KeyMarkModel model : models) {
            KeyMarkView markView = new KeyMarkView(activity);
            markView.setCoor(model.getX(), model.getY());
            markView.setBlockUp(model.getY() == maxY);
            markView.setGameId(model.getGameId());
            markView.setModel(model);
            markView.setKeyCode(model.getKeyCode());

            // Markers bound with a set code are labelled and entered into selectedKeys, so the
            // layout and duplicate check see them as already chosen.
            if (!KeyMarkUtils.isUnsetKeyCode(model.getKeyCode())) {
                markView.setKeyValue(KeyMarkUtils.keyCodeLabel(model.getKeyCode()));
                selectedKeys.put(markView, model.getKeyCode());
            }

            // Only a positive radius is passed on to the marker.
            if (radius > 0) {
                markView.setRadiu(radius);
            }
            markView.addOnKeyDownListener(this);
            markView.addOnKeyFinishListener(this);
            keyMarkViews.add(markView);
        }
        return this;
    }

    public RemoteKeyMapper setKeyCodeLayout(KeyCodeLayout keyCodeLayout) {
        this.keyCodeLayout = keyCodeLayout;
        return this;
    }

    public RemoteKeyMapper setType(int type) {
        this.type = type;
        return this;
    }

    public RemoteKeyMapper setContainer(FrameLayout fl) {
        this.container = fl;
        bindButtons();
        return this;
    }

    private void bindButtons() {
        // Looks up the buttons and tip in the container's root view. These views must exist there,
        // because a missing button makes setOnClickListener throw.
        startButton = container.getRootView().findViewById(R.id.btn_start);
        resetButton = container.getRootView().findViewById(R.id.btn_reset);

        tipText = container.getRootView().findViewById(R.id.tv_remote_control_tip);

        startButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }


    public RemoteKeyMapper setGameId2(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public RemoteKeyMapper setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public RemoteKeyMapper setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }


    public void render() {
        if (container == null) {
            throw new RuntimeException("please set parent view first!");
        }

        // 将map的keycode赋值给keyCodeLayout
        syncSelectedKeys();

        // 先移除
        List<View> removeViews = new ArrayList<>();
        // Children are collected first and removed afterwards, because removing inside this index
        // loop would shift later children and skip some.
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (childView != null) {
                if (childView instanceof KeyMarkView) {
                    removeViews.add(childView);
                }
            }
        }

        for (View v : removeViews) {
            container.removeView(v);
        }

        // 后添加
        for (KeyMarkView markView : keyMarkViews) {
            markView.attachToLayout(container);
        }
    }

    @Override
    public void onKeyFinish(KeyMarkView markView, String value, int keyCode) {
        // selectedKeys中保存选中的映射关系
        selectedKeys.put(markView, keyCode);

        // Once any key has been chosen, the reset button can take focus.
        resetButton.setFocusable(true);

        syncSelectedKeys();

        focusNextKey(markView);
    }

    private void focusNextKey(KeyMarkView markView) {
        // With a single marker there is nothing else to fill, so focus goes straight to the start
        // button.
        if (keyMarkViews.size() == 1 && startButton != null) {
            startButton.setFocusable(true);
            startButton.requestFocus();

        } else {
            for (int i = 0; i < keyMarkViews.size(); i++) {
                // The finished marker is matched by x coordinate, so another marker with the same
                // x also ends the search. If no marker matches, focus does not move.
                if (keyMarkViews.get(i).getXCoor() == markView.getXCoor()) {
                    // 点击的是当前view
                    boolean hasFocusedNext = false;
                    for (int j = 0; j < keyMarkViews.size(); j++) {
                        // Focus goes to the first marker in list order whose label is empty, not
                        // to the marker beside the finished one.
                        if (TextUtils.isEmpty(keyMarkViews.get(j).getKeyValue())) {
                            keyMarkViews.get(j).requestFocus();
                            hasFocusedNext = true;
                            break;
                        }
                    }

                    // When every marker is labelled, start takes focus, the markers become
                    // unfocusable and the done tip appears. reset makes the markers focusable
                    // again.
                    if (!hasFocusedNext && startButton != null) {
                        startButton.setFocusable(true);
                        startButton.requestFocus();

                        KeyMarkUtils.setKeysFocusable(this, false);
                        tipText.setText(R.string.remote_key_set_done_tip);
                    }
                    break;
                }
            }
        }
    }

    private void syncSelectedKeys() {
        // 将map的keycode赋值给keyCodeLayout
        if (keyCodeLayout != null) {
            keyCodeLayout.setSelectedKey(selectedKeys);
        }
    }

    @Override
    public boolean onKeyDown(KeyMarkView markView, int keyCode) {
        // 该keyCode已被其他view占用时，重置占用它的view
        if (selectedKeys.containsValue(keyCode)) {
            for (KeyMarkView v : keyMarkViews) {
                if (v.getKeyCode() == keyCode) {
                    v.reset();
                    selectedKeys.remove(v);
                }
            }
        }
        return false;
    }

    /**
     * Needs setContainer first, because startButton and tipText are used without null checks.
     */
    public void reset() {
        if (keyCodeLayout != null) {
            keyCodeLayout.clearSelection();
        }

        // Start stays unfocusable until the last marker is set again in focusNextKey.
        startButton.setFocusable(false);

        selectedKeys.clear();
        for (KeyMarkView v : keyMarkViews) {
            v.reset();
        }

        // Focus is re-enabled before it is requested, because unfocusable markers could not take
        // it.
        KeyMarkUtils.setKeysFocusable(this, true);
        KeyMarkUtils.focusUnsetKeys(this);
        tipText.setText(R.string.remote_control_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Each click is reported with the mapper's type before the button's action runs.
                EventReporter.reportEvent("A1211", "1", "", String.valueOf(type));
                reset();
                break;
            case R.id.btn_start:
                EventReporter.reportEvent("A1212", "1", "", String.valueOf(type));
                submitRemoteKeys();
                break;
        }
    }

    public List<KeyMarkView> getKeyMarkViews() {
        return keyMarkViews;
    }

    private void submitRemoteKeys() {
        // Without a game id or bound models nothing is sent, and the callback receives false.
        if (!TextUtils.isEmpty(gameId) && keyModels.size() > 0) {
            String A = "";
            String B = "";
            String X = "";
            String Y = "";

            // Codes are collected by model key name. Names other than A, B, X and Y are ignored, a
            // name with no marker stays an empty string, a repeated name keeps the last marker's
            // code, and an unset marker sends its unset code as text.
            for (KeyMarkView markView : keyMarkViews) {
                KeyMarkModel model = markView.getModel();
                String keyName = model.getKeyName();
                String keyCode = markView.getKeyCode() + "";

                if (keyName.equals("A")) {
                    A = keyCode;
                } else if (keyName.equals("B")) {
                    B = keyCode;
                } else if (keyName.equals("X")) {
                    X = keyCode;
                } else if (keyName.equals("Y")) {
                    Y = keyCode;
                }
            }

            LogUtils.dTag("dev", "--- request" + "\n" + "keycodeA: " + A + "\n" + "keycodeB: " + B + "\n" + "keycodeX: " +
                    X + "\n" + "keycodeY: " + Y);

            String authInfo = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
            // gameId must be numeric, or Integer.parseInt throws before the request is made.
            com.allen.library.RxHttpUtils.createApi(ApiService.class)
                    .setRemoteKeys(authInfo, Integer.parseInt(gameId), A, B, X, Y)
                    .compose(com.allen.library.interceptor.Transformer.switchSchedulers())
                    .subscribe(new EncryptedResultCallback() {
                        @Override
                        protected void onFailure(String error) {
                            if (callback != null) {
                                callback.onResult(false);
                            }

                            LogUtils.e("设置失败: " + error);
                            com.allen.library.utils.ToastUtils.showToast("err:" + error);
                        }

                        @Override
                        protected void onSuccess(String data) {
                            if (callback != null) {
                                callback.onResult(true);
                            }

                            // The flag in the default preferences is stored only when exactly four
                            // models were bound.
                            if (keyModels.size() == 4) {
                                SPUtils.getInstance().put("hasSetRemoteKeySuccess", true);
                            }

                            LogUtils.d("设置成功: " + data);
                            com.allen.library.utils.ToastUtils.showToast("设置成功");
                        }
                    });
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    private void updateState() {
        // computeMaxY runs first so that maxY is ready when bindModels builds the markers.
        computeMaxY();

        for (KeyMarkModel model : keyModels) {
            model.getY();
        }

        // Button and tip states change only once setContainer has bound the views. Reset becomes
        // focusable as soon as any key is set, and start only when all keys are set.
        if (keyModels != null && tipText != null && resetButton != null) {
            resetButton.setFocusable(!KeyMarkUtils.isAllKeysUnset(keyModels));

            if (KeyMarkUtils.isAllKeysSet(keyModels)) {
                tipText.setText(R.string.remote_key_set_done_tip);
                startButton.setFocusable(true);
            } else {
                tipText.setText(R.string.remote_control_tip);
                startButton.setFocusable(false);
            }
        }
    }

    private void computeMaxY() {
        // Starts from 0, so when every y is negative maxY stays 0 and no marker gets
        // setBlockUp(true).
        maxY = 0;
        for (int i = 0; i < keyModels.size(); i++) {
            float y = keyModels.get(i).getY();

            if (y > maxY) {
                maxY = y;
            }
        }
    }

    /**
     * success is true only when the server call succeeds. A failed call, or a missing game id or
     * models, gives false.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
