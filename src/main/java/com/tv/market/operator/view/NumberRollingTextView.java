/*
 * Shows an integer inside an optional format string, with the number and unit coloured, rolling
 * from the previous value to the new one over 600 ms. setValue and setLongValue pass through
 * update, which skips a repeated value, then animateTo parses old and new numbers and drives a
 * ValueAnimator whose frames go through setWrapText; buildSpannable colours the number-plus-unit
 * inside the formatted text. currentNumber, the starting point of the next roll, changes only when
 * an animation ends or on the first value.
 */
package com.tv.market.operator.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义数字滚动TextView
 */
public class NumberRollingTextView extends TextView {

    private String currentNumber = "0";
    private ValueAnimator animator;
    private int duration;
    /**
     * Targets below this (3) are shown at once with no roll, for example a value of 2 or any
     * negative.
     */
    private int minAnimateValue;
    /**
     * Last value passed to update, used to ignore a repeated identical value.
     */
    private String lastValue;
    private boolean animationEnabled;
    private String unit, color;
    private int formatResId;


    public NumberRollingTextView(Context context) {
        super(context);
        init();
    }

    public NumberRollingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberRollingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        duration = 600;
        animationEnabled = true;
        minAnimateValue = 3;
    }


    public void setValue(int value, int formatResId, String color, String unit) {
        update(String.valueOf(value), formatResId, color, unit);
    }

    public void setLongValue(long value, int formatResId, String color, String unit) {
        update(String.valueOf(value), formatResId, color, unit);
    }

    private void update(String value, int formatResId, String color, String unit) {
        this.formatResId = formatResId;
        this.color = color;
        this.unit = unit;
        if (animationEnabled) {
            // First value: currentNumber is set to it too, so the roll goes from the value to
            // itself and it simply appears.
            if (TextUtils.isEmpty(lastValue)) {
                lastValue = value;
                currentNumber = lastValue;
                animateTo(value);
                return;
            } else if (lastValue.equals(value)) {
                return;
            }
            lastValue = value;
        }
        animateTo(value);
    }


    /**
     * 执行数字滚动动画
     */
    public void animateTo(final String text) {
        // Commas are stripped only for parsing. Animated frames show the bare
        // integer, so "1,200" rolls to 1200.
        String value = text.replace(",", "");
        if (animator != null) {
            // Cancelling a running animator also fires its onAnimationEnd, moving currentNumber to
            // that animation's target before it is parsed as the new start.
            animator.cancel();
        }

        try {
            int from = Integer.parseInt(currentNumber);
            int to = Integer.parseInt(value);
            if (to < minAnimateValue) {
                setWrapText(text);
                return;
            }
            animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setWrapText(String.valueOf(value));
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stores the original text, commas included, as the next starting point.
                    currentNumber = text;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animator.start();
        } catch (NumberFormatException e) {
            // Text that is not a plain int, in either currentNumber or the new value, is shown
            // as-is without a roll.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            setWrapText(text);
        }
    }

    private void setWrapText(String number) {

        // Example: number "120", unit "pts" and a format "Total %s" give "Total 120pts" with
        // "120pts" coloured; if formatResId does not resolve, the bare "120pts" is shown, fully
        // coloured.
        String value = number + getUnit();
        String text = "";
        try {
            text = getContext().getString(formatResId, value);
        } catch (Resources.NotFoundException e) {
        }
        if (TextUtils.isEmpty(text)) {
            setText(buildSpannable(value, value, getColor()));
        } else {
            setText(buildSpannable(text, value, getColor()));
        }
    }

    private Spannable buildSpannable(String text, String key, String color) {
        Spannable spannable = new SpannableString(text);
        // The coloured range is the first occurrence of key in text.
        int start = text.indexOf(key);
        int end = start + key.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private String getUnit() {
        return TextUtils.isEmpty(unit) ? "" : unit;
    }

    private String getColor() {
        // Black is used when no colour was given.
        return TextUtils.isEmpty(color) ? "#000000" : color;
    }
}
