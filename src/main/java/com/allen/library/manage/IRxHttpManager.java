package com.allen.library.manage;

import io.reactivex.disposables.Disposable;

/**
 * type parameters: <T> 作为 key 的 tag 的类型
 */
public interface IRxHttpManager<T> {
    /**
     * 向容器中添加新的对象
     * @param tag 这里是 HashMap 对象中的 key
     * @param disposable 要加入该 tag 对应容器的 Disposable
     */
    void add(T tag, Disposable disposable);

    /**
     * 在容器中移除这个对象
     * @param tag 这里是 HashMap 对象中的 key
     */
    void remove(T tag);

    /**
     * 在容器中取消这个对象
     * @param tag 这里是 HashMap 对象中的 key
     */
    void cancel(T tag);

    /**
     * 在容器中取消这些对象
     * @param tag 这里是 HashMap 对象中的 key
     */
    void cancel(T... tag);

    /**
     * 取消全部对象
     */
    void cancelAll();
}
