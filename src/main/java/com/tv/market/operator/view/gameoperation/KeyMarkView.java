/*
 * Draws a circular, focusable marker that a user binds to a remote-control key. While it has focus
 * and a remote key is pressed, it records that key code and its label and reports the change.
 * Sizes are converted from dp to pixels before initPaints builds the paints and gradients from
 * them, and onMeasure and onDraw reuse those values, so a radius change goes through setRadiu to
 * rebuild everything. Callers set a ratio position with setCoor and then call attachToLayout,
 * which centers the marker on that point once the parent FrameLayout has a size. Focus switches
 * the drawing from a plain ring to a gradient ring with a looping fade, and installs a key handler
 * that consults the key-down listener before the finish listener.
 */
package com.tv.market.operator.view.gameoperation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.KeyMarkModel;

public class KeyMarkView extends View implements View.OnFocusChangeListener {
    /**
     * Label drawn in the center; when it is null or empty, no text is drawn.
     */
    private String keyValue;
    /**
     * Bound key code. The constructors and reset both put it back to the same initial value.
     */
    private int keyCode;
    private Paint strokePaint;
    private Paint textPaint;
    private boolean focused;
    private float radius;
    private float centerX;
    private float centerY;
    private float borderWidth;
    private float ringWidth;
    private float strokeWidth;
    private Paint glowPaint;
    private Paint ringStrokePaint;
    private Paint borderPaint;
    private Paint gradientPaint;
    private Paint fillPaint;
    private float ringMargin;
    private OnKeyFinishListener finishListener;
    /**
     * Position as fractions of the parent's width and height, consumed by attachToLayout.
     */
    private float xCoor;
    private float yCoor;
    private AlphaAnimation breathAnimation;
    private OnKeyDownListener keyDownListener;
    private String channel;
    /**
     * When true, D-pad up presses are consumed while focused, so they neither move focus nor get
     * bound.
     */
    private boolean blockUp;
    /**
     * Captured in initPaints so that setRadiu can rebuild the paints without a context argument.
     */
    private Context context;
    private KeyMarkModel model;
    private String gameId;

    /**
     * The default radius is 60 dp, so the measured view is 120 dp square.
     */
    public KeyMarkView(Context context) {
        super(context);
        radius = dp2px(60);
        borderWidth = dp2px(0.5f);
        ringWidth = dp2px(2);
        strokeWidth = dp2px(3);
        focused = false;
        keyCode = -999999;
        blockUp = false;

        initPaints(context);
    }

    public KeyMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = dp2px(60);
        borderWidth = dp2px(0.5f);
        ringWidth = dp2px(2);
        strokeWidth = dp2px(3);
        focused = false;
        keyCode = -999999;
        blockUp = false;

        initPaints(context);
    }

    public KeyMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = dp2px(60);
        borderWidth = dp2px(0.5f);
        ringWidth = dp2px(2);
        strokeWidth = dp2px(3);
        focused = false;
        keyCode = -999999;
        blockUp = false;

        initPaints(context);
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setModel(KeyMarkModel model) {
        this.model = model;
    }

    public KeyMarkModel getModel() {
        return model;
    }

    public void setCoor(float xCoor, float yCoor) {
        this.xCoor = xCoor;
        this.yCoor = yCoor;
    }

    public float getXCoor() {
        return xCoor;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setBlockUp(boolean blockUp) {
        this.blockUp = blockUp;
    }

    /**
     * Non-positive values are ignored. The radial gradients bake in the center and radius, so
     * every paint is rebuilt here; otherwise the old shaders would keep drawing at the old size.
     */
    public void setRadiu(float radiu) {
        if(radiu > 0.0f) {
            this.radius = radiu;
            initPaints(context);
            invalidate();
        }
    }

    /**
     * Null or empty labels are ignored, so reset is the only way to clear the label.
     */
    public void setKeyValue(String keyValue){
        if(!TextUtils.isEmpty(keyValue)) {
            this.keyValue = keyValue;
            invalidate();
        }
    }

    /**
     * Codes accepted by KeyMarkUtils.isUnsetKeyCode are dropped and the previous code is kept;
     * clearing goes through reset.
     */
    public void setKeyCode(int keyCode) {
        if(!KeyMarkUtils.isUnsetKeyCode(keyCode)) {
            this.keyCode = keyCode;
        }
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Both ratios must lie strictly between 0 and 1, or no listener is added and the view is only
     * re-added with whatever params it had. The listener waits for the parent's next layout so its
     * size is known, and removes itself so it runs once. Subtracting radius centers the view: for
     * a 1920-pixel-wide parent, xRatio 0.5 and radius 90, leftMargin is 870, and the 180-pixel
     * measured width spans 870 to 1050, centered on 960.
     */
    public void placeInLayout(final float xRatio, final float yRatio, final FrameLayout layout) {
        if(xRatio > 0.0f && xRatio < 1.0f && yRatio > 0.0f && yRatio < 1.0f) {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float w = layout.getWidth();
                    float h = layout.getHeight();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = (int) (h * yRatio - radius);
                    lp.leftMargin = (int) (w * xRatio - radius);
                    lp.width = (int) radius;
                    lp.height = (int) radius;
                    setLayoutParams(lp);
                }
            });
        }

        // Removing first keeps a single copy in this layout on repeated calls. It also moves the
        // view to the end of the child list, so it draws above earlier children.
        layout.removeView(this);
        layout.addView(this);
    }

    public void attachToLayout(FrameLayout layout) {
        placeInLayout(xCoor, yCoor, layout);
    }

    /**
     * Besides building the paints, makes the view clickable and focusable and registers it as its
     * own focus listener, which is what drives onFocusChange.
     */
    private void initPaints(Context context) {
        this.context = context;
        initDimensions();

        setClickable(true);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 文本Paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // Text height is three fifths of the radius, for example 54 pixels for a radius of 90.
        textPaint.setTextSize(radius / 5 * 3);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 未获取焦点外描边Paint
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#a5ffffff"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // 背景填充Paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#a5000000"));
        fillPaint.setStyle(Paint.Style.FILL);

        // 光环Paint
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The glow runs from transparent at 60 percent of the inner ring radius to the glow color
        // at the ring, and CLAMP keeps the edge color beyond that radius.
        RadialGradient rg = new RadialGradient(centerX, centerY
                , radius - ringMargin - ringWidth
                , new int[] {Color.TRANSPARENT, Color.parseColor("#993DAEF1")}
                , new float[] {0.6f, 1.0f}
                , Shader.TileMode.CLAMP);
        glowPaint.setShader(rg);

        // 渐变背景Paint
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The focused background works the same way: transparent out to 80 percent of the outer
        // radius, then tinting toward the edge.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius - borderWidth, new int[]{Color.TRANSPARENT, Color.parseColor("#A320A2F0")}, new float[]{0.8f, 1.0f}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(radialGradient);

        // 光环Paint
        ringStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringStrokePaint.setColor(Color.parseColor("#20A2F0"));
        ringStrokePaint.setStyle(Paint.Style.STROKE);
        ringStrokePaint.setStrokeWidth(ringWidth);

        // 获取焦点外描边Paint
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#20A2F0"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Breathing fade from full to half opacity over two seconds, reversing forever. It starts
        // on focus gain and is cleared on focus loss.
        breathAnimation = new AlphaAnimation(1.0f, 0.5f);
        breathAnimation.setDuration(2000);
        breathAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        breathAnimation.setRepeatCount(AlphaAnimation.INFINITE);
    }

    /**
     * The center is (radius, radius) because onMeasure makes the view 2 * radius on each side. The
     * ring margin is one seventh of the radius, about 12.9 pixels for 90. The channel is read from
     * app metadata only here, for the key handler's volume check.
     */
    private void initDimensions() {
        ringMargin = radius / 7.0f;
        centerX = radius;
        centerY = radius;
        channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always a square of the truncated radius
        // times two, whatever its layout params say.
        setMeasuredDimension((int) radius * 2, (int) radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景填充
        canvas.drawCircle(centerX, centerY, radius - ringMargin - strokeWidth, fillPaint);

        // 如果未获取焦点，绘制外边框
        if (!focused) {
            canvas.drawCircle(centerX, centerY, radius - ringMargin - strokeWidth, strokePaint);
        } else {
            // 绘制渐变背景
            canvas.drawCircle(centerX, centerY, radius - borderWidth, gradientPaint);

            // 绘制获取焦点外边框
            canvas.drawCircle(centerX, centerY, radius - borderWidth, borderPaint);

            // 绘制光环
            canvas.drawCircle(centerX, centerY, radius - ringMargin - ringWidth, glowPaint);
            canvas.drawCircle(centerX, centerY, radius - ringMargin - ringWidth, ringStrokePaint);
        }

        // 绘制文本
        if (!TextUtils.isEmpty(keyValue)) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Offset from the center to the baseline that vertically centers the glyph box: half
            // the font's top-to-bottom height, minus its bottom.
            float dist = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseline = centerY + dist;
            canvas.drawText(keyValue, centerX, baseline, textPaint);
        }
    }

    /**
     * Converts using the application's display density and rounds to the nearest pixel. At density
     * 1.5, 60 dp gives 90 and 0.5 dp gives 1.
     */
    public static int dp2px(float dpVal) {
        Resources res = MyApp.getInstance().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int pxVal = (int) (dpVal * dm.density + 0.5f);
        return pxVal;
    }

    /**
     * Each focus gain installs a fresh key listener. The listener stays set after focus is lost.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        invalidate();
        if(hasFocus) {
            LogUtils.d(new Object[]{"BreathView", " get focus === "});
            startAnimation(breathAnimation);
            setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled; every other action falls through to return
                    // false.
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        LogUtils.d(new Object[]{"BreathView", "按键- " + keyCode + " -点击"});
                        // Consumes D-pad up when blocked, before any binding check.
                        if(blockUp && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return true;
                        }
                        // Keys rejected by KeyMarkUtils.isRemoteKeyCode are not consumed, so focus
                        // navigation and other default handling still see them.
                        if(KeyMarkUtils.isRemoteKeyCode(keyCode)) {
                            // For the two listed channel values, volume keys are refused with a
                            // toast and left unconsumed.
                            if ((channel.equals("418") || channel.equals("scyd")) && (keyCode== KeyEvent.KEYCODE_VOLUME_UP || keyCode== KeyEvent.KEYCODE_VOLUME_DOWN)) {
                                com.allen.library.utils.ToastUtils.showToast("暂不支持音量按键设置");
                                return false;
                            } else {
                                boolean res;
                                // The key-down listener can veto the binding by returning true;
                                // the event is then consumed and nothing changes.
                                if(keyDownListener != null) {
                                    res = keyDownListener.onKeyDown(KeyMarkView.this, keyCode);
                                } else {
                                    res = false;
                                }
                                if(res) {
                                    return true;
                                }

                                // Pressing the key that is already bound is consumed without
                                // calling the finish listener again.
                                if(KeyMarkView.this.keyCode == keyCode) {
                                    return true;
                                }

                                // While a finish listener is attached, model must be set before a
                                // new binding completes, because its key name is passed on.
                                KeyMarkView.this.setKeyCode(keyCode);
                                KeyMarkView.this.setKeyValue(KeyMarkUtils.keyCodeLabel(keyCode));
                                if(finishListener != null) {
                                    finishListener.onKeyFinish(KeyMarkView.this, model.getKeyName(), keyCode);
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            LogUtils.d(new Object[]{"BreathView", " lost focus === "});
            clearAnimation();
        }
    }

    /**
     * Clears the code and label without notifying any listener.
     */
    public void reset() {
        keyValue = null;
        keyCode = -999999;
        invalidate();
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one; addOnKeyDownListener
     * behaves the same way.
     */
    public void addOnKeyFinishListener(OnKeyFinishListener listener) {
        this.finishListener = listener;
    }

    public interface OnKeyFinishListener {
        void onKeyFinish(KeyMarkView keyMarkView, String keyName, int keyCode);
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(KeyMarkView keyMarkView, int keyCode);
    }

    public void addOnKeyDownListener(OnKeyDownListener listener) {
        this.keyDownListener = listener;
    }
}
