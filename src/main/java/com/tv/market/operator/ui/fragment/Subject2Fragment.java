/*
 * Shows one topic screen: title, description, a header image over a two-colour gradient, and a
 * focusable row of the topic's items. newInstance stores the SubjectBean, topic id and tab
 * position id in the arguments under keys that initArguments reads back, and initView builds
 * everything from mSubject. When an item gains focus its card is restyled and its description is
 * shown; a click opens GameDetailActivity for that item. The screen view and each click are sent
 * through EventReporter.
 */
package com.tv.market.operator.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.market.operator.R;
import com.tv.market.operator.adapter.SubjectAdapter;
import com.tv.market.operator.mvp.view.PageListView;
import com.tv.market.operator.base.MyBaseFrag;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.presenter.TopicPresenter;
import com.tv.market.operator.ui.activity.GameDetailActivity;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.ViewAnimations;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 专题
 */
public class Subject2Fragment extends MyBaseFrag implements PageListView {

    /**
     * Filled by Subject2Fragment_ViewBinding from the layout of getLayoutId and set back to null
     * on unbind.
     */
    @BindView(R.id.tv_suject_title)
    TextView mTvSujectTitle;
    @BindView(R.id.tv_suject_descrice)
    TextView mTvSujectDescrice;
    @BindView(R.id.rv_subject)
    TvRecyclerView mRvSubject;
    @BindView(R.id.iv_blur)
    ImageView mIvBlur;
    @BindView(R.id.iv_subject)
    ImageView mIvSubject;

    /**
     * Set only from the arguments. initView uses it without a null check, so the fragment must
     * come from newInstance with a non-null subject.
     */
    private SubjectBean mSubject;
    private SubjectAdapter mAdapter;
    /**
     * Copy of the topic's items that the adapter shows. Selection and click look items up here by
     * adapter position, so it must keep the adapter's order.
     */
    private List<SubjectBean.TopicMaterielsBean> mMateriels;
    private int mTopicId;
    private String mTabPosId;

    /**
     * Delegates to buildPresenter, which a subclass can override to supply another presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static Subject2Fragment newInstance(SubjectBean subject, int topicId, String tabPosId) {
        Subject2Fragment fragment = new Subject2Fragment();
        Bundle args = new Bundle();
        args.putSerializable("com.DATABEAN", subject);
        args.putInt("key_topic_id", topicId);
        args.putString("key_tabPos_id", tabPosId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // When a key is absent, getInt yields 0 and getSerializable and getString yield null.
        mSubject = (SubjectBean) bundle.getSerializable("com.DATABEAN");
        mTopicId = bundle.getInt("key_topic_id");
        mTabPosId = bundle.getString("key_tabPos_id");
    }

    protected TopicPresenter buildPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject2;
    }

    @Override
    protected void initView() {
        mTvSujectTitle.setText(mSubject.getTitle());
        mTvSujectDescrice.setText(mSubject.getDescription());

        // The item listener is attached before setupAdapter calls setSelection(0), so it is
        // already in place for the first selection.
        loadTopicImage();
        setupItemListener();
        setupAdapter();
        setupFocusListener();

        EventReporter.reportEvent("A1110", "1", "",
                String.valueOf(mTopicId), "");
    }

    private void setupFocusListener() {
        mTvSujectDescrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mTvSujectDescrice.setBackgroundColor(ContextCompat.getColor(context, R.color.color_1EA8ED));
            } else {
                mTvSujectDescrice.setBackgroundColor(ContextCompat.getColor(context, R.color.translate));
            }
        });
    }

    private void loadTopicImage() {
        ImageLoader.loadImageWithPlaceholder(context, mSubject.getTopicImg(), mIvSubject, 0);
        applyGradientBackground();
    }

    private void applyGradientBackground() {
        // Both colour strings must be non-empty, or the blur view keeps its layout background.
        // Color.parseColor accepts forms such as "#1EA8ED" and throws IllegalArgumentException on
        // anything it cannot parse.
        if (!TextUtils.isEmpty(mSubject.getColorOne()) && !TextUtils.isEmpty(mSubject.getColorTwo())) {
            int[] colors = new int[]{Color.parseColor(mSubject.getColorOne()), Color.parseColor(mSubject.getColorTwo())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            mIvBlur.setBackground(gradientDrawable);
        }
    }

    private void setupAdapter() {
        mRvSubject.setSpacingWithMargins(0, com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(28.0f));
        // The adapter starts on the subject's list, then setNewData swaps in the mMateriels copy,
        // so the adapter and the listeners index the same list.
        mAdapter = new SubjectAdapter(R.layout.item_subject, mSubject.getTopicMateriels());
        mRvSubject.setAdapter(mAdapter);
        mMateriels = new ArrayList<>();
        mMateriels.addAll(mSubject.getTopicMateriels());
        mAdapter.setNewData(mMateriels);

        mRvSubject.setSelection(0);

        // Posts tagged value 17 on the event bus once the list is filled.
        EventBusUtil.post(new TaggedValue(17));
    }

    private void setupItemListener() {
        mRvSubject.setOnItemListener(new SimpleOnItemListener() {

            // Fires for the item losing selection: it scales the card back to 1.0 and restores the
            // dark style with a white title and hidden subtitle. Views are found by id on each
            // call because item views are recycled.
            @Override
            public void onItemPreSelected(TvRecyclerView recyclerView, View itemView, int position) {
                super.onItemPreSelected(recyclerView, itemView, position);
                ViewAnimations.scaleView(itemView, 1.0f);
                RelativeLayout rlSubjectBg = itemView.findViewById(R.id.rl_subject_bg);
                TextView tvSubjectTitle = itemView.findViewById(R.id.tv_subject_title);
                TextView tvSubjectSubTitle = itemView.findViewById(R.id.tv_subject_subtitle);
                rlSubjectBg.setBackgroundColor(getResources().getColor(R.color.block_50));
                tvSubjectTitle.setTextColor(getResources().getColor(R.color.white));
                tvSubjectSubTitle.setVisibility(View.GONE);
            }

            @Override
            public void onItemSelected(TvRecyclerView recyclerView, View itemView, int position) {
                // Enlarges the newly selected card to 1.1 and switches it to the light style,
                // filling the subtitle from mMateriels at the same position.
                ViewAnimations.scaleView(itemView, 1.1f);
                RelativeLayout rlSubjectBg = itemView.findViewById(R.id.rl_subject_bg);
                TextView tvSubjectTitle = itemView.findViewById(R.id.tv_subject_title);
                TextView tvSubjectSubTitle = itemView.findViewById(R.id.tv_subject_subtitle);
                rlSubjectBg.setBackgroundColor(getResources().getColor(R.color.white_90));
                tvSubjectTitle.setTextColor(getResources().getColor(R.color.color_222222));
                tvSubjectSubTitle.setVisibility(View.VISIBLE);
                tvSubjectSubTitle.setTextColor(getResources().getColor(R.color.color_222222));
                tvSubjectSubTitle.setText(mMateriels.get(position).getMaterielDesc());
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Ignores clicks when there is no data; otherwise position is taken as a valid
                // index into mMateriels.
                if (mSubject == null || mMateriels.isEmpty()) {
                    return;
                }

                SubjectBean.TopicMaterielsBean materiel = mMateriels.get(position);
                Bundle bundle = new Bundle();
                // Extras for the detail screen: the item's id and screen count, plus this
                // fragment's tab and topic ids.
                bundle.putInt("key_resource_id", materiel.getMaterielId());
                bundle.putInt("key_screen_num", materiel.getScreenNum());
                bundle.putString("key_tabPos_id", mTabPosId);
                bundle.putInt("key_topic_id", mTopicId);

                com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, GameDetailActivity.class);

                // Extra report fields, in order: tab position id, topic id, game package name.
                EventReporter.reportEvent("A0700", "1", "",
                        mTabPosId,
                        String.valueOf(mTopicId),
                        materiel.getGamePkgName()
                );
            }
        });
    }

    @Override
    public void showPagesAndTopics(List<PageInfo> pageInfos, List<PageInfo.TopicMaterielsBean> topicMateriels) {

    }

    @Override
    protected void onLazyLoad() {

    }
}
