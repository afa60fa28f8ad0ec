/*
 * Shows the games of one subject as a row of icons under its title. The subject, the topic id and
 * the "position-id" string arrive in the arguments. initData sets the title, wires the listeners,
 * loads a copy of the subject's materials into a Subject1Adapter, and reports A1110. Selection
 * updates currentPosition so the border key handler can step left and right, and a click opens the
 * game's detail screen.
 */
package com.tv.market.operator.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.Subject1Adapter;
import com.tv.market.operator.base.MyBaseFrag;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.presenter.TopicPresenter;
import com.tv.market.operator.mvp.view.PageListView;
import com.tv.market.operator.ui.activity.GameDetailActivity;
import com.tv.market.operator.util.ViewAnimations;
import com.talratra.mybaselib.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class Subject1Fragment extends MyBaseFrag implements PageListView {

    @BindView(R.id.rv_game)
    TvRecyclerView rvGame;
    @BindView(R.id.tv_subject_title)
    TextView tvTitle;

    private List<SubjectBean.TopicMaterielsBean> topicMateriels;
    private SubjectBean subject;
    private String tabPosId;
    private Subject1Adapter adapter;
    private int topicId;
    /**
     * Index of the focused icon. onItemSelected sets it, and the border key handler reads it; it
     * starts at 0, matching setSelection(0).
     */
    private int currentPosition;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initEvents() {

    }

    /**
     * These keys must match the ones initArguments reads back.
     */
    public static Subject1Fragment newInstance(SubjectBean subject, int topicId, String tabPosId) {
        Subject1Fragment fragment = new Subject1Fragment();
        Bundle b = new Bundle();
        b.putSerializable("com.DATABEAN", subject);
        b.putInt("key_topic_id", topicId);
        b.putString("key_tabPos_id", tabPosId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // initData uses subject directly, so the arguments must carry it under "com.DATABEAN".
        subject = (SubjectBean) arguments.getSerializable("com.DATABEAN");
        topicId = arguments.getInt("key_topic_id");
        tabPosId = arguments.getString("key_tabPos_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject1;
    }

    protected TopicPresenter newPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(subject.getTitle());
        setupListeners();

        setupRecyclerView();//设置recyclerview
        ((TopicPresenter) presenter).showMessage("A1110","1","",topicId+"");
    }

    /**
     * 设置recyclerview
     */
    private void setupRecyclerView() {
        adapter = new Subject1Adapter(R.layout.item_game_icon);
        // Sets 56 pt spacing with margins in both directions, converted for the current screen.
        rvGame.setSpacingWithMargins(AdaptScreenUtils.pt2Px(56),AdaptScreenUtils.pt2Px(56));
        rvGame.setAdapter(adapter);
        // The adapter shows this list, filled from the subject's materials, and click positions
        // index into it.
        topicMateriels = new ArrayList<>();
        topicMateriels.addAll(subject.getTopicMateriels());
        adapter.setNewData(topicMateriels);
        rvGame.setSelection(0);

    }

    private void setupListeners() {
        rvGame.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // The icon losing focus returns to normal size and hides its highlight background.
                // onItemSelected shows that background and scales the icon to 110%.
                ViewAnimations.scaleView(itemView, 1f);
                View iconBg = itemView.findViewById(R.id.iv_game_icon_bg);
                iconBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                currentPosition = position;
                View iconBg = itemView.findViewById(R.id.iv_game_icon_bg);
                iconBg.setVisibility(View.VISIBLE);
                ViewAnimations.scaleView(itemView, 1.1f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                //onItemClick
                if (topicMateriels != null && !topicMateriels.isEmpty()) {
                    // Sends the material id, screen count, tabPosId and topicId to
                    // GameDetailActivity, then reports A0700 with tabPosId, topicId and the game
                    // package name.
                    SubjectBean.TopicMaterielsBean topicMaterielsBean = topicMateriels.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_resource_id", topicMaterielsBean.getMaterielId());
                    bundle.putInt("key_screen_num", topicMaterielsBean.getScreenNum());
                    bundle.putString("key_tabPos_id", tabPosId);
                    bundle.putInt("key_topic_id", topicId);
                    ActivityUtils.startActivity(bundle, GameDetailActivity.class);
                    ((TopicPresenter) presenter).showMessage("A0700","1","",tabPosId,topicId+"",topicMaterielsBean.getGamePkgName());

                }
            }
        });
        // Left moves the selection back one and returns false; at index 0 it just returns false.
        // Right at the last index returns true, so focus stays in the row; for example, this
        // happens with 5 icons and currentPosition 4. Otherwise Right selects the next icon and
        // returns false. Up changes nothing and returns false.
        rvGame.setOnInBorderKeyEventListener((int direction, View focused) -> {
            switch (direction) {
                case View.FOCUS_UP:
                    break;
                case View.FOCUS_LEFT:
                    if (currentPosition!=0) {
                        rvGame.setSelection(currentPosition - 1);
                    }else {
                        return false;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    if (currentPosition==topicMateriels.size()-1){
                        return true;
                    }
                    rvGame.setSelection(currentPosition + 1);
                    break;
            }
            return false;
        });
    }

    @Override
    public void showPagesAndTopics(List<PageInfo> pages, List<PageInfo.TopicMaterielsBean> topicMateriels) {

    }


}
