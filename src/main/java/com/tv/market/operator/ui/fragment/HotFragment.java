/*
 * Shows one home tab's catalogue as a sectioned TV grid. initData reads the tab's position and id,
 * installs an empty DelegateAdapter on the recycler view, then asks TopicPresenter for the tab's
 * topics and reports A0100. When the presenter calls showPagesAndTopics, each PageInfo becomes one
 * or more sub-adapters whose layout depends on its styleType, and the whole list is installed in
 * the DelegateAdapter. Focus callbacks restyle and scale the current card, and clicks open a game
 * detail or subject screen. Border keys and bus event 9 coordinate with the surrounding tab bar.
 */
package com.tv.market.operator.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.VLayoutManager;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.AboutAdapter;
import com.tv.market.operator.adapter.SubAdapter;
import com.tv.market.operator.adapter.TitleAdapter;
import com.tv.market.operator.base.MyBaseFrag;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.presenter.TopicPresenter;
import com.tv.market.operator.mvp.view.PageListView;
import com.tv.market.operator.ui.activity.GameDetailActivity;
import com.tv.market.operator.ui.activity.SubjectActivity;
import com.tv.market.operator.util.ViewAnimations;
import com.tv.market.operator.view.OnePlusNLayoutHelper;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HotFragment extends MyBaseFrag implements PageListView {
    private DelegateAdapter delegateAdapter;
    @BindView(R.id.rv_game)
    TvRecyclerView rvGame;

    /**
     * Position of this tab in the host's tab row. It is compared with the value of bus event 9 and
     * joined with tabId into the "position-id" string sent to detail screens and reports.
     */
    private int tabPosition;
    private int tabId;
    private List<PageInfo> pages;
    /**
     * Flat list of the tab's materials, indexed directly by the position the focus and click
     * callbacks receive. It stays null until the first showPagesAndTopics call.
     */
    private List<PageInfo.TopicMaterielsBean> topicMateriels;
    /**
     * Sub-adapters in display order. buildAdapters only appends to this list, and
     * showPagesAndTopics hands it to delegateAdapter.
     */
    private List<DelegateAdapter.Adapter> adapters; //存放所有的adapter适配器



    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Both values travel in the fragment arguments under "tabId" and "tabPosition", and initData
     * reads them back from there.
     */
    public static HotFragment newInstance(int tabPosition, int tabId) {
        HotFragment fragment = new HotFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        args.putInt("tabPosition", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    protected TopicPresenter newPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void initData() {
        // The arguments are read here rather than in initArguments, which is empty, so the
        // fragment needs the arguments set by newInstance.
        Bundle arguments = getArguments();
        tabId = arguments.getInt("tabId");
        tabPosition = arguments.getInt("tabPosition");
        LogUtils.d("--tabId-"+tabId);
        // The recycler view and delegateAdapter are prepared before loadTopics, so the adapter
        // already exists when results arrive through showPagesAndTopics.
        setupRecyclerView();//设置recyclerview
        ((TopicPresenter) presenter).loadTopics(""+tabId);
        ((TopicPresenter) presenter).showMessage("A0100","1","");
    }

    /**
     * 设置recyclerview
     */
    private void setupRecyclerView() {
        // The cast requires the layout to give rv_game a VLayoutManager.
        delegateAdapter = new DelegateAdapter((VLayoutManager) rvGame.getLayoutManager(), true);
        rvGame.setAdapter(delegateAdapter);
        // Sets the selected-item offsets to 100 pt and 95 pt, converted to pixels for the current
        // screen.
        rvGame.setSelectedItemOffset(AdaptScreenUtils.pt2Px(100),AdaptScreenUtils.pt2Px(95));
        adapters = new LinkedList<>();

        rvGame.setOnItemListener(new SimpleOnItemListener() {
            // Runs for the item losing focus. It resets the scale to 1 and undoes the highlight
            // that onItemSelected applied for the item's styleType.
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                super.onItemPreSelected(parent, itemView, position);
                ViewAnimations.scaleView(itemView, 1f);
                PageInfo.TopicMaterielsBean topicMaterielsBean = topicMateriels.get(position);
                // Style 3 hides iv_03_bg again. Style 4 with sort 1 or 2, style 5 and style 6 get
                // back their unfocused label colours with white text. A style 6 label also returns
                // to zero padding and bottom gravity.
                if (topicMaterielsBean.getStyleType() == 3) {
                    itemView.findViewById(R.id.iv_03_bg).setVisibility(View.INVISIBLE);
                }
                if (topicMaterielsBean.getStyleType() == 4) {
                    if (topicMaterielsBean.getSort() == 1 || topicMaterielsBean.getSort() == 2){
                        TextView tv04 = itemView.findViewById(R.id.tv_04);
                        tv04.setBackgroundColor(ContextCompat.getColor(context,R.color.block_80));
                        tv04.setTextColor(ContextCompat.getColor(context,R.color.white));
                    }
                }else if (topicMaterielsBean.getStyleType() == 5) {
                    TextView tvTitle = itemView.findViewById(R.id.tv_05_name);
                    tvTitle.setBackgroundColor(ContextCompat.getColor(context,R.color.block_50));
                    tvTitle.setTextColor(ContextCompat.getColor(context,R.color.white));
                } else if (topicMaterielsBean.getStyleType() == 6) {
                    TextView tvName = itemView.findViewById(R.id.tv_06);
                    tvName.setBackgroundColor(ContextCompat.getColor(context,R.color.translate));
                    tvName.setTextColor(ContextCompat.getColor(context,R.color.white));
                    tvName.setPadding(0,0,0,0);
                    tvName.setGravity(Gravity.BOTTOM);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {

                PageInfo.TopicMaterielsBean topicMaterielsBean = topicMateriels.get(position);
                // Style 3 cards clear the root background and show iv_03_bg. Every other style
                // gets the shared selector_focus_bg drawable. The cast needs each item root to be
                // a RelativeLayout.
                if (topicMaterielsBean.getStyleType() == 3) {
                    ((RelativeLayout)itemView).setBackgroundColor(getResources().getColor(R.color.translate));
                    itemView.findViewById(R.id.iv_03_bg).setVisibility(View.VISIBLE);

                }else{
                    ((RelativeLayout)itemView).setBackgroundResource(R.drawable.selector_focus_bg);
                }
                // The focused card grows to 104%, and the scale of 1 in the pre-selection callback
                // undoes this.
                ViewAnimations.scaleView(itemView, 1.04f);
                // Focused labels switch to white_90 or white with color_222222 text. A style 6
                // label also gains 14 pt of left padding and vertical centring.
                if (topicMaterielsBean.getStyleType() == 4) {
                    if (topicMaterielsBean.getSort() == 1 || topicMaterielsBean.getSort() == 2){
                        TextView tv04 = itemView.findViewById(R.id.tv_04);
                        tv04.setBackgroundColor(ContextCompat.getColor(context,R.color.white_90));
                        tv04.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
                    }
                }else if (topicMaterielsBean.getStyleType() == 5){
                    TextView tvTitle = itemView.findViewById(R.id.tv_05_name);
                    tvTitle.setBackgroundColor(ContextCompat.getColor(context,R.color.white_90));
                    tvTitle.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
                }else if (topicMaterielsBean.getStyleType()==6){
                    TextView tvName = itemView.findViewById(R.id.tv_06);
                    tvName.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                    tvName.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
                    tvName.setPadding(AdaptScreenUtils.pt2Px(14),0,0,0);
                    tvName.setGravity(Gravity.CENTER_VERTICAL);
                }
            }

            // Clicks before the first showPagesAndTopics find the list null and do nothing.
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                //onItemClick
                if (topicMateriels!=null&&!topicMateriels.isEmpty()){
                    PageInfo.TopicMaterielsBean topicMaterielsBean = topicMateriels.get(position);
                    Bundle bundle = new Bundle();
                    // Type 1 reports A0700 and opens GameDetailActivity with the material id, the
                    // screen count and the "position-id" string; for example, tab 2 with id 15
                    // gives "2-15". Type 2 reports A1100 and opens SubjectActivity with the
                    // material id as the topic id. Other types do nothing.
                    if(topicMaterielsBean.getType()==1){
                        ((TopicPresenter) presenter).showMessage("A0700","1","",tabPosition+"-"+tabId,"0",topicMaterielsBean.getGamePkgName());
                        bundle.putInt("key_resource_id",topicMaterielsBean.getMaterielId());
                        bundle.putInt("key_screen_num",topicMaterielsBean.getScreenNum());
                        bundle.putString("key_tabPos_id",tabPosition+"-"+tabId);
                        ActivityUtils.startActivity(bundle, GameDetailActivity.class);
                    }else if(topicMaterielsBean.getType()==2){
                        ((TopicPresenter) presenter).showMessage("A1100","1","",tabPosition+"-"+tabId,topicMaterielsBean.getMaterielId()+"");
                        bundle.putInt("key_topic_id",topicMaterielsBean.getMaterielId());
                        bundle.putString("key_tabPos_id",tabPosition+"-"+tabId);
                        ActivityUtils.startActivity(bundle, SubjectActivity.class);
                    }

                }
            }
        });
        rvGame.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                // Runs when a key would move focus past the grid edge, and returning true consumes
                // the key. Up posts bus code 13 and consumes it, so the grid does not move focus
                // itself. Left and every other direction return false.
                switch (direction) {
                    case View.FOCUS_UP:
                        EventBusUtil.post(new TaggedValue(13));
                        return true;
                    case View.FOCUS_LEFT:
                        LogUtils.d("--FOCUS_LEFT--");
                        return false;
                }
                return false;
            }
        });
        rvGame.setOnFocusChangeListener((v, hasFocus) -> {
            LogUtils.d("--rvGame-hasFocus:" + hasFocus);
            // Reports A0101 with the "position-id" string each time the grid gains focus. Losing
            // focus is only logged.
            if (hasFocus) {
                ((TopicPresenter) presenter).showMessage("A0101","1","",tabPosition+"-"+tabId);
            }
        });
    }

    /**
     * Stores the new data, builds sub-adapters from pages, installs them in delegateAdapter, and
     * scrolls back to the first item.
     */
    @Override
    public void showPagesAndTopics(List<PageInfo> pages, List<PageInfo.TopicMaterielsBean> topicMateriels) {
        this.pages = pages;
        this.topicMateriels = topicMateriels;
        buildAdapters();
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();

        rvGame.scrollToPosition(0);
    }

    /**
     * 根据每个PageInfo的styleType构建对应的适配器
     */
    private void buildAdapters() {
        // Each page adds its adapters in page order, so the screen follows the order of pages. A
        // page whose styleType is outside 1 to 6 adds nothing.
        for (PageInfo pageInfo : pages) {
            // Style 1 uses OnePlusNLayoutHelper with aspect ratio 2.54, a 27.3 column percent and
            // a 62.2 row percent.
            if (pageInfo.getStyleType() == 1) {
                OnePlusNLayoutHelper oneNLayoutHelper = new OnePlusNLayoutHelper();
                oneNLayoutHelper.setAspectRatio(2.54f);
                oneNLayoutHelper.setColumnPercents(new float[]{27.3f});
                oneNLayoutHelper.setRowPercent(62.2f);
                SubAdapter adapter_01 = new SubAdapter(getActivity(), oneNLayoutHelper, 6);
                adapter_01.setSubjects(pageInfo.getTopicMateriels());
                adapters.add(adapter_01);
            }else if (pageInfo.getStyleType() == 2) {
                GridLayoutHelper double2Helper = new GridLayoutHelper(5);
                double2Helper.setAspectRatio(7.75f);
                double2Helper.setGap(AdaptScreenUtils.pt2Px( 10));
                SubAdapter adapter_02 = new SubAdapter(getActivity(), double2Helper, 5);
                adapter_02.setSubjects(pageInfo.getTopicMateriels());
                adapters.add(adapter_02);
            }else if (pageInfo.getStyleType() == 3) {
                TitleAdapter titleAdapter_0 = new TitleAdapter(getActivity(),pageInfo.getTitle());
                adapters.add(titleAdapter_0);
                GridLayoutHelper double6Helper = new GridLayoutHelper(6);
                double6Helper.setGap(AdaptScreenUtils.pt2Px(10));
                double6Helper.setAspectRatio(5.56f);
                SubAdapter adapter_03 = new SubAdapter(getActivity(), double6Helper, 6);
                adapter_03.setSubjects(pageInfo.getTopicMateriels());
                adapters.add(adapter_03);
            }else if (pageInfo.getStyleType() == 4){
                // Style 4 splits the materials by index: the first two go into a two-column grid
                // and the rest into a four-column grid. With six materials, list2 gets indices 0
                // and 1 and list4 gets 2 to 5. With two or fewer, list4 stays empty.
                List<PageInfo.TopicMaterielsBean> list2 = new ArrayList<>();
                List<PageInfo.TopicMaterielsBean> list4 = new ArrayList<>();
                for (int i = 0; i < pageInfo.getTopicMateriels().size(); i++) {
                    if (i<2)
                    list2.add(pageInfo.getTopicMateriels().get(i));
                    else list4.add(pageInfo.getTopicMateriels().get(i));
                }

                TitleAdapter titleAdapter_0 = new TitleAdapter(getActivity(),pageInfo.getTitle());
                adapters.add(titleAdapter_0);

                GridLayoutHelper double2Helper = new GridLayoutHelper(2);
                double2Helper.setAspectRatio(5.73f);
                double2Helper.setGap(AdaptScreenUtils.pt2Px(8));
                SubAdapter adapter_04 = new SubAdapter(getActivity(), double2Helper,2);
                adapter_04.setSubjects(list2);
                adapters.add(adapter_04);

                GridLayoutHelper double4Helper = new GridLayoutHelper(4);
                double4Helper.setAspectRatio(7.25f);
                double4Helper.setGap(AdaptScreenUtils.pt2Px(8));
                SubAdapter adapter_05 = new SubAdapter(getActivity(),double4Helper,4);
                adapter_05.setSubjects(list4);
                adapters.add(adapter_05);
            }else if (pageInfo.getStyleType() == 5){
                TitleAdapter titleAdapter_0 = new TitleAdapter(getActivity(),pageInfo.getTitle());
                adapters.add(titleAdapter_0);

                // Style 5 is a six-column grid with a 23 pt vertical gap, a 10 pt gap and aspect
                // ratio 3.79.
                GridLayoutHelper Helper = new GridLayoutHelper(6);
                Helper.setVGap(AdaptScreenUtils.pt2Px(23));
                Helper.setAspectRatio(3.79f);
                Helper.setGap(AdaptScreenUtils.pt2Px(10));
                SubAdapter adapter_04 = new SubAdapter(getActivity(), Helper,6);
                adapter_04.setSubjects(pageInfo.getTopicMateriels());
                adapters.add(adapter_04);
            }else if (pageInfo.getStyleType() == 6){

                TitleAdapter titleAdapter_0 = new TitleAdapter(getActivity(),pageInfo.getTitle());
                adapters.add(titleAdapter_0);

                // Style 6 is a four-column grid with aspect ratio 6.0 and 10 pt gaps.
                GridLayoutHelper double3Helper = new GridLayoutHelper(4);
                double3Helper.setAspectRatio(6.0f);
                double3Helper.setGap(AdaptScreenUtils.pt2Px(10));
                SubAdapter adapter_06 = new SubAdapter(getActivity(),double3Helper,8);
                adapter_06.setSubjects(pageInfo.getTopicMateriels());
                adapters.add(adapter_06);
            }
        }
        //添加关于适配器
        if (tabPosition==1) {
            // Only the tab at position 1 gets an AboutAdapter, appended after every page section
            // so it sits last.
            AboutAdapter aboutAdapter = new AboutAdapter(getActivity());
            adapters.add(aboutAdapter);
        }
    }

    /**
     * Acts only on code 9, and only when the event value equals this tab's position.
     */
    @Override
    public void onEventCome(TaggedValue tv) {
        if (tv == null){
            return;
        }
        switch (tv.getCode()) {
            case 9:
                int position = (int) tv.getValue();
                LogUtils.d("--position:" + position+"--tabPosition:" + tabPosition);

                if (position != tabPosition) {
                    return;
                }
                //判断rvGame是否到达顶部
                boolean canScrollVertically = rvGame.canScrollVertically(-1);
                LogUtils.d("--canScrollVertically-" + canScrollVertically);
                LogUtils.d("--tabPosition-" + tabPosition);
                // canScrollVertically(-1) is true when the grid is scrolled away from the top. In
                // that case the grid jumps to the first item and posts 18; if it is already at the
                // top, it posts 15 instead.
                if (canScrollVertically) {
                    rvGame.scrollToPosition(0);
                    EventBusUtil.post(new TaggedValue(18));
                } else {
                    LogUtils.d("--hot-SCROLL_FIRST--");
                    EventBusUtil.post(new TaggedValue(15));
                }

                break;
        }
    }

    @Override
    protected void initEvents() {

    }
}
