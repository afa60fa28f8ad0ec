/*
 * Same four-step callback contract, but results arrive as raw JSON strings and errors as text.
 */
package com.allen.library.interfaces;

import io.reactivex.disposables.Disposable;

/**
 * 字符串接口
 */
public interface IStringSubscriber {
    void doOnSubscribe(Disposable disposable);
    void doOnNext(String json);
    void doOnError(String error);
    void doOnCompleted();
}
