/*
 * Full-screen dialog that shows an activity's rule text over an optional background image.
 * setContent and setImageUrl store values that onCreated reads once, so they must be called before
 * the dialog is created. onCreated then loads the image and puts the text into a focused content
 * view.
 */
package com.tv.market.operator.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.util.ImageLoader;
import com.tv.market.operator.view.dialog.BaseDialog;

/**
 * 活动规则对话框
 * widthMatchParent，有背景图片的对话框
 **/
public class ActivityRuleDialog extends BaseDialog {

    @BindView(R.id.iv_activity_dialog_bg)
    ImageView ivDialogBg;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_content)
    TextView tvContent;

    private String imageUrl;

    private String content;

    public ActivityRuleDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return View.inflate(getContext(), R.layout.dialog_activity_rule, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreated() {
        // A null or empty URL skips the load and leaves ivDialogBg untouched.
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImageWithPlaceholder(getContext(), imageUrl, ivDialogBg,
                    0);
        }
        tvContent.setVisibility(View.VISIBLE);
        // Null content displays as empty text.
        tvContent.setText(content);
        // Making the content focusable and requesting focus gives it key input as soon as the
        // dialog opens.
        tvContent.setFocusable(true);
        tvContent.setClickable(true);
        tvContent.requestFocus();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ActivityRuleDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ActivityRuleDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
