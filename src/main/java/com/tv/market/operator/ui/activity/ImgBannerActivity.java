/*
 * Shows one screenshot at a time from a list passed in the launch bundle and pages through it with
 * the remote's left and right D-pad keys. initArguments reads the list and a starting index, and
 * initView then shows that image and hides any arrow that points past either end. onKeyDown moves
 * currentIndex by one and reloads the image, and it updates both arrows' visibility so they match
 * the new position. At either end a short toast is shown instead.
 */
package com.tv.market.operator.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.base.MyBaseActivity;
import com.tv.market.operator.util.CommonUtils;
import com.talratra.mybaselib.mvp.BasePresenter;

import java.util.ArrayList;

public class ImgBannerActivity extends MyBaseActivity {


    @BindView(R.id.iv_arrow_left)
    ImageView mIvArrowLeft;
    @BindView(R.id.iv_arrow_right)
    ImageView mIvArrowRight;
    @BindView(R.id.iv_img_detail)
    ImageView mIvImgDetail;
    @BindView(R.id.rl_arrow_left)
    RelativeLayout rlArrowLeft;
    @BindView(R.id.rl_arrow_right)
    RelativeLayout rlArrowRight;


    private ArrayList<String> screenshotList;
    /**
     * Starts at 0, which is also what getInt returns when the bundle has no index key.
     */
    private int initialIndex = 0;
    /**
     * Position of the image now shown; the key handler keeps it within 0 to size−1.
     */
    private int currentIndex;


    @Override
    protected void initArguments(Bundle bundle) {
        // getStringArrayList returns null when the key is absent.
        screenshotList = bundle.getStringArrayList("key_screenshot_list");
        initialIndex = bundle.getInt("key_screenshot_index");
    }


    @Override
    protected void initView() {
        // With 3 screenshots and index 2, only the right arrow is hidden; with a single screenshot
        // and index 0, both are hidden.
        currentIndex = initialIndex;
        if (currentIndex == 0) {
            rlArrowLeft.setVisibility(View.INVISIBLE);
        }
        if (currentIndex == screenshotList.size() - 1) {
            rlArrowRight.setVisibility(View.INVISIBLE);
        }
        if (screenshotList != null && screenshotList.size() > initialIndex) {
            showImage(initialIndex);
        }
    }

    /**
     * The load is posted to the ImageView's UI-thread queue, so it runs after the current call
     * returns rather than inline.
     */
    private void showImage(final int index) {
        mIvImgDetail.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showThumbnail(mIvImgDetail, screenshotList.get(index));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_banner;
    }




    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // From index 1 in a list of 3, LEFT shows the right arrow, moves to 0 and hides the
            // left arrow; a further LEFT only shows the toast.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentIndex > 0) {
                    rlArrowRight.setVisibility(View.VISIBLE);
                    --currentIndex;
                    showImage(currentIndex);
                    if (currentIndex == 0) {
                        rlArrowLeft.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtils.showShort("不能向前翻页了");
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The mirror of the left case: the left arrow is shown again, and the right arrow
                // is hidden on reaching size−1.
                if (currentIndex < screenshotList.size() - 1) {
                    rlArrowLeft.setVisibility(View.VISIBLE);
                    ++currentIndex;
                    showImage(currentIndex);
                    if (currentIndex == screenshotList.size() - 1) {
                        rlArrowRight.setVisibility(View.INVISIBLE);
                    }
                } else {

                    ToastUtils.showShort("已经到末尾了");

                }

                break;
            default:
                break;
        }
        // The key is still passed to the superclass in every case, so default handling such as
        // focus movement is not consumed here.
        return super.onKeyDown(keyCode, event);

    }
}
