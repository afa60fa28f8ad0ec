/*
 * An on-screen TV keyboard. It inflates a layout holding a focusable grid of 36 keys (A to Z, then
 * 1 to 9 and 0) plus clear and delete buttons. The focused grid key scales up. Clicking a grid key
 * or a button sends its displayed text to the KeyboardListener set through
 * OnClickKeyboardListener, and grid clicks also show that text in a toast. Until a listener is
 * set, presses are only logged for grid keys and ignored for buttons.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.StringAdapter;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.view.scaleview.ScaleButton;
import com.tv.market.operator.view.scaleview.ScaleTextView;

import java.util.Arrays;

/**
 * des： 全键盘
 */
public class AllKeyboardView extends RelativeLayout implements View.OnClickListener {

    private TvRecyclerView charRecycler;
    private ScaleButton clearButton;
    private ScaleButton deleteButton;
    /**
     * The array order is the grid order, because the adapter is given these strings in sequence.
     */
    private String[] keys = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * This stays null until OnClickKeyboardListener is called. While it is null, both click paths
     * skip delivery.
     */
    private KeyboardListener keyboardListener;

    public AllKeyboardView(Context context) {
        super(context);
        initView(context);
    }


    public AllKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AllKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Replaces any earlier listener. Passing null stops delivery again.
     */
    public void OnClickKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    private void initView(Context mContext) {
        // Inflating with this view as the parent attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below find them.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_all_keyboard, this);
        clearButton = (ScaleButton) rootView.findViewById(R.id.btn_clear);
        deleteButton = (ScaleButton) rootView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        charRecycler = (TvRecyclerView) rootView.findViewById(R.id.rv_char);
        // Arrays.asList gives a fixed-size list backed by keys, so the adapter shows exactly these
        // 36 entries.
        StringAdapter stringAdapter = new StringAdapter(R.layout.item_keyboard, Arrays.asList(this.keys));
        // The same 7pt gap is used on both axes, converted to pixels for the current screen.
        charRecycler.setSpacingWithMargins(com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(7.0F), com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(7.0F));
        charRecycler.setAdapter(stringAdapter);
        charRecycler.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // The key losing focus goes back to scale 1, and the next callback enlarges the
                // newly focused key to 1.1. Together they keep just one key enlarged.
                ViewAnimations.scaleView(itemView.findViewById(R.id.tv_char), 1f);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView.findViewById(R.id.tv_char), 1.1f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                LogUtils.d(new Object[]{"--onItemClick-" + position});
                // The key string is read from the item's text view rather than from
                // keys[position], so the listener receives exactly what is shown.
                ScaleTextView textView = (ScaleTextView) itemView.findViewById(R.id.tv_char);
                if (keyboardListener != null) {
                    LogUtils.d(new Object[]{"--onItemChildClick-" + textView.getText().toString()});
                    keyboardListener.onKeyPressed(textView.getText().toString());
                    // The toast sits inside the null check, so it appears only when a listener is
                    // set.
                    ToastUtils.showShort(textView.getText().toString());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the clear and delete buttons register this handler, so the cast holds. The listener
        // receives each button's label, so it must tell clear and delete apart by that text.
        ScaleButton scaleButton = (ScaleButton) v;
        if (keyboardListener != null) {
            keyboardListener.onKeyPressed(scaleButton.getText().toString());
        }
    }

    /**
     * Receives a single character for grid keys, or the button label for clear and delete.
     */
    public interface KeyboardListener {
        void onKeyPressed(String key);
    }

}
