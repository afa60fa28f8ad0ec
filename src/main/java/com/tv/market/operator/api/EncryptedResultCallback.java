package com.tv.market.operator.api;

import com.allen.library.observer.StringObserver;
import com.allen.library.utils.ToastUtils;
import com.talratra.mybaselib.util.JsonUtil;

/**
 * The app's observer of raw-text API replies. Every hook is optional; a reply whose code is not
 * 10000, like a failed request, reaches onError (as the reply text, with its "code" and "msg") and
 * then onFailure.
 */
public class EncryptedResultCallback extends StringObserver {

    @Override
    public void doOnNext(String json) {
        if (JsonUtil.getInt(json, "code") == 10000) {
            onSuccess(json);
            return;
        }
        if (!isHideToast()) {
            ToastUtils.showToast(JsonUtil.getString(json, "msg"));
        }
        doOnError(json);
    }

    @Override
    protected void onSuccess(String data) {
    }

    @Override
    protected void onError(String errorMsg) {
        onFailure(errorMsg);
    }

    protected void onFailure(String errorMsg) {
    }
}
