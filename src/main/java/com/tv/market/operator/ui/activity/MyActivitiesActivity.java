/*
 * Shows the user's activity list in a TV grid. The activities come from
 * ActivityPushHelper.getActivityPushList(0), are sorted by status and are handed to
 * MyActivityAdapter. Focus changes scale an item and toggle its icon background. A click either
 * shows an ended message or opens ActivitiesDetailActivity with the item's id, its end time and a
 * source type of 0. The reward button opens MyRewardDialog, and no presenter is used, so all
 * loading happens in initData.
 */
package com.tv.market.operator.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.MyActivityAdapter;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.view.activities.ActivityPushHelper;
import com.tv.market.operator.view.activities.MyRewardDialog;
import com.talratra.mybaselib.mvp.BasePresenter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MyActivitiesActivity extends MyBaseActivity {
    @BindView(R.id.rv_activity)
    TvRecyclerView tvRecyclerView;
    @BindView(R.id.reward)
    Button rewardButton;
    /**
     * Created only when there are activities to show; it stays null when the list is null or
     * empty.
     */
    private MyActivityAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_activities;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    /**
     * Returning null means this screen runs without a presenter; nothing in this class reads one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }



    @Override
    protected void initData() {
        loadActivities();
    }

    @OnClick(R.id.reward)
    void onClickReward() {
        new MyRewardDialog(this).show();
    }

    private void loadActivities(){
        final List<ActivitiesPushBean> activities = ActivityPushHelper.getActivityPushList(0);
        // On a null or empty list nothing is wired up: no item listener and no adapter are set, so
        // the grid stays empty.
        if(activities == null || activities.isEmpty()){
            return;
        }
        // Sorts in place by ascending activity status, so statuses 2, 0, 1 end up as 0, 1, 2, and
        // equal statuses keep their source order because the sort is stable. The same list object
        // is later given to the adapter and read in onItemClick, which keeps click positions
        // aligned with the items drawn.
        Collections.sort(activities, new Comparator<ActivitiesPushBean>() {
            @Override
            public int compare(ActivitiesPushBean o1, ActivitiesPushBean o2) {
                return compareByStatus(o1, o2);
            }

            public int compareByStatus(ActivitiesPushBean o1, ActivitiesPushBean o2) {
                return o1.getActivityStatus().compareTo(o2.getActivityStatus());
            }
        });
        tvRecyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Undoes what onItemSelected applies: the item goes back to normal scale and its
                // icon background is hidden.
                ViewAnimations.scaleView(itemView,1f);
                itemView.findViewById(R.id.iv_icon_bg).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView,1.1f);
                itemView.findViewById(R.id.iv_icon_bg).setVisibility(View.VISIBLE);
            }

            //点击item
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                ActivitiesPushBean activitiesPushBean = activities.get(position);
                // Status 2 only shows the activity_is_end message and does not open the detail
                // screen.
                if(activitiesPushBean.getActivityStatus() == 2){
                    ToastUtils.showShort(StringUtils.getString(R.string.activity_is_end));
                }else {
                    EventReporter.reportEvent("A1501", "1", "", "0");
                    Bundle bundle = new Bundle();
                    bundle.putInt("activities_id", activitiesPushBean.getId());
                    Date endDate = activitiesPushBean.getActivityEndDate();
                    // A missing end date leaves the expiry key out of the bundle instead of
                    // writing any value for it.
                    if (endDate != null) {
                        bundle.putLong("activities_expiry_Date", endDate.getTime());
                    }
                    bundle.putInt("activities_from_type", 0);
                    ActivityUtils.startActivity(bundle, ActivitiesDetailActivity.class);
                }

            }
        });
        adapter = new MyActivityAdapter(R.layout.item_my_activity, activities);
        // 设置行与行之间的间距和列与列之间的间距
        tvRecyclerView.setSpacingWithMargins(AdaptScreenUtils.pt2Px(52f), AdaptScreenUtils.pt2Px(52f));
        tvRecyclerView.setAdapter(adapter);
        tvRecyclerView.setSelection(0); //选中
    }
}
