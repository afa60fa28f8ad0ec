/*
 * Lottie view that plays an asset chosen by the current Strategy. set must be called before
 * playStrategy, because a switch on a null enum throws NullPointerException. Only QUEUE is set to
 * loop forever.
 */
package com.tv.market.operator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.tv.market.operator.view.dialog.block.Strategy;

public class StrategyLottieAnimationView extends LottieAnimationView {
    public StrategyLottieAnimationView(Context context) {
        super(context);
    }

    public StrategyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrategyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chosen through set() and read each time playStrategy runs.
     */
    private Strategy strategy;

    public void set(Strategy strategy) {
        this.strategy = strategy;
    }

    public void playStrategy() {
        String animation = getStrategyAnimation();
        setAnimation(animation);
        // Only QUEUE changes the repeat count; other strategies keep whatever count was set
        // before.
        if (strategy == Strategy.QUEUE) {
            setRepeatCount(ValueAnimator.INFINITE);
        }
        playAnimation();
    }

    private String getStrategyAnimation() {
        // Used for any Strategy value that the switch does not list.
        String result = "lineup.json";
        switch (strategy) {
            case NO_OPERATE:
                result = "exit.json";
                break;
            case TIME_OVER:
                result = "time.json";
                break;
            case QUEUE:
                result = "lineup.json";
                break;
            case QUEUE_MORE:
                result = "wrong.json";
                break;
        }
        return result;
    }
}
