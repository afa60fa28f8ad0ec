/*
 * Shows a fixed grid of fourteen key labels: digits 0 to 9, volume up and down, and two page keys.
 * It marks the ones in use by switching their background between a selected shape and a normal
 * shape. The views are looked up once, after the layout is inflated. setSelectedKey(Map) then
 * resets every key to normal and highlights one key per mapped key code, so a key stays
 * highlighted only while some entry still maps to it.
 */
package com.tv.market.operator.view.gameoperation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.market.operator.R;

import java.util.Collection;
import java.util.Map;

public class KeyCodeLayout extends RelativeLayout {

    private TextView tvNum0;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvNum5;
    private TextView tvNum6;
    private TextView tvNum7;
    private TextView tvNum8;
    private TextView tvNum9;
    private TextView tvVolumeUp;
    private TextView tvVolumeDown;
    private TextView tvPageUp;
    private TextView tvPageDown;

    public KeyCodeLayout(Context context) {
        super(context);
        initViews(context);
    }

    public KeyCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeyCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this. The inflated layout must contain all fourteen ids; a missing
     * one leaves its field null, and the later background calls then throw.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_keycode, this);
        tvNum0 = findViewById(R.id.tv_num_0);
        tvNum1 = findViewById(R.id.tv_num_1);
        tvNum2 = findViewById(R.id.tv_num_2);
        tvNum3 = findViewById(R.id.tv_num_3);
        tvNum4 = findViewById(R.id.tv_num_4);
        tvNum5 = findViewById(R.id.tv_num_5);
        tvNum6 = findViewById(R.id.tv_num_6);
        tvNum7 = findViewById(R.id.tv_num_7);
        tvNum8 = findViewById(R.id.tv_num_8);
        tvNum9 = findViewById(R.id.tv_num_9);
        tvVolumeUp = findViewById(R.id.tv_volume_up);
        tvVolumeDown = findViewById(R.id.tv_volume_down);
        tvPageUp = findViewById(R.id.tv_page_up);
        tvPageDown = findViewById(R.id.tv_page_down);
    }

    /**
     * Highlights the view for one Android key code without clearing the others. Any code outside
     * the fourteen cases, such as a D-pad key, is ignored. Channel up and channel down light the
     * page-up and page-down views.
     */
    public void setSelectedKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0: setSelectBgRes(tvNum0); break;
            case KeyEvent.KEYCODE_1: setSelectBgRes(tvNum1); break;
            case KeyEvent.KEYCODE_2: setSelectBgRes(tvNum2); break;
            case KeyEvent.KEYCODE_3: setSelectBgRes(tvNum3); break;
            case KeyEvent.KEYCODE_4: setSelectBgRes(tvNum4); break;
            case KeyEvent.KEYCODE_5: setSelectBgRes(tvNum5); break;
            case KeyEvent.KEYCODE_6: setSelectBgRes(tvNum6); break;
            case KeyEvent.KEYCODE_7: setSelectBgRes(tvNum7); break;
            case KeyEvent.KEYCODE_8: setSelectBgRes(tvNum8); break;
            case KeyEvent.KEYCODE_9: setSelectBgRes(tvNum9); break;
            case KeyEvent.KEYCODE_VOLUME_UP: setSelectBgRes(tvVolumeUp); break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: setSelectBgRes(tvVolumeDown); break;
            case KeyEvent.KEYCODE_CHANNEL_UP: setSelectBgRes(tvPageUp); break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN: setSelectBgRes(tvPageDown); break;
        }
    }

    /**
     * Only the map's values are read, so several marks sharing one code highlight a single key.
     * Values are unboxed for the switch, so a null value throws. An empty map leaves every key in
     * the normal state.
     */
    public void setSelectedKey(Map<KeyMarkView, Integer> selectedKeys) {
        clearSelection();
        Collection<Integer> set = selectedKeys.values();
        for (Integer keyCode : set) {
            setSelectedKey(keyCode);
        }
    }

    private void setSelectBgRes(TextView textView) {
        textView.setBackgroundResource(R.drawable.shape_key_selected);
    }

    private void setNormalBgRes(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setBackgroundResource(R.drawable.shape_key_normal);
        }
    }

    /**
     * Resets all fourteen keys, including ones that were never selected.
     */
    public void clearSelection(){
        setNormalBgRes(tvNum0, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7, tvNum8, tvNum9, tvVolumeUp, tvVolumeDown, tvPageUp, tvPageDown);
    }
}
