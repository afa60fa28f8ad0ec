/*
 * Shows an activity's lottery screen. initView checks login and asks ActivityDetailPresenter for
 * the details, which come back through showActivityDetail and bindDetail. bindDetail starts
 * loading the background image and one or three gift images. When the background is ready,
 * picLoadListener fetches the remaining draw count and calls showActivity, which reveals the rule
 * and reward buttons and wires gift focus. A gift click goes to onGiftClick. It checks
 * activityExpiryFlag and lotteryNum, both written only by canLotteryNumCallback, before requesting
 * a draw and opening the result dialog.
 */
package com.tv.market.operator.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.mvp.view.ActivitiesDetailView;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.entity.ActivitiesDetailBean;
import com.tv.market.operator.presenter.ActivityDetailPresenter;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.view.activities.ActivitiesResultDialog;
import com.tv.market.operator.view.activities.ActivityRewardDialog;
import com.tv.market.operator.view.activities.ActivityRuleDialog;
import com.tv.market.operator.view.activities.LoginGuideDialog;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.util.JsonUtil;
import com.talratra.mybaselib.tag.TaggedValue;

public class ActivitiesDetailActivity extends MyBaseActivity implements ActivitiesDetailView {
    @BindView(R.id.btn_rule)
    Button mBtnRule;
    @BindView(R.id.btn_reward)
    Button mBtnReward;
    @BindView(R.id.activity_bg)
    ImageView mActivityBg;
    @BindView(R.id.lottery_num)
    TextView mTvLotteryNum;
    @BindView(R.id.first_gift)
    ImageView mFirstGift;
    @BindView(R.id.second_gift)
    ImageView mSecondGift;
    @BindView(R.id.third_gift)
    ImageView mThirdGift;

    /**
     * Rotation applied by loadImage when a gift gains focus; it is loaded at the end of initView,
     * after the detail request has been issued.
     */
    private Animation giftRotateAnim;

    /**
     * Id of the activity; it is passed to the detail request, every draw-count request and the
     * reward dialog.
     */
    private int activitiesId;
    private int fromType;
    /**
     * Boxed so requestLottery can send null. It is never null after initArguments, because
     * Bundle.getLong returns 0 for a missing key.
     */
    private Long expiryDate;
    /**
     * True when the screen was opened by the deep-link action; onBackPressed then returns to
     * MainActivity instead of simply closing.
     */
    boolean deepLinkEntry;
    Dialog loadingDialog;

    /**
     * Kept after showActivityDetail so picLoadListener and the result dialog can use the same
     * bean; while it is null, a loaded background does nothing.
     */
    private ActivitiesDetailBean detailBean;

    /**
     * The rule and reward dialog fields below are filled only in showActivity, so they stay null
     * until the background has loaded.
     */
    String activityRuleBackgroundPicStr;
    String activityRuleContent;
    String myPrizeBackgroundPicStr;
    String interactionSelectPicStr;
    String interactionUnselectPicStr;
    String overrunTimesTips;
    int backgroundPicNum;
    /**
     * Draws left as last reported by canLotteryNumCallback; it stays 0 until the first response,
     * so an early gift click shows the no-draws message.
     */
    private int lotteryNum;
    /**
     * A value of 1 blocks drawing in onGiftClick; only 0 lets canLotteryNumCallback update the
     * count text.
     */
    private int activityExpiryFlag;

    //加载成功标记
    boolean loadSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activities_detail;
    }

    @Override
    protected void initArguments(Bundle savedInstanceBundle) {
        // All three values come from the bundle handed in by the base class; missing int keys read
        // as 0.
        activitiesId = savedInstanceBundle.getInt("activities_id");
        expiryDate = savedInstanceBundle.getLong("activities_expiry_Date");
        fromType = savedInstanceBundle.getInt("activities_from_type");
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ActivityDetailPresenter newPresenter() {
        return new ActivityDetailPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Stops any running gift rotation before the base class tears the activity down.
        clearGiftAnimations();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity before the default back handling finishes this screen, so a
        // deep-link entry does not leave the user outside the app.
        if (deepLinkEntry) {
            ActivityUtils.startActivity(MainActivity.class);
        }

        super.onBackPressed();
    }

    @Override
    protected void initView() {
        // Evaluated once here; later intents do not change it.
        deepLinkEntry = isDeepLinkIntent();

        // The base class may return no dialog, so every show and dismiss is null-checked.
        loadingDialog = getLoadingDialog();
        if (loadingDialog != null) loadingDialog.show();
        // The buttons stay hidden until showActivity, which runs only after the background image
        // has loaded.
        mBtnRule.setVisibility(View.GONE);
        mBtnReward.setVisibility(View.GONE);

        //抽奖逻辑需要登录后才执行，所以先判断是否登录
        if (!OperatorService.getInstance().isLoggedIn()) {
            //用户未登录
            dismissLoading();
            // Without login, the loading dialog is closed first and the details are requested only
            // from the dialog's success hook; that later request runs with no loading dialog
            // shown.
            LoginGuideDialog loginGuideDialog = new LoginGuideDialog(this.getContext()) {
                @Override
                protected void onLoginSuccess() {
                    // Login state is checked again, because the hook alone does not prove the
                    // session is usable.
                    if (OperatorService.getInstance().isLoggedIn()) {
                        ((ActivityDetailPresenter) presenter).getDetailResource(activitiesId);
                    } else {
                        ToastUtils.showShort(StringUtils.getString(R.string.network_error));
                    }
                }
            };
            loginGuideDialog.show();

        } else {
            ((ActivityDetailPresenter) presenter).getDetailResource(activitiesId);
        }

        giftRotateAnim = AnimationUtils.loadAnimation(this, R.anim.gift_rotate_anim);
    }

    @Override
    protected void handleEvent(TaggedValue event) {
        // Only logs the event code; the switch has no cases, so no event changes state here.
        LogUtils.d("--ActivitiesDetail--" + event.getCode());
        switch (event.getCode()) {
            default:
                break;
        }
    }

    @Override
    public void showActivityDetail(ActivitiesDetailBean detailBean) {
        // Stored before binding so picLoadListener can later find the bean.
        this.detailBean = detailBean;
        bindDetail(this.detailBean);
    }

    private void bindDetail(ActivitiesDetailBean bean) {
        LogUtils.d("--ActivitiesDetail init Detail Resource--" + bean);

        if (bean != null) {
            // The background load is the gate for the rest of the screen: picLoadListener reveals
            // the controls only after this image arrives or fails.
            ImageLoader.loadImageWithListener(this.getContext(), bean.getBackgroundPicStr(), mActivityBg, 0, picLoadListener);

            backgroundPicNum = bean.getBackgroundPicNum();
            interactionSelectPicStr = bean.getInteractionButtonSelectPicStr();
            interactionUnselectPicStr = bean.getInteractionButtonUnselectPicStr();

            // INVISIBLE keeps the gifts' layout space while hiding them until showActivity chooses
            // which to show.
            mFirstGift.setVisibility(View.INVISIBLE);
            mSecondGift.setVisibility(View.INVISIBLE);
            mThirdGift.setVisibility(View.INVISIBLE);

            // With one background picture, only the middle gift is used and it gets the selected
            // image. Any other count uses all three gifts, with the first selected.
            if (backgroundPicNum == 1) {
                ImageLoader.loadImageWithPlaceholder(this.getContext(), interactionSelectPicStr, mSecondGift, 0);

            } else {
                ImageLoader.loadImageWithPlaceholder(this.getContext(), interactionSelectPicStr, mFirstGift, 0);
                ImageLoader.loadImageWithPlaceholder(this.getContext(), interactionUnselectPicStr, mSecondGift, 0);
                ImageLoader.loadImageWithPlaceholder(this.getContext(), interactionUnselectPicStr, mThirdGift, 0);
            }

            // A GIF after-select image, detected by ".gif" in the URL, is preloaded into the
            // app-wide cache, presumably so the result dialog can show it at once.
            String interactionButtonAfterSelectPicStr = bean.getInteractionButtonAfterSelectPicStr();
            if (!TextUtils.isEmpty(interactionButtonAfterSelectPicStr) && interactionButtonAfterSelectPicStr.contains(".gif")) {
                ImageLoader.preloadImage(MyApp.getInstance(), interactionButtonAfterSelectPicStr);
            }
        } else {
            // A null bean ends loading with a network error toast, and the screen stays empty.
            dismissLoading();
            ToastUtils.showShort(StringUtils.getString(R.string.network_error));
        }
    }

    private void showActivity(ActivitiesDetailBean bean) {
        LogUtils.d("--ActivitiesDetail real show activity--" + bean);

        if (bean != null) {
            // Counts one real display of the activity, tagged with the entry type.
            EventReporter.reportEvent("A1503", "1", "", String.valueOf(fromType));

            overrunTimesTips = bean.getOverrunTimesTips();
            myPrizeBackgroundPicStr = bean.getMyPrizeBackgroundPicStr();
            activityRuleBackgroundPicStr = bean.getActivityRuleBackgroundPicStr();
            activityRuleContent = bean.getActivityRuleContent();


            mBtnRule.setVisibility(View.VISIBLE);
            mBtnReward.setVisibility(View.VISIBLE);


            // Mirrors the layout choice in bindDetail: the gift given focus here matches the one
            // bindDetail loaded as selected.
            if (backgroundPicNum == 1) {
                mSecondGift.setVisibility(View.VISIBLE);
                mSecondGift.requestFocus();
                setGiftFocus(true, interactionSelectPicStr, interactionUnselectPicStr, mSecondGift);

                // Each focus change reloads the gift: selected with rotation on gain, unselected
                // without it on loss.
                mSecondGift.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setGiftFocus(hasFocus, interactionSelectPicStr, interactionUnselectPicStr, mSecondGift);
                    }
                });
            } else {
                mFirstGift.setVisibility(View.VISIBLE);
                mSecondGift.setVisibility(View.VISIBLE);
                mThirdGift.setVisibility(View.VISIBLE);

                mFirstGift.requestFocus();
                setGiftFocus(true, interactionSelectPicStr, interactionUnselectPicStr, mFirstGift);

                mFirstGift.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setGiftFocus(hasFocus, interactionSelectPicStr, interactionUnselectPicStr, mFirstGift);
                    }
                });

                mSecondGift.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setGiftFocus(hasFocus, interactionSelectPicStr, interactionUnselectPicStr, mSecondGift);
                    }
                });

                mThirdGift.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setGiftFocus(hasFocus, interactionSelectPicStr, interactionUnselectPicStr, mThirdGift);
                    }
                });
            }


            String myPrizeSelectPicStr = bean.getMyPrizeSelectPicStr();
            String myPrizeUnSelectPicStr = bean.getMyPrizeUnSelectPicStr();
            // Custom button backgrounds are applied only when both states' images exist; otherwise
            // the layout's own background stays.
            if (!TextUtils.isEmpty(myPrizeSelectPicStr) && !TextUtils.isEmpty(myPrizeUnSelectPicStr)) {
                ImageLoader.setSelectorBackground(this.getContext(), myPrizeSelectPicStr, myPrizeUnSelectPicStr, mBtnReward);
            }
            String activityRuleSelectPicStr = bean.getActivityRuleSelectPicStr();
            String activityRuleUnSelectPicStr = bean.getActivityRuleUnSelectPicStr();
            if (!TextUtils.isEmpty(activityRuleSelectPicStr) && !TextUtils.isEmpty(activityRuleUnSelectPicStr)) {
                ImageLoader.setSelectorBackground(this.getContext(), activityRuleSelectPicStr, activityRuleUnSelectPicStr, mBtnRule);
            }
        }
    }

    private void setGiftFocus(boolean hasFocus, String interactionSelectPicStr, String interactionUnselectPicStr, ImageView view) {
        // The old animation is cleared in both branches, so a rotation never carries over to the
        // other image state.
        if (hasFocus) {
            view.clearAnimation();
            loadImage(this.getContext(), interactionSelectPicStr, view, true);
        } else {
            view.clearAnimation();
            loadImage(this.getContext(), interactionUnselectPicStr, view, false);
        }
    }

    private void clearGiftAnimations() {
        mFirstGift.clearAnimation();
        mSecondGift.clearAnimation();
        mThirdGift.clearAnimation();
    }

    //加载图片的监听器
    RequestListener<String, GlideDrawable> picLoadListener = new RequestListener<String, GlideDrawable>() {
        // On failure the screen stays hidden and loadSuccess is false, so draw-count responses no
        // longer update the text. Returning false leaves Glide's default error handling in place.
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            dismissLoading();
            loadSuccess = false;
            ToastUtils.showShort(StringUtils.getString(R.string.network_error));
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // The loading dialog closes whether or not the bean is present.
            dismissLoading();
            // loadSuccess is set before requestLottery, so the count callback is allowed to write
            // the count text. Type 0 asks for the count without drawing.
            if (detailBean != null) {
                loadSuccess = true;
                requestLottery(activitiesId, 0);
                showActivity(detailBean);
            }
            return false;
        }
    };


    /**
     * The rule dialog shows the background and text captured in showActivity.
     */
    @OnClick(R.id.btn_rule)
    void onClickRule() {
        EventReporter.reportEvent("A1506", "1", "", String.valueOf(fromType));
        ActivityRuleDialog activityRuleDialog = new ActivityRuleDialog(this);
        activityRuleDialog.setImageUrl(activityRuleBackgroundPicStr);
        activityRuleDialog.setContent(activityRuleContent);
        activityRuleDialog.show();
    }

    /**
     * The reward dialog gets the activity id so it can show this activity's prizes.
     */
    @OnClick(R.id.btn_reward)
    void onClickReward() {
        EventReporter.reportEvent("A1505", "1", "", "");
        ActivityRewardDialog activityRewardDialog = new ActivityRewardDialog(this);
        activityRewardDialog.setImageUrl(myPrizeBackgroundPicStr);
        activityRewardDialog.setActivityId(activitiesId);
        activityRewardDialog.show();
    }

    /**
     * All three gifts share onGiftClick, so which gift is pressed does not affect the draw.
     */
    @OnClick(R.id.first_gift)
    void onClickFistGift() {
        onGiftClick();
    }

    @OnClick(R.id.second_gift)
    void onClickSecondGift() {
        onGiftClick();
    }

    @OnClick(R.id.third_gift)
    void onClickThirdGift() {
        onGiftClick();
    }

    void requestLottery(int id, int type) {
        // An expiry date is dropped when the entry type is 4 or the date is negative (for example,
        // -1 becomes null). The null is stored, so later calls also send null.
        if (fromType == 4 || (expiryDate != null && expiryDate < 0L)) {
            expiryDate = null;
        }
        // Both the initial count (type 0) and a draw (type 1) go through this call, and both are
        // answered by canLotteryNumCallback.
        OperatorService.getInstance().fetchLotteryNum(id, type, expiryDate, canLotteryNumCallback);
    }

    void onGiftClick() {

        // Any gift rotation stops on every click, even when the draw is then refused.
        clearGiftAnimations();

        // The ended-activity check comes before the count check, so an ended activity never shows
        // the no-draws message.
        if (activityExpiryFlag == 1) {
            //活动结束了，不允许抽奖
            ToastUtils.showShort(StringUtils.getString(R.string.activity_is_end));
            return;
        }

        // A count of zero or less refuses the draw. The server's tip text is preferred, with a
        // local string as fallback.
        if (lotteryNum <= 0) {
            EventReporter.reportEvent("A1507", "1", "", "");
            if (!TextUtils.isEmpty((overrunTimesTips))) {
                ToastUtils.showShort(overrunTimesTips);
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.activity_detail_no_lottery_num));
            }
            return;
        }

        EventReporter.reportEvent("A1504", "1", "", "");

        // Type 1 asks the server for a draw. lotteryNum is not lowered here; it changes only when
        // the callback reports a new count.
        requestLottery(activitiesId, 1);

        //开始抽奖
        ActivitiesResultDialog activitiesResultDialog = new ActivitiesResultDialog(this.getContext(), detailBean);
        // The result dialog gets the whole detail bean. It opens right away, without waiting for
        // the draw request to answer.
        activitiesResultDialog.show();
    }

    /**
     * Writes lotteryNum and activityExpiryFlag from the server JSON. It touches the count text
     * only after the background has loaded.
     */
    RequestCallbacks.LotteryNumCallback canLotteryNumCallback = new RequestCallbacks.LotteryNumCallback() {
        @Override
        public void onSuccess(String successResult) {
            LogUtils.d("--getCanLotteryNum result == --" + successResult);
            // A non-empty reply is read as JSON with integer keys lotteryNum and
            // activityExpiryFlag.
            if (!TextUtils.isEmpty(successResult)) {
                lotteryNum = JsonUtil.getInt(successResult, "lotteryNum");
                activityExpiryFlag = JsonUtil.getInt(successResult, "activityExpiryFlag");
                LogUtils.d("--getCanLotteryNum mIsLoadSuccess== " + loadSuccess + "，lotteryNum == " + lotteryNum + ", activityExpiryFlag== " + activityExpiryFlag);

                // The text changes only for a running activity on a loaded screen. For any other
                // flag, the raw count is kept but not shown.
                if (loadSuccess && activityExpiryFlag == 0) {
                    //活动没过期，可以抽奖
                    if (lotteryNum < 0) {
                        // Negative counts are shown and stored as 0; for example, a count of -2
                        // becomes 0.
                        lotteryNum = 0;
                    }
                    mTvLotteryNum.setText(StringUtils.getString(R.string.activity_detail_done_num, String.valueOf(lotteryNum)));
                }
            } else {
                // An empty reply sets the count to 0 but leaves activityExpiryFlag as it was.
                lotteryNum = 0;

                if (loadSuccess) {
                    mTvLotteryNum.setText(StringUtils.getString(R.string.activity_detail_done_num, String.valueOf(lotteryNum)));
                }
            }
        }
    };

    /**
     * Loads a gift image without using the memory cache. With playGifAnimation true, the loaded
     * image is shown with giftRotateAnim.
     */
    public void loadImage(Context context, String url, ImageView imageView, boolean playGifAnimation) {
        if (context != null && imageView != null) {
            if (playGifAnimation) {
                Glide.with(context)
                        .load(url)
                        .skipMemoryCache(true)
                        .placeholder(0)
                        .error(0)
                        .animate(this.giftRotateAnim)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .skipMemoryCache(true)
                        .placeholder(0)
                        .error(0)
                        .into(imageView);
            }
        }
    }


    /**
     * True only for an intent whose action is the deep-link action; a null intent or any other
     * action counts as a normal entry.
     */
    private boolean isDeepLinkIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        if ("com.tv.game.ACTION_DEEP_LINK".equals(intent.getAction())) {
            return true;
        }

        return false;
    }

    /**
     * Safe to call repeatedly; it is reached from the login path, the null-bean path and both
     * image-load outcomes.
     */
    void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


}
