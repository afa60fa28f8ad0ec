/*
 * Collects either a mobile number of up to 11 digits or a 6-digit verification code from clicks on
 * a separate NumericKeyboardView. setKeyboardListener must be called to connect the two: each key
 * id becomes a digit, clear or backspace edit on the shared inputBuffer, the buffer is cut to the
 * mode's length, and the result is shown in the mobile EditText or spread over six code cells. In
 * mobile mode the listener from setOnCompleteListener is called on every key, so it must be set
 * before typing starts.
 */
package com.tv.market.operator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tv.market.operator.R;

public class LoginInputLayout extends RelativeLayout implements View.OnClickListener {


    private LinearLayout sendSmsLayout;
    private RelativeLayout inputMobileLayout;
    private EditText mobileInput;
    private TextView errorView;
    private Button sendAgainButton;
    private TextView[] codeViews;

    private StringBuffer inputBuffer;

    /**
     * Selects the key handler's branch: true caps at 11 and writes to mobileInput, false caps at 6
     * and fills the code cells.
     */
    private boolean mobileMode;

    private OnCompleteListener completeListener;

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }


    public LoginInputLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private Context context;

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_input, this);
        sendSmsLayout = (LinearLayout) view.findViewById(R.id.ll_send_sms);
        inputMobileLayout = (RelativeLayout) view.findViewById(R.id.rl_input_mobile);
        mobileInput = (EditText) view.findViewById(R.id.et_mobile);
        errorView = (TextView) view.findViewById(R.id.tv_error);
        sendAgainButton = (Button) view.findViewById(R.id.btn_send_again);
        sendAgainButton.setOnClickListener(this);
        codeViews = new TextView[6];
        codeViews[0] = (TextView) view.findViewById(R.id.tv_1);
        codeViews[1] = (TextView) view.findViewById(R.id.tv_2);
        codeViews[2] = (TextView) view.findViewById(R.id.tv_3);
        codeViews[3] = (TextView) view.findViewById(R.id.tv_4);
        codeViews[4] = (TextView) view.findViewById(R.id.tv_5);
        codeViews[5] = (TextView) view.findViewById(R.id.tv_6);

        // Hides the system soft keyboard for the mobile field; digits arrive only through the
        // keypad listener.
        KeyboardUtils.hideSoftInput(mobileInput);

        inputBuffer = new StringBuffer();
    }

    /**
     * 清除错误提示
     */
    public LoginInputLayout clearError() {
        // Returns this for chaining; INVISIBLE keeps the error line's space, so the layout does
        // not shift.
        errorView.setText("");
        errorView.setVisibility(View.INVISIBLE);
        return this;
    }


    public void setKeyboardListener(NumericKeyboardView view) {
        view.setOnClickNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyListener() {

            @Override
            public void onNumericKey(int keyId) {
                // Digits append, clear empties the buffer, delete drops the last digit and does
                // nothing when empty; any other id leaves the buffer unchanged.
                switch (keyId) {
                    case R.id.btn_0:
                        inputBuffer.append("0");
                        break;
                    case R.id.btn_1:
                        inputBuffer.append("1");
                        break;
                    case R.id.btn_2:
                        inputBuffer.append("2");
                        break;
                    case R.id.btn_3:
                        inputBuffer.append("3");
                        break;
                    case R.id.btn_4:
                        inputBuffer.append("4");
                        break;
                    case R.id.btn_5:
                        inputBuffer.append("5");
                        break;
                    case R.id.btn_6:
                        inputBuffer.append("6");
                        break;
                    case R.id.btn_7:
                        inputBuffer.append("7");
                        break;
                    case R.id.btn_8:
                        inputBuffer.append("8");
                        break;
                    case R.id.btn_9:
                        inputBuffer.append("9");
                        break;
                    case R.id.btn_clear:
                        inputBuffer.delete(0, inputBuffer.length());
                        break;
                    case R.id.btn_delete:
                        if (inputBuffer.length() > 0) {
                            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                        }
                        break;
                }
                // Every key press hides the previous error, even one that changes nothing.
                clearError();
                if (mobileMode) {
                    // The digit was appended before this cap, so a twelfth press is dropped: 11
                    // digits plus one gives 12, and delete(11, 12) restores the 11.
                    if (inputBuffer.length() >= 11) {
                        inputBuffer.delete(11, inputBuffer.length());
                    }
                    mobileInput.setText(inputBuffer);
                    // Called on every key, not only at 11 digits, so the listener also receives
                    // partial numbers and an empty string after clear.
                    completeListener.onComplete(inputBuffer.toString());
                } else {
                    if (inputBuffer.length() >= 6) {
                        inputBuffer.delete(6, inputBuffer.length());
                    }
                    renderCode(inputBuffer);
                }
            }
        });
    }

    /**
     * 渲染验证码
     */
    private void renderCode(StringBuffer buffer) {
        // Blanks all cells first so a backspace or clear empties cells past the new length, then
        // fills cells 0 to length - 1; the caller's cap of 6 keeps the index within the array.
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i].setText("");
        }
        for (int i = 0, length = buffer.length(); i < length; i++) {
            codeViews[i].setText(Character.toString(buffer.charAt(i)));
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    public interface OnCompleteListener {
        void onComplete(String pn);
    }


}
