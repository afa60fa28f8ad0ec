/*
 * Shows a two-button exit confirmation whose layout, message and button handling are set up once
 * in onCreate; subclasses supply onConfirm, which runs only after the confirm button has closed
 * the dialog, while cancel just closes it.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;

public abstract class ExitConfirmDialog extends Dialog implements View.OnClickListener{

    private String message;
    private int dialogType;//提示类型
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvMsg;

    public ExitConfirmDialog(Context context) {
        super(context, R.style.MyDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_game);
        initViews();
    }

    private void initViews() {

        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        tvMsg = findViewById(R.id.tv_msg);
        // Default focus goes to cancel; when dialogType is 8, cancel is hidden and focus moves to
        // confirm instead.
        btnCancel.requestFocus();
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (dialogType == 8) {
            btnCancel.setVisibility(View.GONE);
            btnConfirm.requestFocus();
        }
        // A null or empty message keeps whatever text the layout defines.
        if (!StringUtils.isEmpty(message)) tvMsg.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // Dismissing first means onConfirm runs with the dialog already closed.
                dismiss();
                onConfirm();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }

    }

    public abstract void onConfirm();
}
