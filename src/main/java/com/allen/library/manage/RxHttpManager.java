/*
 * Process-wide registry that groups RxJava Disposables by an arbitrary tag, so requests tied to
 * one owner can be cancelled together. get() lazily creates the single instance with
 * double-checked locking. add() files each Disposable under its tag in a CompositeDisposable, and
 * cancel() or cancelAll() dispose those groups and drop them from the map. remove() only forgets a
 * tag without disposing anything, so its subscriptions keep running.
 */
package com.allen.library.manage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 统一管理 Subscribers
 * 接口请求 Rx 管理
 */
public class RxHttpManager implements IRxHttpManager<Object> {

    /**
     * volatile so the double-checked read in get() never sees a partly built instance.
     */
    private static volatile RxHttpManager mInstance;
    /**
     * One CompositeDisposable per tag; keys are matched by the tag's equals/hashCode.
     */
    private HashMap<Object, CompositeDisposable> mMaps = new HashMap<>();

    public static RxHttpManager get() {
        if (mInstance == null) {
            synchronized (RxHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new RxHttpManager();
                }
            }
        }
        return mInstance;
    }

    private RxHttpManager() {
    }

    @Override
    public void add(Object tag, Disposable disposable) {
        // 传进来的 key 如果为 null， 就直接 return 了，不进行操作
        if (tag == null) {
            return;
        }
        // 取出这个 key 对应的 CompositeDisposable
        CompositeDisposable disposables = mMaps.get(tag);
        // 若没有就新建一个并放入 map，若有就直接把 disposable 加进去
        if (disposables == null) {
            disposables = new CompositeDisposable();
            disposables.add(disposable);
            mMaps.put(tag, disposables);

        } else {
            disposables.add(disposable);
        }
    }

    @Override
    public void remove(Object tag) {
        if (tag == null) {
            return;
        }
        if (mMaps.isEmpty()) {
            return;
        }

        // Dropping the entry does not dispose its CompositeDisposable; use cancel() to stop the
        // work.
        mMaps.remove(tag);
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        if (mMaps.isEmpty()) {
            return;
        }
        if (mMaps.get(tag) == null) {
            return;
        }

        // A group that is already disposed is left in the map rather than removed.
        if (!mMaps.get(tag).isDisposed()) {
            mMaps.get(tag).dispose();
            mMaps.remove(tag);
        }
    }

    @Override
    public void cancel(Object... tag) {
        if (tag == null) {
            return;
        }
        // Each tag goes through the single-tag cancel, so null or unknown tags are skipped one by
        // one.
        for (Object t : tag) {
            cancel(t);
        }
    }

    @Override
    public void cancelAll() {
        if (mMaps.isEmpty()){
            return;
        }
        Iterator<Map.Entry<Object, CompositeDisposable>> iterator = mMaps.entrySet().iterator();
        // 遍历所有保存的订阅，取消尚未取消的并移除
        while (iterator.hasNext()) {
            Map.Entry<Object, CompositeDisposable> entry = iterator.next();
            CompositeDisposable value = entry.getValue();
            if (value == null || value.isDisposed()) {
                continue;
            }
            value.dispose();
            iterator.remove();
        }

    }
}
