/*
 * ImageView that turns a signal level into a Wi-Fi icon: levels below 200 hide it, 200 to 999 show
 * the yellow background, and 1000 or more show the red one. For levels that show an icon,
 * visibility also respects forceHidden and an optional callback. A CompositeDisposable is created
 * on attach and disposed on detach, and the callback is cleared at the same time.
 */
package com.tv.market.operator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tv.market.operator.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @describe: wifi图标的view，根据信号值刷新显示
 *
 *  信号值        图示
 *  < 200        隐藏wifi
 *  200~1000     黄色wifi
 *  >= 1000      红色wifi
 */
@SuppressLint("AppCompatCustomView")
public class WifiView extends ImageView {

    /**
     * Created fresh in each onAttachedToWindow and nulled in onDetachedFromWindow.
     */
    private CompositeDisposable disposables;
    private WifiCallback callback;
    private boolean forceHidden = false;

    // region 构造方法

    public WifiView(Context context) {
        super(context);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // endregion

    // region 重写方法
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
        disposables.dispose();
        disposables = null;
        // The callback is dropped on detach, so it must be set again after re-attaching.
        callback = null;
    }

    // endregion

    // region 公共方法

    public void onSignalUpdate(long timeStamp, int level) {
        // Only level affects the display.
        updateLevel(level);
    }

    public void setIWifiCallback(WifiCallback callback) {
        this.callback = callback;
    }

    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
        // true hides the icon at once; false does not show it again until the next signal update.
        if (forceHidden) {
            setVisibility(View.GONE);
        }
    }

    // endregion

    // region 内部方法

    private void updateLevel(int level) {

        // Example: 150 hides the icon whatever the callback says, 500 shows yellow, and 1000 shows
        // red.
        if (level < 200) {
            setVisibility(View.GONE);
        } else if (level < 1000) {
            updateVisibility();
            setBackgroundResource(R.mipmap.icon_wifi_yellow);
        } else {
            updateVisibility();
            setBackgroundResource(R.mipmap.icon_wifi_red);
        }
    }

    private boolean updateVisibility() {
        // Visible only when the callback is absent or does not ask to hide, and forceHidden is
        // off; the result is also returned.
        boolean shouldDisplay = true;
        if (callback != null) {
            shouldDisplay &= !callback.shouldHide();
        }
        shouldDisplay &= !forceHidden;

        if (shouldDisplay) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        return shouldDisplay;
    }

    // endregion

    // region 接口

    public interface WifiCallback {
        /**
         * Returning true keeps the icon hidden even for levels of 200 and above.
         */
        boolean shouldHide();
    }

    // endregion

}
