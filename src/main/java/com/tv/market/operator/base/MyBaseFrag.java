/*
 * Base fragment that creates one LoadingDialog on the first getLoadingDialog call and reuses it
 * afterwards, and logs each incoming event's code before passing the event to the library
 * fragment.
 */
package com.tv.market.operator.base;

import android.app.Dialog;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.view.dialog.LoadingDialog;
import com.talratra.mybaselib.mvp.BaseFragment;
import com.talratra.mybaselib.mvp.Presenter;
import com.talratra.mybaselib.tag.TaggedValue;

public abstract class MyBaseFrag<P extends Presenter> extends BaseFragment<P> {
    private LoadingDialog loadingDialog;

    @Override
    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }

        return loadingDialog;
    }

    @Override
    public void onEventCome(TaggedValue event) {
        LogUtils.d( "--onEventCome:" + event.getCode());
        super.onEventCome(event);
    }
}
