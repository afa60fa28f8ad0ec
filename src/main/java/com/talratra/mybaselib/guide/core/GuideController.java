/*
 * Shows a counted, multi-page guide over an activity. show reads and raises the per-tag count in
 * the "guide" preferences, adds a full-window clickable FrameLayout to the decor view and shows
 * page 0. showPage inflates the current page into that frame, and next moves forward or dismisses,
 * which removes the frame and tells the listener. isShowing is simply whether that frame exists.
 */
package com.talratra.mybaselib.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talratra.mybaselib.guide.listener.GuideListener;
import com.talratra.mybaselib.guide.model.GuideModel;

import java.util.List;

/**
 * Lays the guide's pages, one after the other, over the activity's window. A click (or a click on
 * one of a page's ids) moves to the next page and past the last one dismisses the guide; the
 * activity dismisses it on a key. Each show is counted per tag in SharedPreferences.
 */
public class GuideController {

    private final Activity activity;
    private final String tag;
    private final int showCount;
    private final List<GuideModel> pages;
    private final GuideListener listener;
    private FrameLayout overlay;
    private int page;

    public GuideController(Activity activity, String tag, int showCount, List<GuideModel> pages, GuideListener listener) {
        this.activity = activity;
        // The "guide_" prefix keys the show count in SharedPreferences; a null tag gives the key
        // "guide_null".
        this.tag = "guide_" + tag;
        this.showCount = showCount;
        this.pages = pages;
        this.listener = listener;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("guide", Activity.MODE_PRIVATE);
        int shown = prefs.getInt(tag, 0);
        // Nothing happens while a guide is already up, with no pages, or once the count reaches
        // showCount (a showCount of 0 never shows).
        if (isShowing() || pages.isEmpty() || shown >= showCount) {
            return;
        }
        // The show is counted as soon as it starts, so a guide dismissed on its first page still
        // uses up one show.
        prefs.edit().putInt(tag, shown + 1).apply();
        overlay = new FrameLayout(activity);
        // Clickable, so touches on the overlay are consumed instead of reaching the activity
        // beneath it.
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> next());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page = 0;
        showPage();
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public boolean isShowing() {
        return overlay != null;
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    private void next() {
        page++;
        if (page < pages.size()) {
            showPage();
        } else {
            dismiss();
        }
    }

    private void showPage() {
        GuideModel model = pages.get(page);
        // Clears the previous page's views before the next page's layout is inflated.
        overlay.removeAllViews();
        overlay.setBackgroundColor(model.getBackgroundColor());
        // With attach true, inflate returns the overlay itself, so the lookups below search the
        // whole current page.
        View content = LayoutInflater.from(activity).inflate(model.getLayoutRes(), overlay, true);
        for (int id : model.getClickIds()) {
            View target = content.findViewById(id);
            // An id missing from the page's layout is skipped.
            if (target != null) {
                target.setOnClickListener(v -> next());
            }
        }
    }
}
