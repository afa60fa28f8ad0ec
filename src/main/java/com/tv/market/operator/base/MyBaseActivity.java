package com.tv.market.operator.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.mvp.BaseView;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets getLayoutId(), binds its views, creates and starts the presenter, then
 * runs initArguments (with the intent's extras), initView and initData. Registered on the event bus
 * while it lives; every TaggedValue goes to onEventCome and to handleEvent.
 * The ad and overlay hooks answer for an ad service that shows no splash ad and, as its idle ad,
 * a plain stand-in.
 */
public abstract class MyBaseActivity extends FragmentActivity implements BaseView {

    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected BasePresenter presenter;
    protected int pageType;
    protected int pageId;
    protected int titleResId;
    protected int screenFlag;
    private LoadingDialog loadingDialog;
    private boolean idleAdShowing;

    protected abstract int getLayoutId();

    protected BasePresenter createPresenter() {
        return null;
    }

    protected int getPageType() {
        return pageType;
    }

    protected int getPageId() {
        return pageId;
    }

    protected int getTitleResId() {
        return titleResId;
    }

    protected int getScreenFlag() {
        return screenFlag;
    }

    protected void initArguments(Bundle arguments) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.start();
        }
        EventBusUtil.register(this);
        Bundle extras = getIntent().getExtras();
        initArguments(extras != null ? extras : new Bundle());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaggedValue(TaggedValue event) {
        onEventCome(event);
        handleEvent(event);
    }

    public void onEventCome(TaggedValue event) {
    }

    protected void handleEvent(TaggedValue event) {
    }

    /**
     * Sizes given in design points (AdaptScreenUtils.pt2Px) are laid out for a screen 1920 points wide.
     */
    @Override
    public Resources getResources() {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    /**
     * The sign-in is no longer valid: the user is signed out.
     */
    @Override
    public void onTokenInvalid() {
        MyApp.getInstance().setUserInfo(null);
    }

    @Override
    public void showErrorView() {
    }

    /**
     * Asks the ad service for a splash ad; true when one shows. No ad service here.
     */
    public boolean showAd(ViewGroup container) {
        return false;
    }

    public void showAd() {
    }

    public void hideAd() {
    }

    /**
     * The ad service's stand-in for the idle ad: a plain one, the screen's own showAd cover, until
     * the next key.
     */
    public void loadIdleAd(ViewGroup container) {
        idleAdShowing = true;
        showAd();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (idleAdShowing && event.getAction() == KeyEvent.ACTION_UP) {
            idleAdShowing = false;
            hideAd();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onAdShow() {
    }

    public void onAdClose() {
    }

    public void onAdError(String msg) {
    }

    public void onAdClosed(String error) {
    }

    /**
     * True when the overlay service covers the screen; playback then waits for onBlockDismissed or
     * onBlockSkipped. No overlay service here.
     */
    public boolean hasBlockingView(ViewGroup container) {
        return false;
    }

    public void onBlockDismissed() {
    }

    public void onBlockSkipped(String message) {
    }

    public void onStrategyRefresh(int strategyValue) {
    }
}
