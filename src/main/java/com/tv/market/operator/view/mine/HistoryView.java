/*
 * Shows resources for the game ids held by GameRepository as a focusable list, or an empty panel
 * with a button when the list is null or empty. getHistoryList reads the ids and passes them to
 * OperatorService.fetchResources, whose callback feeds setDatas; setDatas switches between the
 * empty panel and the list and builds a new adapter. TaggedValue events from EventBus drive the
 * view: code 25 reloads, 33 and 34 set mineShown and 33 also scrolls to the top, and the button
 * posts code 32. Clicking an item reports an event and opens GameDetailActivity with the item's
 * resource id.
 */
package com.tv.market.operator.view.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.HistoryAdapter;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.gamedb.GameRepository;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.ui.activity.GameDetailActivity;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ViewAnimations;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * The last list given to setDatas; the item listener reads its own captured list instead of
     * this field.
     */
    private List<ResourceBean> historyList;
    private TvRecyclerView recyclerView;
    private TextView titleView;
    private LinearLayout emptyView;
    private Button recommendButton;
    /**
     * Set by codes 33 and 34 and only logged on code 25.
     */
    private boolean mineShown;
    private HistoryAdapter adapter;

    public HistoryView(Context context) {
        super(context);
        LogUtils.dTag("--HistoryView", "HistoryView--");
        initView(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.dTag("--HistoryView", "HistoryView2--");
        initView(context);
    }

    private void initView(Context context) {
        // Registration happens after the child views are looked up. History is loaded once here
        // and again on code 25.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_history, this);
        recyclerView = view.findViewById(R.id.rv_history);
        titleView = view.findViewById(R.id.tv_title);
        emptyView = view.findViewById(R.id.ll_no_history);
        recommendButton = view.findViewById(R.id.btn_recommend);
        recommendButton.setOnClickListener(this);
        EventBusUtil.register(this);
        getHistoryList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so events stop while the view is off
        // screen; because the subscriber is sticky, each registration delivers the latest sticky
        // TaggedValue at once.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusUtil.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty list shows the empty panel; otherwise a new adapter and a new item listener
     * replace the old ones on every call.
     */
    public void setDatas(List<ResourceBean> list){
        historyList = list;
        LogUtils.dTag("--HistoryView", "setDatas--"+historyList);
        if (list == null || list.isEmpty()){
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            setupRecyclerView(list);
        }
    }

    private void setupRecyclerView(List<ResourceBean> historyList){
        // Keeps 10 item views cached and spaces items by 56pt converted to pixels.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setSpacingWithMargins(0, com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(56.0F));
        adapter = new HistoryAdapter(R.layout.item_game_icon_heart, historyList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView, 1.0f);
                itemView.findViewById(R.id.iv_game_icon_bg).setVisibility(INVISIBLE);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                ViewAnimations.scaleView(itemView, 1.1f);
                itemView.findViewById(R.id.iv_game_icon_bg).setVisibility(VISIBLE);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Reports the position 1-based. The lookup uses the method parameter, which
                // shadows the field, so each listener reads the list it was installed with.
                EventReporter.reportEvent("A0701", "1", "", position + 1+"", historyList.get(position).getPkgName());
                Bundle bundle = new Bundle();
                bundle.putInt("key_resource_id", historyList.get(position).getId());
                com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, GameDetailActivity.class);
            }
        });
    }

    private void getHistoryList(){
        List<Integer> gameIdHistory = GameRepository.getInstance().getTopGameIds();
        // With no ids the method returns before setDatas, so the list and empty panel keep
        // whatever state they already had.
        if (gameIdHistory == null || gameIdHistory.isEmpty()){
            LogUtils.dTag("--HistoryView", "gameIdHistory is null");
            return;
        }
        OperatorService.getInstance().fetchResources(gameIdHistory,list -> {
            setDatas(list);
            // After new data arrives the list scrolls back to its first item.
            recyclerView.smoothScrollToPosition(0);
        });
    }



    @Override
    public void onClick(View v) {
        // Only the recommend button is wired to this listener.
        switch (v.getId()){
            case R.id.btn_recommend:
                EventBusUtil.post(new TaggedValue(32));
                break;
        }
    }
    /**
     * Delivered on the main thread, so the view can be changed here; sticky means the latest
     * TaggedValue posted as sticky also arrives on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventCome(TaggedValue t) {
        if (t != null){
            int code = t.getCode();
            LogUtils.dTag("--HistoryView", "--history::" + code);
            switch (code) {
                case 33:
                    mineShown = true;
                    // Code 33 also jumps the list to its first item without animation.
                    recyclerView.scrollToPosition(0);
                    break;
                case 34:
                    mineShown = false;
                    break;
                case 25:
                    LogUtils.dTag("--HistoryView", "--isMineShow::" + mineShown);
                    getHistoryList();
                    break;
                default:
                    break;
            }
        }
    }


}
