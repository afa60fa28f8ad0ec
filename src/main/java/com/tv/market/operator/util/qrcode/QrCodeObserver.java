/*
 * Base observer for the QR code API calls. Each item is taken as a BaseData response and routed by
 * its code to onSuccess or onFailure, which subclasses implement along with onSubscribe. Stream
 * errors also end in onFailure with the error message, so subclasses see a single failure path.
 */
package com.tv.market.operator.util.qrcode;

import com.allen.library.bean.BaseData;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.ui.activity.CloudGameActivity;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import io.reactivex.Observer;

public abstract class QrCodeObserver<T> implements Observer {


    @Override
    public void onNext(Object value) {
        onData((BaseData<T>) value);
    }

    public void onData(BaseData<T> value) {
        LogUtils.d(new Object[]{"--qr code QrCodeObserver->onNext"});
        dispatchCode(value);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d(new Object[]{"--qr code QrCodeObserver->onError"});
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
        LogUtils.d(new Object[]{"--qr code QrCodeObserver->onComplete"});
    }

    private void dispatchCode(BaseData<T> value) {

        // A null response is dropped without any callback.
        if (value != null) {
            int code = value.getCode();
            String msg = value.getMsg();
            // Only 10000 counts as success. 50000 to 50002 and 50039 go through onError, which
            // here is a direct method call ending in onFailure and doesn't end the stream. Every
            // other code, known or not, calls onFailure with the response text.
            if (code == 10000) {
                onSuccess(value.getData());
            } else if (code == 50000) {
                onError(new Throwable(value.toString()));
            } else if (code == 50001) {
                onError(new Throwable(value.toString()));
            } else if (code == 50002) {
                onError(new Throwable(value.toString()));
            } else if (code == 50003) {
                onFailure(value.toString());
            } else if (code == 50004) {
                onFailure(value.toString());
            } else if (code == 50005) {
                onFailure(value.toString());
            } else if (code == 50006) {
                onFailure(value.toString());
            } else if (code == 50007) {
                onFailure(value.toString());
            } else if (code == 50008) {
                onFailure(value.toString());
            } else if (code == 50009) {
                onFailure(value.toString());
            } else if (code == 50039) {
                onError(new Throwable(value.getMsg()));
            } else if (code == 50014) {
                // 50014 also signs the user out: it clears the current user and finishes the top
                // activity when its simple class name matches CloudGameActivity. It then posts a
                // TaggedValue of 100 on the event bus.
                onFailure(value.toString());
                // kick out account
                MyApp.getInstance().setUserInfo((UserInfo) null);
                //退出activity
                android.app.Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                if (topActivity != null && CloudGameActivity.class.getSimpleName().equals(topActivity.getClass().getSimpleName())) {
                    topActivity.finish();
                }
                EventBusUtil.post(new TaggedValue(100));
            } else {
                onFailure(value.toString());
            }
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String msg);

}
