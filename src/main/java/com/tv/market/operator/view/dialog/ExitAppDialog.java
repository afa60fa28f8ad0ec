/*
 * Full-screen exit prompt whose title, message and poster come from the app's InitBean when one is
 * loaded; otherwise the layout's own content stays. onCreate inflates the layout, fills the window
 * and wires both buttons to onClick. show then moves focus to the confirm button.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.util.ImageLoader;

/**
 * Full-screen exit confirmation. Confirm dismisses and then calls AppUtils.exitApp(). Cancel only dismisses.
 */
public class ExitAppDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private ImageView posterView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Context that ImageLoader uses to fetch the poster.
     */
    private Context context;

    public ExitAppDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_app);
        initViews();
    }

    private void initViews() {
        // Set after setContentView, so the window fills the screen whatever size the theme gives.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        posterView = (ImageView) findViewById(R.id.iv_game_poster);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_msg);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        fillContent();
    }

    private void fillContent() {
        // When no InitBean is loaded, the layout's default texts and image remain in place.
        if (null != MyApp.getInstance().getInitBean()) {
            titleView.setText(MyApp.getInstance().getInitBean().getReConfirmExitTitle());
            messageView.setText(MyApp.getInstance().getInitBean().getReConfirmExitContent());
            ImageLoader.loadImage(context, MyApp.getInstance().getInitBean().getReConfirmExitImgUrl(), posterView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
            }
            break;
            case R.id.btn_confirm: {
                dismiss();
                AppUtils.exitApp();
            }
            break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The views exist only after the first super.show() has run onCreate, so the focus request
        // must come after that call or confirmButton would still be null.
        confirmButton.requestFocus();
    }
}
