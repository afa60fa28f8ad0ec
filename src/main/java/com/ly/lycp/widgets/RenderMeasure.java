/*
 * Turns the parent's measure specs into a view size from the values the render views store here.
 * Fill mode keeps what View.getDefaultSize gives, wrap mode caps the video size by the space
 * offered, and the fit modes keep a ratio inside that space.
 */
package com.ly.lycp.widgets;

import android.view.View;

/**
 * Measures a render view from the video size, sample aspect ratio, rotation and aspect-ratio mode
 * of IRenderView.
 */
class RenderMeasure {
    int videoWidth;
    int videoHeight;
    int sarNum;
    int sarDen;
    int rotation;
    int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    int measuredWidth;
    int measuredHeight;

    /**
     * Example: a 1280x720 video in a 1000x1000 parent, fit mode, measures 1000x562.
     */
    void measure(int widthSpec, int heightSpec) {
        // At 90 or 270 degrees the offered width and height are swapped before anything is
        // computed.
        if (rotation == 90 || rotation == 270) {
            int spec = widthSpec;
            widthSpec = heightSpec;
            heightSpec = spec;
        }
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0 && aspectRatio != IRenderView.AR_ASPECT_FILL_PARENT) {
            int maxWidth = View.MeasureSpec.getSize(widthSpec);
            int maxHeight = View.MeasureSpec.getSize(heightSpec);
            if (aspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT) {
                width = Math.min(videoWidth, maxWidth);
                height = Math.min(videoHeight, maxHeight);
            } else {
                // A sample aspect ratio stretches the width, e.g. 720x576 with SAR 16:15 gives
                // 720*16/15/576 = 1.333.
                float ratio = aspectRatio == IRenderView.AR_16_9_FIT_PARENT ? 16f / 9
                        : aspectRatio == IRenderView.AR_4_3_FIT_PARENT ? 4f / 3
                        : (float) videoWidth * (sarNum > 0 && sarDen > 0 ? (float) sarNum / sarDen : 1f) / videoHeight;
                // A parent wider than the ratio is limited by its height. For example, 1920x1080
                // in 4:3 mode gives 1.778 > 1.333, so height 1080 and width 1440; a height of 0
                // always takes the width branch.
                if (maxHeight > 0 && (float) maxWidth / maxHeight > ratio) {
                    height = maxHeight;
                    width = (int) (maxHeight * ratio);
                } else {
                    width = maxWidth;
                    height = (int) (maxWidth / ratio);
                }
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
