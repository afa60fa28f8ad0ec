package com.talratra.mybaselib.guide;

import android.app.Activity;

import com.talratra.mybaselib.guide.core.GuideController;
import com.talratra.mybaselib.guide.listener.GuideListener;
import com.talratra.mybaselib.guide.model.GuideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide overlay for an activity. The tag names the guide; it is shown at most showCount
 * times (once unless set) over the app's life.
 */
public class GuideBuilder {

    private final Activity activity;
    private String tag;
    private int showCount = 1;
    private final List<GuideModel> pages = new ArrayList<>();
    private GuideListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public GuideBuilder setShowCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    public GuideBuilder addGuide(GuideModel page) {
        pages.add(page);
        return this;
    }

    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideController build() {
        return new GuideController(activity, tag, showCount, pages, listener);
    }
}
