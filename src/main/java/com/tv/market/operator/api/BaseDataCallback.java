package com.tv.market.operator.api;

import com.allen.library.observer.DataObserver;

/**
 * The app's observer of typed API replies: onSuccess gets the data of a code-10000 reply, onError
 * the error as JSON text with its "code" (-100 = token invalid).
 */
public abstract class BaseDataCallback<T> extends DataObserver<T> {
}
