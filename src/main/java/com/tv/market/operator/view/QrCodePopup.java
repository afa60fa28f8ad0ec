/*
 * Builds a full-screen, focusable popup with a tab strip and one QR image area, and shows the
 * stored image for whichever of four screen slots is selected. Callers store results with
 * setQrResult using 1-based slot numbers, which also empties that slot's cached bitmap. Tab
 * selection and showPopup then decode the bytes lazily into qrBitmaps and move the image and the
 * slot number into the matching corner of their parent. qrResults, qrBitmaps and selectedIndex are
 * shared by these paths, and both arrays are indexed 0 to 3 by tab position.
 */
package com.tv.market.operator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.market.operator.R;
import com.tv.market.operator.entity.QRResult;
import com.tv.market.operator.view.tablayout.TvTabLayout;

/**
 * Full-screen popup with four tabs, one per screen slot. Each tab shows that slot's QR image in
 * its own corner. A slot's bitmap is decoded once per result and cached in qrBitmaps.
 */
public class QrCodePopup {
    private Context context;
    private PopupWindow popupWindow;
    private TvTabLayout tabLayout;
    private RelativeLayout qrContainer;
    private ImageView qrImage;
    private TextView indexText;

    /**
     * One title per slot; the loop in initTabs adds one tab per entry, and the four entries match
     * the length of the two arrays below.
     */
    private String[] tabTitles = {"\u7b2c\u4e00\u5c4f\u865a\u62df\u624b\u67c4", "\u7b2c\u4e8c\u5c4f\u865a\u62df\u624b\u67c4",
            "\u7b2c\u4e09\u5c4f\u865a\u62df\u624b\u67c4", "\u7b2c\u56db\u5c4f\u865a\u62df\u624b\u67c4"};
    /**
     * A null entry means no result has been set for that slot, which updateQrLayout treats like
     * empty bytes.
     */
    private QRResult[] qrResults = new QRResult[4];
    /**
     * Kept parallel to qrResults; a null entry means the bytes still need decoding the next time
     * that slot is displayed.
     */
    private Bitmap[] qrBitmaps = new Bitmap[4];
    /**
     * Written by the tab listener and read by showPopup; it starts at 0 because initTabs adds the
     * first tab as selected.
     */
    private int selectedIndex = 0;

    public QrCodePopup(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Inflates without a parent and sizes the popup to the display's full width and height, so the
     * popup covers the screen. The empty ColorDrawable gives the window a background, which
     * PopupWindow needs on older platform levels before outside touches dismiss it.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_panel_setting_qr, null);
        tabLayout = view.findViewById(R.id.tab_layout);
        qrContainer = view.findViewById(R.id.rl_qr);
        qrImage = view.findViewById(R.id.iv_qr);
        indexText = view.findViewById(R.id.tv_index);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        ColorDrawable drawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);

        initTabs();
    }

    private void initTabs() {
        tabLayout.setAnimDuration(0);
        for (int i = 0; i < tabTitles.length; i++) {
            // Only the first tab gets the selected flag, so the visible tab agrees with the
            // initial selectedIndex of 0.
            if (i == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]), true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            }
        }
        tabLayout.addOnTabSelectedListener(new TvTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TvTabLayout.Tab tab) {
                // Stored before the layout update, so a later showPopup refreshes the same slot
                // the user last picked.
                selectedIndex = tab.getPosition();
                updateQrLayout(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TvTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TvTabLayout.Tab tab) {

            }
        });
        // The indicator uses the selection drawable only while the tab strip holds focus and
        // R.color.translate otherwise, so the highlight follows focus in and out of the tabs.
        tabLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tabLayout.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.shape_status_bar_bg_select));
                } else {
                    tabLayout.setIndicatorDrawable(ContextCompat.getDrawable(context, R.color.translate));
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void updateQrLayout(int position) {
        // getLayoutParams() has the static type ViewGroup.LayoutParams, which selects the
        // constructor that keeps only width and height. The previous slot's alignment rules and
        // margins are therefore dropped, and each call starts clean instead of mixing LEFT and
        // RIGHT rules.
        RelativeLayout.LayoutParams qrLayoutParams = new RelativeLayout.LayoutParams(qrContainer.getLayoutParams());
        RelativeLayout.LayoutParams indexLayoutParams = new RelativeLayout.LayoutParams(indexText.getLayoutParams());
        // Converts 10pt to pixels for the slot number's margins only; the QR container gets no
        // margin.
        int margin = com.blankj.utilcode.util.AdaptScreenUtils.pt2Px(10.0F);
        indexLayoutParams.setMargins(margin, margin, margin, margin);
        // Corners follow reading order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        // Any other value adds no rule, and the qrResults[position] read below then throws
        // ArrayIndexOutOfBoundsException.
        if (position == 0) {
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position == 1) {
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == 2) {
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position == 3) {
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            qrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        qrContainer.setLayoutParams(qrLayoutParams);
        indexText.setLayoutParams(indexLayoutParams);
        // Shows the 1-based slot number; for example, position 2 puts "3" in the bottom-left
        // corner.
        indexText.setText(String.format("%d", (position + 1)));
        QRResult qrResult = qrResults[position];
        // A missing result or one with zero bytes hides the whole container rather than showing an
        // empty image.
        if (qrResult == null || qrResult.getBytes().length == 0) {
            qrContainer.setVisibility(View.GONE);
        } else {
            qrContainer.setVisibility(View.VISIBLE);
            // The bitmap is decoded only while the cache slot is null. A new result for the same
            // slot clears the cached image.
            if (qrBitmaps[position] == null) {
                qrBitmaps[position] = BitmapFactory.decodeByteArray(qrResult.getBytes(), 0, qrResult.getBytes().length);
            }
            qrImage.setImageBitmap(qrBitmaps[position]);
        }
    }


    /**
     * position is 1-based: 1 fills index 0 and 4 fills index 3, and any other value throws
     * ArrayIndexOutOfBoundsException. Views are not refreshed here, so the new image appears on
     * the next tab selection or showPopup.
     */
    public void setQrResult(QRResult qrResult, int position) {
        if (qrResults == null) {
            return;
        }
        qrResults[position - 1] = qrResult;
        qrBitmaps[position - 1] = null;
    }

    /**
     * Refreshes only the selected slot before showing. Empty bytes hide the container, and a
     * result whose bitmap was cleared by setQrResult is decoded, cached and displayed. A null
     * result or an already cached bitmap leaves the image and the corner placement as the last
     * update left them.
     */
    public void showPopup(View anchorView) {
        com.blankj.utilcode.util.LogUtils.d("--showPopupWindow--");
        if (popupWindow == null) {
            return;
        }
        QRResult qrResult = qrResults[selectedIndex];
        if (qrResult != null && qrResult.getBytes().length == 0) {
            qrContainer.setVisibility(View.GONE);
        } else if (qrResult != null && qrBitmaps[selectedIndex] == null) {
            qrContainer.setVisibility(View.VISIBLE);
            byte[] imageBytes = qrResult.getBytes();
            qrBitmaps[selectedIndex] = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            qrImage.setImageBitmap(qrBitmaps[selectedIndex]);
        }
        // The popup is display-sized, so bottom gravity with zero offsets fills the screen. Focus
        // moves to the tabs only after the window is shown, so key navigation starts on the tab
        // strip.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        tabLayout.requestFocus();
    }
}
