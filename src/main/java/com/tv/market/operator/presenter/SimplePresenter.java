/*
 * A raw-typed AppPresenter that only passes its view to the base constructor.
 */
package com.tv.market.operator.presenter;

import com.tv.market.operator.base.AppPresenter;
import com.talratra.mybaselib.mvp.BaseView;

public class SimplePresenter extends AppPresenter {

    public SimplePresenter(BaseView view) {
        super(view);
    }
}
