/*
 * Callbacks handed the GuideController as its guide shows or is dismissed.
 */
package com.talratra.mybaselib.guide.listener;

import com.talratra.mybaselib.guide.core.GuideController;

public interface GuideListener {

    void onShown(GuideController controller);

    void onDismiss(GuideController controller);
}
