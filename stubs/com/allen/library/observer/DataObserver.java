// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): an observer
// of a BaseData reply that hands code 10000's data to onSuccess and anything else, as JSON text
// {"code":..,"msg":..}, to onError; requests with a tag can be cancelled by RxHttpUtils.cancel.
package com.allen.library.observer;

import com.allen.library.bean.BaseData;
import com.allen.library.interfaces.IDataSubscriber;
import com.allen.library.manage.RxHttpManager;
import com.allen.library.utils.ToastUtils;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class DataObserver<T> implements Observer<BaseData<T>>, IDataSubscriber<T> {

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(T data);

    protected String setTag() {
        return null;
    }

    protected boolean isHideToast() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(BaseData<T> data) {
        doOnNext(data);
    }

    @Override
    public void onError(Throwable e) {
        fail(e instanceof HttpException ? ((HttpException) e).code() : -1, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        doOnCompleted();
    }

    @Override
    public void doOnSubscribe(Disposable disposable) {
        RxHttpManager.get().add(setTag(), disposable);
    }

    @Override
    public void doOnNext(BaseData<T> data) {
        if (data.getCode() == 10000) {
            onSuccess(data.getData());
        } else {
            fail(data.getCode(), data.getMsg());
        }
    }

    @Override
    public void doOnError(String errorMsg) {
        onError(errorMsg);
    }

    @Override
    public void doOnCompleted() {
    }

    private void fail(int code, String msg) {
        if (!isHideToast()) {
            ToastUtils.showToast(msg);
        }
        doOnError(errorText(code, msg));
    }

    static String errorText(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        return error.toString();
    }
}
