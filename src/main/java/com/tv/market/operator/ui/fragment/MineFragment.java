/*
 * Shows the personal tab as three stacked one-item sections, each a MineAdapter with its own view
 * type, using the same layout as HotFragment. There is no presenter, and the list is built once in
 * initData. Bus codes 9 and 32 scroll the list back to the top, and hiding or showing the fragment
 * posts 34 or 33. Each onPause asks the first section to refresh.
 */
package com.tv.market.operator.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.VLayoutManager;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.MineAdapter;
import com.tv.market.operator.base.MyBaseFrag;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.LinkedList;
import java.util.List;

public class MineFragment extends MyBaseFrag {
    private DelegateAdapter delegateAdapter;
    @BindView(R.id.rv_game)
    TvRecyclerView rvGame;

    private int tabPosition;
    private List<DelegateAdapter.Adapter> adapters;

    public static MineFragment newInstance(int tabPosition) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putInt("tabPosition", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this fragment has no presenter to call.
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }

    /**
     * Posts 34 when the fragment becomes hidden and 33 when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.dTag(TAG,"--onHiddenChanged:"+hidden);
        EventBusUtil.post(new TaggedValue(hidden?34:33));
    }

    @Override
    protected void initData() {
        tabPosition = getArguments().getInt("tabPosition");
        setupRecyclerView();//设置recyclerview
    }

    /**
     * 设置recyclerview
     */
    private void setupRecyclerView() {
        delegateAdapter = new DelegateAdapter((VLayoutManager) rvGame.getLayoutManager(), true);
        rvGame.setAdapter(delegateAdapter);
        // Keeps the selected row centred while scrolling instead of using fixed edge offsets.
        rvGame.setSelectedItemAtCentered(true);

        adapters = new LinkedList<>();
        addAdapters();
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * The order matters here. The view type 1 adapter goes first, and onPause relies on that when
     * it reads adapters.get(0); types 2 and 3 follow. Each helper is a linear layout holding
     * exactly one item.
     */
    private void addAdapters() {
        com.alibaba.android.vlayout.layout.LinearLayoutHelper personCenterHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        personCenterHelper.setItemCount(1);
        MineAdapter personCenterAdapter = new MineAdapter(getActivity(), personCenterHelper, 1);
        personCenterAdapter.setViewType(1);
        adapters.add(personCenterAdapter);

        com.alibaba.android.vlayout.layout.LinearLayoutHelper historyHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        historyHelper.setItemCount(1);
        MineAdapter historyAdapter = new MineAdapter(getActivity(), historyHelper, 1);
        historyAdapter.setViewType(2);
        adapters.add(historyAdapter);

        com.alibaba.android.vlayout.layout.LinearLayoutHelper redeemHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        redeemHelper.setItemCount(1);
        MineAdapter redeemAdapter = new MineAdapter(getActivity(), redeemHelper, 1);
        redeemAdapter.setViewType(3);
        adapters.add(redeemAdapter);

    }

    /**
     * For code 9, it acts only when the value is this tab's position: it smooth-scrolls to the top
     * and posts 15, with no at-top check as in HotFragment. For code 32, it scrolls to the top
     * whatever the tab.
     */
    @Override
    protected void handleEvent(TaggedValue tv) {
        int code = tv.getCode();
        LogUtils.d("--mine-event::"+code);
        switch (code) {
            case 9:
                int position = (int) tv.getValue();
                LogUtils.d("--mine position:" + position+"--mine tabPosition:" + tabPosition);

                if (position != tabPosition) {
                    return;
                }
                //rvGame滚动到第一行
                rvGame.smoothScrollToPosition(0);
                EventBusUtil.post(new TaggedValue(15));

                break;
            case 32:
                rvGame.smoothScrollToPosition(0);

                break;
        }
    }

    /**
     * Refreshes the first section whenever the fragment pauses. The view type check confirms that
     * the section is the type 1 one.
     */
    @Override
    public void onPause() {
        super.onPause();
        MineAdapter mineAdapter = (MineAdapter) adapters.get(0);
        if (mineAdapter.getViewType()==1){
            mineAdapter.refreshView();
        }
    }

}
