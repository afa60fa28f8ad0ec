/*
 * Shows a blocking dialog that either lets the user pick a fee from a loaded price list or, when
 * the strategy carries no fee, grows the content area and plays a strategy icon animation.
 * onCreate binds the views once, and onStart resets them on every showing before choosing between
 * loading prices, showing the spinner for a pending purchase, and the reveal animation. Price
 * loading calls back into accept: a non-empty fee list keeps the list (with a cycle-based summary
 * for TIME_OVER), and anything else falls back to the failure fade or the reveal. A clicked fee
 * goes through showFeeInfo into the inherited purchase calls, whose outcome comes back through the
 * overridden pay hooks and is forwarded to the result callback.
 */
package com.tv.market.operator.view.dialog.block;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.view.StrategyLottieAnimationView;
import com.tv.market.operator.view.priceview.OnItemClickListener;
import com.tv.market.operator.view.priceview.PriceListView;

import java.util.List;

public class FeeConfirmDialog extends BlockDialog implements PriceListView.VipFilter, OnItemClickListener {
    /**
     * Fallback message text; resolveMessage returns it for every strategy except NO_OPERATE and
     * for every NO_OPERATE case that has no usable per-user hint.
     */
    private String messageText;
    private CharSequence summaryText;
    private View.OnClickListener clickListener;
    /**
     * Read only in onStart, so it must be set before the dialog is shown; when true on a fee
     * strategy, the spinner is shown instead of a price load.
     */
    private boolean pending = false;
    private PayCallback resultCallback;

    private Button confirmButton;
    private ProgressBar loadingView;
    private TextView messageView;
    private TextView summaryView;
    private PriceListView priceListView;
    private StrategyLottieAnimationView iconAnimView;
    private View contentView;

    /**
     * Kept as a field so onStop can cancel a running reveal and a new reveal can finish the
     * previous one first.
     */
    private ValueAnimator animator;
    /**
     * -1 means the content height has not been changed. The reveal records the pre-animation
     * height once and resetViews restores it and puts back -1, so a second reveal grows from the
     * original height, not from the enlarged one.
     */
    private int savedContentHeight = -1;

    public FeeConfirmDialog(Context context, Strategy strategy) {
        super(context, strategy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_plus);
        if (getWindow() != null) {
            getWindow().setDimAmount(.2f);
        }
        // Must follow setContentView, since every findViewById in bindViews reads the inflated
        // layout.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every showing because an earlier reveal or purchase may have left a changed
        // height, translations, hidden views or an unfocusable button.
        resetViews();
        if (strategy.hasFee()) {
            if (!pending) {
                priceListView.loadPrices(strategy.getScene(), this);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            // The reveal reads contentView.getHeight(), which is 0 before the first layout pass,
            // so it waits for a global layout. The listener removes itself so the reveal starts
            // once per showing.
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startRevealAnimation();
                }
            });
        }

        messageView.setText(resolveMessage());
        // These two strategies always start with the summary hidden. setSummaryText is the only
        // shown code that makes it visible again.
        if (strategy == Strategy.TIME_OVER || strategy == Strategy.QUEUE_MORE) {
            summaryView.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(getSummaryText())) {
                summaryView.setVisibility(View.INVISIBLE);
            } else {
                summaryView.setText(getSummaryText());
            }
        }

        confirmButton.setText(getConfirmText());
        // Focus starts on the confirm button so the first key press acts on it.
        confirmButton.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling fires onAnimationCancel, which hides the icon and stops the end callback from
        // playing it.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Back while the spinner is up only hides the spinner. It restores the button's normal
        // look and focus, makes the dialog cancelable again (undoing showFeeInfo), and consumes
        // the key so the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            confirmButton.setFocusable(true);
            confirmButton.setBackgroundResource(R.drawable.selector_btn_common_bg);
            ColorStateList sls = getContext().getResources().getColorStateList(R.color.selector_font_blue_white);
            confirmButton.setTextColor(sls);
            confirmButton.requestFocus();
            setCancelable(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Casts the content view's parent to RelativeLayout, so the layout must keep that parent type
     * or a ClassCastException is thrown.
     */
    @Override
    void prepareView() {
        ((RelativeLayout) contentView.getParent()).setBackgroundResource(R.drawable.shape_home_bg);
    }

    /**
     * The listener runs after dismiss on a confirm click. With no listener set, confirm only
     * dismisses and no event is reported.
     */
    public FeeConfirmDialog setConfirmClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public FeeConfirmDialog setPending(boolean pending) {
        this.pending = pending;
        return this;
    }

    public FeeConfirmDialog setResultCallback(PayCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /**
     * Needs the views bound by onCreate. It hides the pending spinner and starts a fresh price
     * load, which again ends in accept.
     */
    public FeeConfirmDialog reloadPrices() {
        loadingView.setVisibility(View.GONE);
        priceListView.loadPrices(strategy.getScene(), this);
        return this;
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.btn_confirm);
        messageView = findViewById(R.id.tv_msg);
        summaryView = findViewById(R.id.tv_msg_summary);
        priceListView = findViewById(R.id.price_view);
        loadingView = findViewById(R.id.loading_dialog);
        contentView = findViewById(R.id.content_view);
        iconAnimView = findViewById(R.id.icon_anim);

        iconAnimView.set(strategy);

        if (priceListView != null) {
            priceListView.setOnPriceClickListener(this);
        }

        // The dialog is dismissed before the listener runs. The reported event code depends only
        // on whether the strategy has a fee.
        confirmButton.setOnClickListener((view) -> {
            dismiss();
            if (clickListener != null) {
                EventReporter.reportEvent(strategy.hasFee() ? "A0535" : "A0536", "1", "");
                clickListener.onClick(view);
            }
        });

    }

    public FeeConfirmDialog setDismissable(boolean dismissable) {
        setCancelable(dismissable);
        return this;
    }

    /**
     * While the dialog is not showing, only the field changes; onStart later applies it through
     * resolveMessage.
     */
    public FeeConfirmDialog setMessageText(String msg) {
        messageText = msg;
        if (isShowing() && messageView != null) {
            messageView.setText(msg);
        }
        return this;
    }


    /**
     * While showing, this also makes the summary visible, undoing the INVISIBLE set in onStart;
     * accept relies on this for the TIME_OVER summary.
     */
    public FeeConfirmDialog setSummaryText(CharSequence msg) {
        summaryText = msg;
        if (isShowing() && summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(msg);
        }
        return this;
    }

    private void resetViews() {
        confirmButton.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        summaryView.setVisibility(View.VISIBLE);
        iconAnimView.setVisibility(View.GONE);
        priceListView.removeAllViews();
        priceListView.setVisibility(View.GONE);
        // The button loses its focusable state only in showFeeInfo and onPayFailed paths, so this
        // restores the normal style when a purchase left it locked.
        if (!confirmButton.hasFocusable()) {
            confirmButton.setFocusable(true);
            confirmButton.setBackgroundResource(R.drawable.selector_btn_common_bg);
            ColorStateList sls = getContext().getResources().getColorStateList(R.color.selector_font_blue_white);
            confirmButton.setTextColor(sls);
            confirmButton.requestFocus();
        }
        // Undoes a previous reveal's height change. Re-adding CENTER_IN_PARENT keeps the box
        // centred.
        if (savedContentHeight != -1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            lp.height = savedContentHeight;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(lp);
            savedContentHeight = -1;
        }
        // Clears the downward shift applied by the reveal, so texts and button return to their
        // layout positions.
        messageView.setTranslationY(0);
        summaryView.setTranslationY(0);
        confirmButton.setTranslationY(0);
    }

    /**
     * Only NO_OPERATE can replace the message. User types 1 to 4 each pick one InitBean prompt
     * word, and a missing user, missing InitBean, other type or empty word falls back to
     * messageText. For example, type 3 with an empty ordinary-have-consumption word returns
     * messageText.
     */
    private String resolveMessage() {
        if (strategy != Strategy.NO_OPERATE) {
            return messageText;
        }
        UserInfo user = MyApp.getInstance().getUserInfo();
        if (user == null) {
            return messageText;
        }
        InitBean initBean = MyApp.getInstance().getInitBean();
        if (initBean == null) {
            return messageText;
        }
        String hint;
        switch (user.getUserType()) {
            case 1:
                hint = initBean.getContinuousCutoutPromptWord();
                break;
            case 2:
                hint = initBean.getSingletimeNocontinuousVipCutoutPromptWord();
                break;
            case 3:
                hint = initBean.getOrdinaryHaveConsumptionCutoutPromptWord();
                break;
            case 4:
                hint = initBean.getOrdinaryNoConsumptionCutoutPromptWord();
                break;
            default:
                hint = null;
                break;
        }
        if (TextUtils.isEmpty(hint)) {
            return messageText;
        }
        return hint;
    }

    private CharSequence getSummaryText() {
        return summaryText;
    }

    private String getConfirmText() {
        // Fee strategies and fee-free strategies get different button labels.
        return resolveString(strategy.hasFee() ? R.string.game_after_say : R.string.dialog_vip_confirm_btn);
    }



    private String resolveString(int id) {
        return getContext().getResources().getString(id);
    }

    private void showFeeInfo(VipBean.FeeInfoBean feeInfo) {
        // A null fee only shows a toast and changes no view state, so the dialog stays usable.
        if (feeInfo == null) {
            ToastUtils.showShort("资费信息不存在");
            return;
        }

        // Locks the UI for the purchase: the list and button lose focus, the button takes the
        // pressed look, the spinner takes focus, and Back can no longer cancel the dialog.
        priceListView.setFocusable(false);
        confirmButton.setFocusable(false);
        confirmButton.setBackgroundResource(R.drawable.shape_status_bar_bg_select);
        confirmButton.setTextColor(Color.WHITE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.requestFocus();
        setCancelable(false);

        // With no user info the inherited startPurchase is used; otherwise doPurchase is used.
        if (MyApp.getInstance().getUserInfo() == null) {
            startPurchase(feeInfo);
        } else {
            doPurchase(feeInfo);
        }
    }

    @Override
    void beforePurchase() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    void onPaySuccess(String orderNo, int state, String msg) {
        loadingView.setVisibility(View.GONE);
        if (resultCallback != null) {
            resultCallback.onResult(orderNo, state, msg);
        }
    }

    @Override
    void onPayFailed(String orderNo, int state, String msg) {
        loadingView.clearFocus();
        loadingView.setVisibility(View.GONE);
        if (state == 3) {
            priceListView.setFocusable(true);

            confirmButton.setBackgroundResource(R.drawable.selector_btn_common_bg);
            confirmButton.setTextColor(getFailureColors());
            confirmButton.setFocusable(true);
            confirmButton.requestFocus();
            setCancelable(false);
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(orderNo, state, msg);
            }
        }
    }

    @Override
    public void onItemClick(VipBean.FeeInfoBean feeInfo) {
        showFeeInfo(feeInfo);
    }

    @Override
    public boolean accept(VipBean bean) {
        if (bean != null) {
            List<VipBean.FeeInfoBean> feeInfo = bean.getFeeInfo();
            if (feeInfo != null && !feeInfo.isEmpty()) {
                if (strategy == Strategy.TIME_OVER) {
                    if (containsThreeMonthCycle(feeInfo)) {
                        setSummaryText(resolveString(R.string.game_no_time_summary));
                    } else {
                        setSummaryText(resolveString(R.string.pay_month_when_game_time_over));
                    }
                }
                return true;
            }
        }
        if (strategy == Strategy.VIP_GAME) {
            playFailureAnimation();
        } else {
            startRevealAnimation();
        }
        return false;
    }

    // Grows the content area and moves the texts down, then shows the strategy icon animation.
    private void startRevealAnimation() {
        // The base for every frame is the height at start. For example, with a 300 px content box
        // and a dimension of 160 px, at value 0.5 the height becomes 380 and the texts and button
        // move down 80 px.
        final float iniWidth = contentView.getHeight();
        if (savedContentHeight == -1) {
            savedContentHeight = contentView.getHeight();
        }
        final float maxShift = context.getResources().getDimension(R.dimen.pt_160);
        // Ending the previous animator jumps it to its final values before the new one starts, so
        // two animators never write the same layout params at once.
        if (animator != null) {
            animator.end();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LogUtils.d(new Object[]{"value anime: " + value});
                // Skips the first frame at 0, so the layout is only changed once growth has begun.
                if (value <= 0) {
                    return;
                }
                float shift = maxShift * value;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                float newHeight = iniWidth + shift;
                lp.height = (int) newHeight;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentView.setLayoutParams(lp);
                messageView.setTranslationY(shift);
                summaryView.setTranslationY(shift);
                confirmButton.setTranslationY(shift);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled reveal from showing and playing the icon.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                iconAnimView.setVisibility(View.VISIBLE);
                iconAnimView.playStrategy();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                iconAnimView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void playFailureAnimation() {
        // The texts fade out for one second, then fade in for one second with new failure texts.
        // The text swap happens at the start of the fade-in, while both views are fully
        // transparent, so the change is not seen.
        ObjectAnimator messageFadeOut = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        ObjectAnimator messageFadeIn = ObjectAnimator.ofFloat(messageView, "alpha", 0f, 1f);
        messageFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                messageView.setText(R.string.fee_load_failed);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator summaryFadeOut = ObjectAnimator.ofFloat(summaryView, "alpha", 1f, 0f);
        ObjectAnimator summaryFadeIn = ObjectAnimator.ofFloat(summaryView, "alpha", 0f, 1f);
        summaryFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                summaryView.setText(R.string.vip_fee_load_failed);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet fadeInSet = new AnimatorSet();
        fadeInSet.play(messageFadeIn).with(summaryFadeIn);
        fadeInSet.setDuration(1000);

        AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.play(messageFadeOut).with(summaryFadeOut);
        fadeOutSet.setDuration(1000);
        fadeOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade-in is chained from the fade-out's end rather than sequenced in one set.
                // A cancelled fade-out still reaches onAnimationEnd and starts it.
                fadeInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeOutSet.start();
    }

    private boolean containsThreeMonthCycle(List<VipBean.FeeInfoBean> beans) {
        // Stops at the first item whose equity cycle is 3. An empty list returns false, though
        // accept only calls this with a non-empty list.
        for (VipBean.FeeInfoBean item : beans) {
            if (item.getEquityCycle() == 3) {
                return true;
            }
        }
        return false;
    }

    private ColorStateList getFailureColors() {
        // Gives the confirm text colors applied after a state-3 payment failure.
        return getContext().getResources().getColorStateList(R.color.selector_font_blue_white);
    }


}
