/*
 * Full-screen dialog that shows the reward records for one activity over an optional background
 * image. Callers chain setImageUrl and setActivityId before the dialog is created. onCreated then
 * loads the image, builds the list and adapter in setupWindow, and requests the records from
 * OperatorService. The request callback either fills the adapter or shows the empty view.
 */
package com.tv.market.operator.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.RewardAdapter;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.RewardRecordBean;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.view.dialog.BaseDialog;

import java.util.List;

/**
 * 活动奖励对话框
 * widthMatchParent，有背景图片的对话框
 **/
public class ActivityRewardDialog extends BaseDialog {

    @BindView(R.id.iv_activity_dialog_bg)
    ImageView ivDialogBg;

    @BindView(R.id.ll_empty)
    LinearLayout llEmptyView;

    @BindView(R.id.rv_reward)
    RecyclerView rvReward;

    /**
     * Read only in onCreated, so it must be set before creation to take effect; a null or empty
     * value skips the image load.
     */
    private String imageUrl;

    /**
     * Sent as a string to fetchRewardRecords; it stays 0 if setActivityId is never called.
     */
    private int activityId;

    private RewardAdapter rewardAdapter;

    public ActivityRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_activity_reward, null);
    }

    @Override
    protected void bindViews(View view) {
        // Binds against the dialog itself rather than the passed view, filling the three @BindView
        // fields through ActivityRewardDialog_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreated() {
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImageWithPlaceholder(getContext(), imageUrl, ivDialogBg,
                    0);
        }
        // Must run before loadRewardRecords, because the request callback uses rewardAdapter,
        // which setupWindow creates.
        setupWindow();

        loadRewardRecords();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    private void setupWindow() {
        LinearLayoutManager mRewardList = new LinearLayoutManager(getContext());
        mRewardList.setOrientation(LinearLayoutManager.VERTICAL);
        rvReward.setLayoutManager(mRewardList);
        rvReward.setVisibility(View.VISIBLE);

        rewardAdapter = new RewardAdapter(R.layout.item_activity_reward);
        rvReward.setAdapter(rewardAdapter);
    }

    public ActivityRewardDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ActivityRewardDialog setActivityId(int activityId) {
        this.activityId = activityId;
        return this;
    }

    private void loadRewardRecords() {
        OperatorService.getInstance().fetchRewardRecords(String.valueOf(activityId),
                new RequestCallbacks.RewardRecordCallback() {
                    @Override
                    public void onSuccess(List<RewardRecordBean> rewardRecordBeans) {
                        // A null or empty result leaves the list empty and shows llEmptyView;
                        // rvReward stays visible.
                        if (rewardRecordBeans != null && rewardRecordBeans.size() > 0) {
                            rewardAdapter.setNewData(rewardRecordBeans);
                        } else {
                            llEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
