/*
 * Shows a full-screen lottery dialog for one activity. The constructor sends the draw request and
 * plays the interaction picture; when the reply arrives, the result screen is scheduled after
 * roughly the GIF's length so the animation plays out first. prizeType, prizeName and
 * remainingTime are shared by setupWindow, the request callback and showResult. resultRunnable is
 * posted on MainHandler and cancelled on dismiss, so no result is drawn into a closed dialog.
 */
package com.tv.market.operator.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.service.RequestCallbacks;
import com.tv.market.operator.entity.ActivitiesDetailBean;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.MainHandler;
import com.tv.market.operator.view.dialog.BaseDialog;
import com.tv.market.operator.view.scaleview.ScaleGifImageView;
import com.talratra.mybaselib.util.JsonUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class ActivitiesResultDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mCancel;
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.iv_reward_bg)
    ScaleGifImageView ivActivitiesReward;
    @BindView(R.id.iv_reward_result)
    ImageView ivActivityResult;
    @BindView(R.id.tv_reward_result)
    TextView tvActivityResult;
    @BindView(R.id.tv_reward_result_desc)
    TextView tvActivityResultDesc;

    GifDrawable gifDrawable;

    /**
     * When null, setupWindow sends no request, so resultRunnable is never posted and only the
     * buttons close the dialog.
     */
    ActivitiesDetailBean detailBean;
    String interactionPicUrl;
    /**
     * Read by showResult: 0 and 1 show the prize with a single confirm, 2 shows it with both
     * buttons, and 3 means no win. The default is never displayed, because showResult runs only
     * after a callback has set this field.
     */
    int prizeType;
    String prizeName;
    /**
     * Delay in milliseconds before the result appears. It stays 0 for non-GIF pictures or a failed
     * decode, so the result then shows at once.
     */
    int remainingTime;

    public ActivitiesResultDialog(Context context, ActivitiesDetailBean bean) {
        super(context);
        detailBean = bean;
        setupWindow();
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_activities_result, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);

    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
    }

    /**
     * Only a GIF file already in the disk cache is used. A non-GIF URL goes to the loader with 0
     * as the placeholder.
     */
    private void setupWindow() {
        if (detailBean != null) {
            requestLottery(detailBean.getId());
            interactionPicUrl = detailBean.getInteractionButtonAfterSelectPicStr();
            if (!TextUtils.isEmpty(interactionPicUrl) && interactionPicUrl.contains(".gif")) {
                File file = ImageLoader.getDiskCacheFile(interactionPicUrl);
                try {
                    gifDrawable = new GifDrawable(file);
                    gifDrawable.getDuration();
                    // For example, a 2000 ms GIF gives a 1900 ms delay after a successful draw and
                    // a 2000 ms delay after an error.
                    remainingTime = gifDrawable.getDuration();
                    ivActivitiesReward.setImageDrawable(gifDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoader.loadImageWithPlaceholder(getContext(), interactionPicUrl,
                        ivActivitiesReward, 0);
            }

        }
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onDetachedFromWindow() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected float getDimAmount() {
        return 0F;
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    RequestCallbacks.LotteryResultCallback drawListener = new RequestCallbacks.LotteryResultCallback() {

        @Override
        public void onError(String errorMsg) {
            // On error the result is still shown after the same delay, as a no-win result.
            prizeType = 3;
            // Unlike onSuccess, this uses the full duration with no 100 ms trim.
            MainHandler.postDelayed(resultRunnable, remainingTime);
        }

        @Override
        public void onSuccess(String response) {
            prizeName = JsonUtil.getString(response, "prizeName");
            prizeType = JsonUtil.getInt(response, "prizeType");
            LogUtils.d("--ActivitiesResultDialog--" + remainingTime);
            // Only a positive duration is trimmed by 100 ms, so the result lands just before the
            // animation ends; with no GIF the delay stays 0.
            if (remainingTime > 0)
                remainingTime -= 100;
            MainHandler.postDelayed(resultRunnable, remainingTime);

        }
    };

    Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A close during the animation would otherwise leave a pending result that updates views
        // after dismissal.
        MainHandler.cancel(resultRunnable);
        super.onDismiss(dialog);
    }

    /**
     * Hides the animated picture and loads the no-win picture only when prizeType is 3, otherwise
     * the winning picture. In the switch, mConfirm always ends visible and focused, and mCancel
     * stays visible only for type 2.
     */
    void showResult() {
        if (detailBean != null) {
            String winningPopupUrl = detailBean.getWinningPopupPicStr();
            String unwinningPopupUrl = detailBean.getNoWinningPopupPicStr();
            ivActivitiesReward.setVisibility(View.GONE);
            ImageLoader.loadImageWithPlaceholder(getContext(), prizeType == 3 ? unwinningPopupUrl : winningPopupUrl,
                    ivActivityResult, 0);
        }
        // Types 0 and 1 share one branch. Type 2 keeps the layout's confirm label and shows
        // cancel, and unknown types leave both result texts unchanged.
        switch (prizeType) {
            case 0:
            case 1:
                tvActivityResult.setText(StringUtils.getString(R.string.activity_result_win_type, prizeName));
                tvActivityResultDesc.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
                mConfirm.setText(R.string.dialog_vip_confirm_btn);
                mConfirm.requestFocus();
                mCancel.setVisibility(View.GONE);
                break;
            case 2:
                tvActivityResult.setText(StringUtils.getString(R.string.activity_result_win_type, prizeName));
                tvActivityResultDesc.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
                mConfirm.requestFocus();
                mCancel.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvActivityResult.setText(StringUtils.getString(R.string.activity_result_no_win));
                tvActivityResultDesc.setVisibility(View.GONE);
                mConfirm.setVisibility(View.VISIBLE);
                mConfirm.setText(R.string.dialog_vip_confirm_btn);
                mConfirm.requestFocus();
                mCancel.setVisibility(View.GONE);
                break;
            default:
                mConfirm.setVisibility(View.VISIBLE);
                mConfirm.setText(R.string.dialog_vip_confirm_btn);
                mConfirm.requestFocus();
                mCancel.setVisibility(View.GONE);
                break;
        }
    }

    void requestLottery(int activitiesId) {
        // The outcome comes back through drawListener, which schedules showResult.
        OperatorService.getInstance().fetchLotteryResult(activitiesId, drawListener);
    }
}
