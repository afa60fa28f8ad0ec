/*
 * Overlays a click-guide animation and a tip text on the screen, at a point given by a MouseConfig
 * as fractions of the screen size. setMouseConfig stores the point and starts the animation. It
 * positions both views at once if layout has already happened, or else from a one-shot layout
 * listener, because the measured sizes used for clamping are known only after layout. The tip sits
 * beside the animation, and its wording depends on the stored operation way.
 */
package com.tv.market.operator.view.gameoperation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.MouseConfig;

public class WaitUserClickView extends RelativeLayout {

    /**
     * -1 means no point has been set yet, and refreshLayout positions nothing until both values
     * change.
     */
    private float mouseX = -1;
    private float mouseY = -1;

    /**
     * Read only in initView, from the resources' display metrics.
     */
    private int screenWidth, screenHeight;

    private LottieAnimationView lottieView;
    private View guideView;
    private TextView tipsView;

    private boolean laidOut = false;

    public WaitUserClickView(Context context) {
        super(context);
        initView();
    }

    public WaitUserClickView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    protected void initView() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        guideView = View.inflate(getContext(), R.layout.dialog_wait_user, this);
        lottieView = guideView.findViewById(R.id.user_click_guide_ani);
        tipsView = guideView.findViewById(R.id.user_click_guide_tips);
    }

    public void setMouseConfig(MouseConfig config) {
        // A listener is added on every call. The first layout sets laidOut, after which later
        // calls position the views directly.
        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                laidOut = true;
                refreshLayout();
            }
        });
        float x = 0, y = 0;
        // A null config leaves the point at 0, 0 and keeps the previous tip text.
        if(config != null) {
            x = config.getX();
            y = config.getY();
            tipsView.setText(getClickTip(config.getEventValue()));
        }
        lottieView.playAnimation();
        mouseX = x;
        mouseY = y;
        if(laidOut) {
            refreshLayout();
        }
    }

    private void refreshLayout() {
        if(mouseX != -1 && mouseY != -1) {
            positionGuide(mouseX, mouseY);
            positionTips();
        }
    }

    private void positionGuide(float mouseXCoor, float mouseYCoor) {
        // Shifts the animation up and left by fixed pt offsets, then clamps only the right and
        // bottom edges. On a 1920-pixel-wide screen, a computed x of 1800 with a 200-pixel-wide
        // animation becomes 1720. Small ratios can leave x or y negative.
        float x = screenWidth * mouseXCoor - com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(50.0F);
        float y = screenHeight * mouseYCoor - com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(60.0F);
        final int width = lottieView.getMeasuredWidth();
        final int height = lottieView.getMeasuredHeight();
        x = x >= screenWidth - width ? screenWidth - width : x;
        y = y >= screenHeight - height ? screenHeight - height : y;
        lottieView.setTranslationX(x);
        lottieView.setTranslationY(y);
        if(lottieView.getVisibility() != VISIBLE) {
            lottieView.setVisibility(VISIBLE);
        }
    }

    private void positionTips() {
        float x = lottieView.getTranslationX();
        float y = lottieView.getTranslationY();
        float width = lottieView.getWidth();
        float tipWidth = tipsView.getWidth();
        float margin = 10;
        // The tip goes 10 pixels past the animation's left edge, unless animation plus tip plus
        // margin would reach the right edge; then it moves left. With x 1500 and widths 200 and
        // 300, 1500 + 200 + 300 + 10 = 2010 ≥ 1920, so x becomes 1500 - 200 - 300 - 10 = 990.
        x = x + width + tipWidth + margin >= screenWidth ? x - lottieView.getMeasuredWidth() - tipWidth - margin : x + margin;
        tipsView.setTranslationX(x);
        tipsView.setTranslationY(y);
        if(tipsView.getVisibility() != VISIBLE) {
            tipsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Picks a prefix for the stored operation way (0, 1 or 2) and appends the key name. Any other
     * value shows the play-now text without the key name. A null or empty name appends nothing.
     */
    private String getClickTip(String keyName) {
        int operationWay = GameOperationManager.prefs.getInt("key_key_best_operation_way");
        if (TextUtils.isEmpty(keyName)) {
            keyName = "";
        }
        String ret;
        switch (operationWay) {
            case 0:
                ret = StringUtils.getString(R.string.virtual_handle_click_tip) + keyName;
                break;
            case 1:
                ret = StringUtils.getString(R.string.reality_handle_click_tip) + keyName;
                break;
            case 2:
                ret = StringUtils.getString(R.string.remote_control_click_tip) + keyName;
                break;
            default:
                ret = StringUtils.getString(R.string.game_play_now);
                break;
        }
        return ret;
    }
}
