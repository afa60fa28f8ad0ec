/*
 * Binds play-history ResourceBean rows: the name, an icon taken from the detail list, and a favor
 * icon that appears through a delayed scale animation when total play time is over an hour.
 * animateView schedules each animation through RxTimer with a delay that grows with clickCount, a
 * counter shared by all rows. The timer's Disposable is stored as a tag on the icon view, so a
 * later bind that hides the icon can cancel an animation that is still pending.
 */
package com.tv.market.operator.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.util.RxTimer;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<ResourceBean,BaseViewHolder> {

    /**
     * Counts animations scheduled since a timer last fired; each schedule adds one second of
     * delay, and the first timer to fire resets the count to 0.
     */
    private int clickCount = 0;

    public HistoryAdapter(int layoutResId, @Nullable List<ResourceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResourceBean bean) {
        holder.setText(R.id.tv_game_name, bean.getName());
        List<ResourceBean.DetailListBean> list = bean.getDetailList();
        String url = "";
        // Scans every detail entry and keeps the url of the last one whose type is 3; with no such
        // entry the url stays empty.
        for (ResourceBean.DetailListBean detailListBean : list) {
            if (detailListBean.getType() == 3) {
                url = detailListBean.getUrl();
            }
        }

        ImageLoader.loadImage(mContext, url,
                (ImageView) holder.getView(R.id.iv_game_icon));
        //游戏时长超过一小时，小波浪的icon以动画显示
        if (bean.getAllPlayTime() > 1000 * 60 * 60) {
            animateView(holder.getView(R.id.iv_favor),1000);
            LogUtils.d(new Object[]{"--favor position::" + holder.getAdapterPosition()});
        } else {
            View favor = holder.getView(R.id.iv_favor);
            // The view may come from an earlier bind whose timer has not fired; disposing it stops
            // that timer from making the hidden icon visible later.
            Object pending = favor.getTag(R.id.iv_favor);
            if (pending instanceof Disposable) {
                ((Disposable) pending).dispose();
            }
            holder.setVisible(R.id.iv_favor,false);
            LogUtils.d(new Object[]{"--position::" + holder.getAdapterPosition()});
        }
    }

    public void animateView(final View view,int duration) {
        // Scales from 0 to full size about the view's centre, with fillAfter keeping the end state
        // and the overshoot interpolator briefly passing full size.
        final Animation animation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        animation.setInterpolator(new OvershootInterpolator());
        clickCount++;
        // The delay is clickCount seconds: three calls before any timer fires wait 1000, 2000 and
        // 3000 ms.
        RxTimer.scheduleOnce(clickCount *1000, new RxTimer.TimerCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Keyed by iv_favor so that convert can find and dispose of this timer if the row
                // is rebound below the threshold.
                view.setTag(R.id.iv_favor, disposable);
            }

            @Override
            public void onTick(long milliseconds) {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
                LogUtils.d(new Object[]{"--count::" + clickCount});
                if (clickCount != 0) {
                    clickCount = 0;
                }
            }
        });
    }
}
