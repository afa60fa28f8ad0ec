// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): an observer
// of a raw string reply; a failed request reaches onError as JSON text {"code":..,"msg":..}.
package com.allen.library.observer;

import com.allen.library.interfaces.IStringSubscriber;
import com.allen.library.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class StringObserver implements Observer<String>, IStringSubscriber {

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(String data);

    protected boolean isHideToast() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(String s) {
        doOnNext(s);
    }

    @Override
    public void onError(Throwable e) {
        String msg = String.valueOf(e.getMessage());
        if (!isHideToast()) {
            ToastUtils.showToast(msg);
        }
        doOnError(DataObserver.errorText(e instanceof HttpException ? ((HttpException) e).code() : -1, msg));
    }

    @Override
    public void onComplete() {
        doOnCompleted();
    }

    @Override
    public void doOnSubscribe(Disposable disposable) {
    }

    @Override
    public void doOnNext(String json) {
        onSuccess(json);
    }

    @Override
    public void doOnError(String error) {
        onError(error);
    }

    @Override
    public void doOnCompleted() {
    }
}
