/*
 * Base for dialogs that build their own content view and shape their window through overridable
 * hooks. The constructor creates and binds the view, sizes and places the window, puts a blurred
 * screenshot of the top activity behind it, and registers the dialog as its own dismiss listener.
 * show is final, so subclasses react to it through onShown, and onCreate calls onCreated. The
 * remaining hooks default to wrap-content size, centered gravity, a 0.6 dim, cancel on outside
 * touch and an enabled back key.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.tv.market.operator.R;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    private View contentView;

    public BaseDialog(Context context) {
        super(context, R.style.MyDialog);
        // createView and bindViews run inside this constructor, before the subclass's field
        // initializers, so overrides must not depend on fields those initializers set.
        contentView = createView();
        setContentView(contentView);
        bindViews(contentView);
        // The size, gravity, format, animation, dim and outside-touch hooks are read once, here; a
        // hook whose result changes later has no effect on the window.
        setupWindow();
        // The dialog listens to its own dismissal; calling setOnDismissListener later replaces
        // this listener, and onDismiss then stops running.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreated();
    }

    @Override
    public final void show() {
        super.show();
        onShown();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Without a window nothing below runs, including the outside-touch setting and the blurred
        // background.
        if (null == window) {
            return;
        }
        window.setLayout(
                isWidthMatchParent() ? WindowManager.LayoutParams.MATCH_PARENT
                        : WindowManager.LayoutParams.WRAP_CONTENT,
                isHeightMatchParent() ? WindowManager.LayoutParams.MATCH_PARENT
                        : WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(getGravity());
        window.setFormat(getWindowFormat());
        window.setWindowAnimations(getWindowAnimations());
        window.setDimAmount(getDimAmount());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // 模糊背景
        Bitmap bmp = ScreenUtils.screenShot(ActivityUtils.getTopActivity());
        // The blur uses scale 0.3 and radius 5; when it yields null, the window keeps the theme's
        // background.
        Bitmap blurred = ImageUtils.fastBlur(bmp, 0.3f, 5f);
        if (null != blurred) {
            Drawable bmpDrawable = ImageUtils.bitmap2Drawable(blurred);
            window.setBackgroundDrawable(bmpDrawable);
        }
        // The full-size screenshot is released after the blur step has used it, so only the
        // blurred drawable is kept.
        if (null != bmp) {
            bmp.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        // When isBackEnabled returns false, the back key does nothing.
        if (isBackEnabled()) {
            super.onBackPressed();
        }
    }

    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    protected void bindViews(View view) {}

    protected abstract View createView();

    protected boolean isHeightMatchParent() {
        return false;
    }

    protected boolean isWidthMatchParent() {
        return false;
    }

    protected void onShown() {}

    protected void onCreated() {}

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWindowAnimations() {
        return android.R.style.Animation_Dialog;
    }

    protected int getWindowFormat() {
        return PixelFormat.RGBA_8888;
    }
}
