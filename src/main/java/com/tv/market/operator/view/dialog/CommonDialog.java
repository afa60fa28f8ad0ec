/*
 * Builds a dialog with a title, a message and up to two buttons through a Builder, copying the
 * builder's values into the dialog when it is built. onCreate inflates the layout, sets a 0.2 dim
 * and shows only the parts whose text is non-empty. Initial focus moves to confirm when cancel is
 * hidden. Either button dismisses the dialog and then calls its listener, if one was given.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.talratra.mybaselib.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Called after the cancel button has dismissed the dialog; it is not called when the dialog is
     * cancelled by the back key or an outside touch.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Called after the confirm button has dismissed the dialog.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    private CancelListener cancelListener;
    private ConfirmListener confirmListener;
    private Button cancelButton;
    private Button confirmButton;
    private TextView messageView;
    private TextView titleView;

    private int resultCode = -1;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    /**
     * Always overwritten from the builder, whose flag defaults to false, so a dialog is not
     * cancelable unless setCancelable2(true) was called.
     */
    private boolean cancelable = true;

    /**
     * Private, so dialogs come only from Builder.build; setter calls on the builder after build do
     * not change a dialog already built.
     */
    private CommonDialog(Builder builder) {
        super(builder.context, R.style.MCommonDialog);
        title = builder.title;
        message = builder.message;
        cancelText = builder.cancelText;
        confirmText = builder.confirmText;
        cancelable = builder.cancelable;
        cancelListener = builder.cancelListener;
        confirmListener = builder.confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        getWindow().setDimAmount(0.2f);
        initViews();
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        messageView = (TextView) findViewById(R.id.tv_msg);
        titleView = (TextView) findViewById(R.id.tv_title);
        //默认焦点放在取消按钮上
        cancelButton.requestFocus();
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A null or empty text hides its view, so a dialog given only a message has no title row.
        if (!StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            //如果已经隐藏取消按钮，默认焦点放到确定按钮上
            cancelButton.setVisibility(View.GONE);
            confirmButton.requestFocus();
        }
        // If both button texts are empty, both buttons end up hidden.
        if (!StringUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        // Applied after the views are set up; false blocks cancelling by both the back key and an
        // outside touch.
        setCancelable(cancelable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Dismissing first means a listener that opens another dialog does so after this one
            // has closed.
            dismiss();
            if (null != confirmListener)
                confirmListener.onConfirm();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
            if (null != cancelListener)
                cancelListener.onCancel();
        }
    }

    public final static class Builder {
        private Context context;
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        /**
         * Stays false unless setCancelable2 is called.
         */
        private boolean cancelable;
        private CancelListener cancelListener;
        private ConfirmListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
