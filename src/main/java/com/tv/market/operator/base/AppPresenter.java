/*
 * Base presenter that binds a view through the library BasePresenter and passes each showMessage
 * call's arguments unchanged to EventReporter.reportEvent.
 */
package com.tv.market.operator.base;

import com.tv.market.operator.util.EventReporter;
import com.talratra.mybaselib.mvp.BaseView;
import com.talratra.mybaselib.mvp.BasePresenter;

public abstract class AppPresenter<V extends BaseView> extends BasePresenter<V> {

    public AppPresenter(V baseView) {
        super(baseView);
    }

    public void showMessage(String category, String action, String label, String... extras) {
        EventReporter.reportEvent(category, action, label, extras);
    }
}
