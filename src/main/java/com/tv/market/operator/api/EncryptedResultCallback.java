package com.tv.market.operator.api;

import com.allen.library.observer.StringObserver;

/**
 * The app's observer of raw-text API replies. Every hook is optional; a failed request reaches
 * onError and then onFailure.
 */
public class EncryptedResultCallback extends StringObserver {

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
