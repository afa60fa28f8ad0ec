package com.talratra.mybaselib.mvp;

/**
 * A screen's presenter: started when its view is created, detached when the view goes away.
 */
public interface Presenter {

    void start();

    void detach();
}
