/*
 * Builds a service-suspension notice whose views are bound in the constructor, so bindConfig can
 * fill in the title, message and time range before the dialog is shown.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tv.market.operator.R;
import com.tv.market.operator.entity.GameConfigBean;

public class StopServiceDialog extends Dialog{
    private Context context;
    private TextView titleView, msgView, timeView;

    public StopServiceDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_stop_service);
        titleView = findViewById(R.id.tv_title);
        msgView = findViewById(R.id.tv_msg);
        timeView = findViewById(R.id.tv_time);
    }

    public StopServiceDialog bindConfig(GameConfigBean configBean){
        // A null config leaves the layout's default texts; returning this allows chaining with
        // show, and the times are joined as "begin 到 end".
        if (configBean != null) {
            timeView.setText(configBean.getBeginTime() + " 到 " + configBean.getEndTime());
            msgView.setText(configBean.getDescription());
            titleView.setText(configBean.getTitle());
        }
        return this;
    }
}
