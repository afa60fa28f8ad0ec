/*
 * Keeps the presenter's view until detach nulls it.
 */
package com.talratra.mybaselib.mvp;

public class BasePresenter<V extends BaseView> implements Presenter {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void detach() {
        // From here on, view reads null.
        view = null;
    }
}
