package com.talratra.mybaselib.mvp;

import android.app.Dialog;
import android.content.Context;

/**
 * What every screen offers its presenter.
 */
public interface BaseView {

    Context getContext();

    /**
     * Shown while a request runs; may be null.
     */
    Dialog getLoadingDialog();

    /**
     * The server answered -100: the sign-in token is no longer valid.
     */
    void onTokenInvalid();

    void showErrorView();
}
