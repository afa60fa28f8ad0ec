package com.lid.lib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for LabelImageView (com.lid.lib, served by no registry): the app only inflates it from a
 * layout and sets no label, so it is an image view.
 */
public class LabelImageView extends AppCompatImageView {

    public LabelImageView(Context context) {
        super(context);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
