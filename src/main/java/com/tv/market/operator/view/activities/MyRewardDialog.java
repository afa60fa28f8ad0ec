/*
 * Full-screen dialog, with a dim amount of 1, that lists reward records. onCreated first builds
 * the list, divider and adapter in setupWindow, then requests the records from OperatorService.
 * The callback either fills the adapter or replaces the data area with the empty view.
 */
package com.tv.market.operator.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tv.market.operator.R;
import com.tv.market.operator.adapter.MyRewardAdapter;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.RewardRecordBean;
import com.tv.market.operator.view.SimpleDividerDecoration;
import com.tv.market.operator.view.dialog.BaseDialog;

import java.util.List;

public class MyRewardDialog extends BaseDialog {


    @BindView(R.id.ll_data_view)
    LinearLayout llDataView;

    @BindView(R.id.ll_empty)
    LinearLayout llEmptyView;

    @BindView(R.id.rv_my_reward)
    RecyclerView rvReward;

    /**
     * Created in setupWindow and filled by the request callback through setNewData.
     */
    private MyRewardAdapter rewardAdapter;

    public MyRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_my_reward, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreated() {
        // Order matters: the request callback writes to rewardAdapter, which exists only after
        // setupWindow runs.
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

    @Override
    protected float getDimAmount() {
        // Overrides BaseDialog's dim amount with 1.
        return 1f;
    }

    private void setupWindow() {
        LinearLayoutManager mRewardList = new LinearLayoutManager(getContext());
        mRewardList.setOrientation(LinearLayoutManager.VERTICAL);
        rvReward.setLayoutManager(mRewardList);
        rvReward.setVisibility(View.VISIBLE);
        // Adds a SimpleDividerDecoration between rows, which the list in ActivityRewardDialog does
        // not have.
        rvReward.addItemDecoration(new SimpleDividerDecoration(getContext()));

        rewardAdapter = new MyRewardAdapter(R.layout.item_activity_my_reward);
        rvReward.setAdapter(rewardAdapter);
    }

    private void loadRewardRecords() {
        // Unlike ActivityRewardDialog, this passes no activity id; the request is sent with an
        // empty string.
        OperatorService.getInstance().fetchRewardRecords("",
                new RequestCallbacks.RewardRecordCallback() {
                    @Override
                    public void onSuccess(List<RewardRecordBean> rewardRecordBeans) {
                        // On null or empty data, llEmptyView is shown and llDataView is hidden, so
                        // only the empty state stays visible.
                        if (rewardRecordBeans != null && rewardRecordBeans.size() > 0) {
                            rewardAdapter.setNewData(rewardRecordBeans);
                        } else {
                            llEmptyView.setVisibility(View.VISIBLE);
                            llDataView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
