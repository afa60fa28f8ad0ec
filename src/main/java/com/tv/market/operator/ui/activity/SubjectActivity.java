/*
 * Shows a subject page whose layout depends on the loaded data. initArguments reads the topic id
 * and the tab position id, initData asks SubjectPresenter to load the topic, and the presenter
 * answers through showSubject or showErrorView. Style type 7 attaches Subject1Fragment and reveals
 * the open-VIP entry, style 8 attaches Subject2Fragment, and any other style only shows a toast.
 * Tagged events received in handleEvent update the status bar's VIP state and user info.
 */
package com.tv.market.operator.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.presenter.SubjectPresenter;
import com.tv.market.operator.mvp.view.SubjectView;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.ui.fragment.Subject1Fragment;
import com.tv.market.operator.ui.fragment.Subject2Fragment;
import com.tv.market.operator.view.ErrorView;
import com.tv.market.operator.view.StatusBar;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.mvp.BasePresenter;

public class SubjectActivity extends MyBaseActivity implements SubjectView {
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.status_bar)
    StatusBar mStatusBar;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;


    /**
     * Read from the key_topic_id extra, which gives 0 when the extra is absent. It is sent to the
     * presenter as its decimal string, so 42 becomes "42".
     */
    private int topicId;
    private String tabPosId;
    private Subject1Fragment subject1Fragment;
    private Subject2Fragment subject2Fragment;
    private ErrorView errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initArguments(Bundle bundle) {
        topicId = bundle.getInt("key_topic_id");
        tabPosId = bundle.getString("key_tabPos_id");
    }

    /**
     * Overridable factory. It must return a SubjectPresenter because initData and the reload path
     * both cast presenter to that type.
     */
    protected SubjectPresenter newPresenter() {
        return new SubjectPresenter(this);
    }

    @Override
    protected void initData() {
        // The open-VIP entry starts hidden and is shown again only for style type 7 or on event
        // 17.
        mStatusBar.setOpenVipVisibility(View.INVISIBLE);
        ((SubjectPresenter) presenter).loadSubject(topicId + "");
        mStatusBar.refreshUserInfo();
    }

    private void addFragment(int resId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses add, not replace, so each call puts another fragment into the container.
        fragmentTransaction.add(resId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void showSubject(SubjectBean bean) {
        if (bean.getStyleType() == 7) {
            subject1Fragment = Subject1Fragment.newInstance(bean, topicId, tabPosId);
            addFragment(R.id.container, subject1Fragment);
            mStatusBar.setOpenVipVisibility(View.VISIBLE);

        } else if (bean.getStyleType() == 8) {
            subject2Fragment = Subject2Fragment.newInstance(bean, topicId, tabPosId);
            addFragment(R.id.container, subject2Fragment);

        } else {
            // The toast names the unsupported style type. No fragment is attached, so the
            // container stays empty.
            ToastUtils.showShort(bean.getStyleType() + "专题暂未配置");
        }
    }

    @Override
    public void showErrorView() {
        // At most one error view exists at a time; a repeat failure while it is shown is only
        // logged.
        if (errorView == null) {
            errorView = new ErrorView(SubjectActivity.this) {
                @Override
                public void onReload() {
                    // The view is removed and the field cleared before reloading, so a failure of
                    // the new load can add a fresh error view.
                    rlContainer.removeView(errorView);
                    errorView = null;
                    ((SubjectPresenter) SubjectActivity.this.presenter).loadSubject(String.valueOf(topicId));
                }
            };
            rlContainer.addView(errorView);
        } else {
            LogUtils.dTag(TAG, new Object[]{"--error view is showing--"});
        }
    }

    @Override
    protected void handleEvent(TaggedValue event) {
        int tag = event.getCode();
        switch (tag) {
            case 17:
                mStatusBar.setOpenVipVisibility(View.VISIBLE);
                break;
            case 21:
                mStatusBar.updateVipState(1);
                break;
            case 22:
                mStatusBar.updateVipState(0);
                break;
            case 23:
                // Event 23 carries the VIP state as its value, whereas 21 and 22 fix it at 1 and
                // 0. The bar then refreshes user info with animation turned off.
                int vipState = (int) event.getValue();
                mStatusBar.updateVipState(vipState);
                mStatusBar.setAnimateEnabled(false).refreshUserInfo();
                break;
            case 25:
                mStatusBar.setAnimateEnabled(false).refreshUserInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the status bar's timer once the activity is destroyed.
        mStatusBar.cancelTimer();
    }
}
