/*
 * Callback contract for a data request: subscription handle, each wrapped BaseData result, an
 * error message, and completion.
 */
package com.allen.library.interfaces;

import com.allen.library.bean.BaseData;

import io.reactivex.disposables.Disposable;

/**
 * 数据接口
 */
public interface IDataSubscriber<T> {
    void doOnSubscribe(Disposable disposable);
    void doOnNext(BaseData<T> data);
    void doOnError(String message);
    void doOnCompleted();
}
