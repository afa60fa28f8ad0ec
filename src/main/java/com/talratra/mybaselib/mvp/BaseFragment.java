package com.talratra.mybaselib.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId(), binds its views, creates and starts the presenter, then runs
 * initArguments, initView, initData and initEvents; onLazyLoad runs on the first visible resume.
 * Registered on the event bus while it lives; every TaggedValue goes to onEventCome, which by
 * default hands it to handleEvent.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment implements BaseView {

    protected String TAG = getClass().getSimpleName();
    protected P presenter;
    protected Context context;
    private Unbinder unbinder;
    private boolean lazyLoaded;

    protected abstract Presenter createPresenter();

    protected abstract int getLayoutId();

    protected void initArguments(Bundle arguments) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    protected void onLazyLoad() {
    }

    protected void handleEvent(TaggedValue event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCome(TaggedValue event) {
        handleEvent(event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detach();
        }
        unbinder = ButterKnife.bind(this, view);
        presenter = (P) createPresenter();
        if (presenter != null) {
            presenter.start();
        }
        if (getArguments() != null) {
            initArguments(getArguments());
        }
        initView();
        initData();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /** Unbinds here, not in onDestroyView: the views leave the window, and lose their focus, after that. */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBusUtil.unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Left to the hosting screen when it is a BaseView itself.
     */
    @Override
    public void onTokenInvalid() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).onTokenInvalid();
        }
    }

    @Override
    public void showErrorView() {
    }
}
