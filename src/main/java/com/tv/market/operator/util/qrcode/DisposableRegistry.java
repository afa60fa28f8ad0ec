/*
 * Process-wide map from string tags to RxJava subscriptions. Each subscription is also added to
 * one CompositeDisposable, so all of them can be disposed together.
 */
package com.tv.market.operator.util.qrcode;

import java.util.HashMap;

/**
 * 按tag持有Disposable对象，在生命周期结束的时候统一注销。
 */
public class DisposableRegistry {

    private static DisposableRegistry instance;

    // 每个请求tag对应一个请求observerable接口
    private HashMap<String, io.reactivex.disposables.Disposable> requests = new HashMap<>();
    // 存储所有请求的observerable，方便统一在销毁时候，释放所有请求
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private DisposableRegistry() {

    }

    public static DisposableRegistry getInstance() {
        if (instance == null) {
            instance = new DisposableRegistry();
        }
        return instance;
    }

    public void put(String tag, io.reactivex.disposables.Disposable disposable) {

        // Replacing a tag drops only the map entry; the earlier subscription stays in the
        // composite until cancelAll or destroy.
        if (requests.containsKey(tag)) {
            requests.remove(tag);
        }
        requests.put(tag, disposable);
        disposables.add(disposable);
    }

    public io.reactivex.disposables.Disposable get(String tag) {
        return requests.get(tag);
    }

    /**
     * CompositeDisposable.remove disposes the subscription, but the map entry stays. get still
     * returns it, so callers test isDisposed, as QrCodeManager.isRequesting does.
     */
    public void cancel(String tag) {
        io.reactivex.disposables.Disposable disposable = requests.get(tag);
        if (disposable == null) {
            return;
        }
        disposables.remove(disposable);
    }

    public void cancelAll() {
        requests.clear();
        disposables.clear();
    }

    /**
     * Disposing leaves the composite unusable, so the singleton is dropped and the next
     * getInstance builds a fresh registry.
     */
    public void destroy() {
        requests.clear();
        requests = null;
        disposables.clear();
        disposables.dispose();
        disposables = null;
        instance = null;
    }

}
