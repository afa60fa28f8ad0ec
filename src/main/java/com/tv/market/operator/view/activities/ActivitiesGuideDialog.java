/*
 * Shows a full-screen promotion dialog for one pushed activity, and its button labels, initial
 * focus and click outcomes all depend on fromType (1, 2 or 3). The constructor copies the bean's
 * id, end date, show frequency and picture URL into fields and loads the picture, taking a GIF
 * from the image disk cache when the URL contains ".gif". Showing, clicks and back each report an
 * event with fromType as the last argument. Paths that open the detail screen pass the stored id,
 * end time and fromType in a Bundle, and the fromType 2 paths hand control to the subclass through
 * onSecondaryAction.
 */
package com.tv.market.operator.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.tv.market.operator.ui.activity.ActivitiesDetailActivity;
import com.tv.market.operator.util.EventReporter;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.view.dialog.BaseDialog;
import com.tv.market.operator.view.scaleview.ScaleGifImageView;

import java.io.File;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;

public abstract class ActivitiesGuideDialog extends BaseDialog {
    @BindView(R.id.btn_cancel)
    Button mCancel;
    @BindView(R.id.btn_confirm)
    Button mConfirm;
    @BindView(R.id.iv_guide_bg)
    ScaleGifImageView ivActivitiesGuide;

    /**
     * May be null; the fields below then keep their defaults and no picture or button style is
     * loaded.
     */
    ActivitiesPushBean activitiesPush;

    int activityId;
    Date endDate;
    int fromType;
    /**
     * Compared with 1 in onShown; any other value, including the default 0, leads to the
     * show-count call.
     */
    int bombFrequency;
    String bombPictureUrl;
    /**
     * Kept so onDetachedFromWindow can recycle it; it stays null unless a cached GIF decoded
     * successfully.
     */
    GifDrawable gifDrawable;

    public ActivitiesGuideDialog(Context context, ActivitiesPushBean bean, int fromType) {
        super(context);
        activitiesPush = bean;
        this.fromType = fromType;
        setupWindow();
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_activities_guide, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);

    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm() {
        // Reports A1502 before dismissing. fromType 3 then calls AppUtils.exitApp(), fromType 2 runs the
        // subclass action, and any other type only closes.
        EventReporter.reportEvent("A1502", "1", "", String.valueOf(fromType));
        dismiss();
        if (fromType == 3) {
            com.blankj.utilcode.util.AppUtils.exitApp();
        } else if (fromType == 2) {
            onSecondaryAction();
        }
    }

    /**
     * For fromType 1 this opens the detail screen, which reports A1501 itself. Every other type
     * only reports the same A1502 close event as confirm and back.
     */
    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
        if (fromType == 1) {
            openActivitiesDetail();
        } else {
            EventReporter.reportEvent("A1502", "1", "", String.valueOf(fromType));
        }
    }

    /**
     * Clicking the picture opens the detail screen for every type; for fromType 2 the subclass
     * action runs first.
     */
    @OnClick(R.id.iv_guide_bg)
    void onClickGuideBg() {
        dismiss();
        if (fromType == 2) {
            onSecondaryAction();
        }
        openActivitiesDetail();
    }

    /**
     * Only the three known types get labels; any other fromType keeps the layout's text. For type
     * 1, mCancel gets the ok string because its click handler is the one that opens the detail
     * screen.
     */
    private void setupWindow() {
        switch (fromType) {
            case 1:
                mCancel.setText(R.string.activity_guide_btn_ok);
                mConfirm.setText(R.string.activity_guide_btn_cancel);
                break;
            case 2:
                mCancel.setText(R.string.game_play_again);
                mConfirm.setText(R.string.game_exit);
                break;
            case 3:
                mCancel.setText(R.string.game_play_again);
                mConfirm.setText(R.string.home_quick_exit);
                break;
        }
        if (activitiesPush != null) {
            activityId = activitiesPush.getId();
            endDate = activitiesPush.getActivityEndDate();
            bombFrequency = activitiesPush.getBombFrequency();
            bombPictureUrl = activitiesPush.getBombStylePictureUrl();
            String select = activitiesPush.getAllPopupSelectPicStr();
            String unSelect = activitiesPush.getAllPopupNoselectPicStr();
            // 设置选中样式
            ImageLoader.setSelectorBackground(getContext(), unSelect, select, mCancel);
            ImageLoader.setSelectorBackground(getContext(), unSelect, select, mConfirm);
            com.blankj.utilcode.util.LogUtils.d("--mGifUrl: --" + activitiesPush.toString());
            // The ".gif" check is a substring test. Only a file already in the disk cache is used;
            // when none is cached or decoding fails, the placeholder is set as the background and
            // nothing is downloaded on this path.
            if (!TextUtils.isEmpty(bombPictureUrl) && bombPictureUrl.contains(".gif")) {
                File file = ImageLoader.getDiskCacheFile(bombPictureUrl);
                if (file != null) {
                    try {
                        gifDrawable = new GifDrawable(file);
                        gifDrawable.setLoopCount(0xFFFF);
                        ivActivitiesGuide.setImageDrawable(gifDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ivActivitiesGuide.setBackgroundResource(R.mipmap.icon_place_holder);
                    }
                } else {
                    ivActivitiesGuide.setBackgroundResource(R.mipmap.icon_place_holder);
                }
            } else {
                // Non-GIF URLs, including an empty or null one, go to the loader together with the
                // placeholder.
                ImageLoader.loadImageWithPlaceholder(getContext(), bombPictureUrl, ivActivitiesGuide, R.mipmap.icon_place_holder);
            }
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // After the A1500 report, focus goes to mCancel for types 1 and 2 and to mConfirm for type
        // 3; other types get no focus request.
        EventReporter.reportEvent("A1500", "1", "", String.valueOf(fromType));
        switch (fromType) {
            case 1:
                mCancel.requestFocus();
                break;
            case 2:
                mCancel.requestFocus();
                break;
            case 3:
                mConfirm.requestFocus();
                break;
        }

        // Only a frequency of exactly 1 skips the service call; no callback is passed, so its
        // outcome is not observed here.
        if (bombFrequency != 1) {
            OperatorService.getInstance().fetchActivityPushShowNum(activityId, bombFrequency, 1, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class handles back first, then the same A1502 event as confirm is reported.
        EventReporter.reportEvent("A1502", "1", "", String.valueOf(fromType));
    }

    private void openActivitiesDetail() {
        EventReporter.reportEvent("A1501", "1", "", String.valueOf(fromType));

        Bundle b = new Bundle();
        b.putInt("activities_id", activityId);
        // The expiry entry is added only when an end date exists, so the detail screen finds no
        // key rather than a zero time.
        if (endDate != null) {
            b.putLong("activities_expiry_Date", endDate.getTime());
        }
        b.putInt("activities_from_type", fromType);
        ActivityUtils.startActivity(b, ActivitiesDetailActivity.class);
    }

    /**
     * Runs on the fromType 2 paths after dismiss; what it does is left to the subclass.
     */
    protected abstract void onSecondaryAction();

    @Override
    public void onDetachedFromWindow() {
        // Frees the GIF's decoded frames before the base class detaches the view.
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

}
