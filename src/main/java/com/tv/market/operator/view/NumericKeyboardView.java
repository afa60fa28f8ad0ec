/*
 * Twelve-key on-screen keypad (digits 0-9, clear, delete) inflated from a layout into this view.
 * Every button's clicks come to this class's onClick, which passes the clicked button's resource
 * id unchanged to the single OnNumericKeyListener; the receiver, such as LoginInputLayout, decides
 * what each id means. Nothing is buffered here, so the keypad keeps no input state of its own.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tv.market.operator.R;
import com.tv.market.operator.view.scaleview.ScaleButton;

public class NumericKeyboardView extends RelativeLayout implements View.OnClickListener {

    private ScaleButton key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyClear, keyDelete;


    /**
     * Only one listener is held; setting another replaces the first.
     */
    private OnNumericKeyListener keyListener;

    public void setOnClickNumericKeyboardListener(OnNumericKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public NumericKeyboardView(Context context) {
        super(context);
        initView(context);
    }

    public NumericKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumericKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated buttons its children; an id missing from that
        // layout makes findViewById return null and the setOnClickListener call below throw.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_numeric_keyboard, this);
        key0 = (ScaleButton) view.findViewById(R.id.btn_0);
        key1 = (ScaleButton) view.findViewById(R.id.btn_1);
        key2 = (ScaleButton) view.findViewById(R.id.btn_2);
        key3 = (ScaleButton) view.findViewById(R.id.btn_3);
        key4 = (ScaleButton) view.findViewById(R.id.btn_4);
        key5 = (ScaleButton) view.findViewById(R.id.btn_5);
        key6 = (ScaleButton) view.findViewById(R.id.btn_6);
        key7 = (ScaleButton) view.findViewById(R.id.btn_7);
        key8 = (ScaleButton) view.findViewById(R.id.btn_8);
        key9 = (ScaleButton) view.findViewById(R.id.btn_9);
        keyClear = (ScaleButton) view.findViewById(R.id.btn_clear);
        keyDelete = (ScaleButton) view.findViewById(R.id.btn_delete);

        // All twelve buttons share this view as their click handler, so onClick must tell them
        // apart by id.
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        keyClear.setOnClickListener(this);
        keyDelete.setOnClickListener(this);

        // Gives the 1 key initial focus when the view is built.
        key1.requestFocus();

    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped, not queued.
        if (keyListener == null) {
            return;
        }
        // Each case forwards the id it matched, so the listener receives R.id values, not digits;
        // clicks from views with any other id fall through and are ignored.
        switch (v.getId()) {
            case R.id.btn_0:
                keyListener.onNumericKey(R.id.btn_0);
                break;
            case R.id.btn_1:
                keyListener.onNumericKey(R.id.btn_1);
                break;
            case R.id.btn_2:
                keyListener.onNumericKey(R.id.btn_2);
                break;
            case R.id.btn_3:
                keyListener.onNumericKey(R.id.btn_3);
                break;
            case R.id.btn_4:
                keyListener.onNumericKey(R.id.btn_4);
                break;
            case R.id.btn_5:
                keyListener.onNumericKey(R.id.btn_5);
                break;
            case R.id.btn_6:
                keyListener.onNumericKey(R.id.btn_6);
                break;
            case R.id.btn_7:
                keyListener.onNumericKey(R.id.btn_7);
                break;
            case R.id.btn_8:
                keyListener.onNumericKey(R.id.btn_8);
                break;
            case R.id.btn_9:
                keyListener.onNumericKey(R.id.btn_9);
                break;
            case R.id.btn_clear:
                keyListener.onNumericKey(R.id.btn_clear);
                break;
            case R.id.btn_delete:
                keyListener.onNumericKey(R.id.btn_delete);
                break;
        }
    }

    public interface OnNumericKeyListener {
        /**
         * keyId is one of the twelve button ids R.id.btn_0 to btn_9, btn_clear or btn_delete.
         */
        void onNumericKey(int keyId);
    }
}
