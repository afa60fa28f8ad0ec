/*
 * Couples a TextureView's SurfaceTexture events to IRenderView callbacks. The listener methods
 * record the current SurfaceTexture and its size and notify every registered callback, each time
 * with a new holder object. A holder binds a player by wrapping the texture in a Surface that is
 * created on first bind and released when the texture is destroyed. Sizing goes through
 * RenderMeasure, and rotation also turns the view.
 */
package com.ly.lycp.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.ly.ijk.media.player.IMediaPlayer;

/**
 * Render view over a TextureView, which can rotate and hand out the shown frame (getBitmap).
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private final RenderMeasure mMeasure = new RenderMeasure();
    private final CopyOnWriteArrayList<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Non-null between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; addRenderCallback
     * and binding check it.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * At most one Surface per texture: made lazily by the first bind and released, then cleared,
     * on destroy, so the next texture gets a new one.
     */
    private Surface mSurface;
    private int mWidth;
    private int mHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // False because TextureView scales its texture to the view at once, so playback need not
        // wait for a resize.
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasure.videoWidth = videoWidth;
            mMeasure.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasure.sarNum = videoSarNum;
            mMeasure.sarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        mMeasure.rotation = degree;
        // The view itself is rotated, while RenderMeasure swaps the offered sides for 90 and 270
        // so the rotated view fits its parent.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasure.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasure.measuredWidth, mMeasure.measuredHeight);
    }

    public ISurfaceHolder getSurfaceHolder() {
        // Each call returns a new holder, but all of them read the outer fields, so any of them
        // binds the same Surface.
        return new TextureSurfaceHolder();
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.add(callback);
        if (mSurfaceTexture != null) {
            callback.onSurfaceCreated(getSurfaceHolder(), mWidth, mHeight);
            // The format is passed as 0 because the TextureView listener reports no pixel format.
            callback.onSurfaceChanged(getSurfaceHolder(), 0, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        mWidth = width;
        mHeight = height;
        for (IRenderCallback callback : mCallbacks) {
            callback.onSurfaceCreated(getSurfaceHolder(), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        for (IRenderCallback callback : mCallbacks) {
            callback.onSurfaceChanged(getSurfaceHolder(), 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Callbacks run before the Surface is released, so a player can detach while the Surface
        // is still valid.
        for (IRenderCallback callback : mCallbacks) {
            callback.onSurfaceDestroyed(getSurfaceHolder());
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mSurfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class TextureSurfaceHolder implements ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                // A bind before the texture exists creates nothing and hands the player null.
                if (mSurfaceTexture != null && mSurface == null) {
                    mSurface = new Surface(mSurfaceTexture);
                }
                mp.setSurface(mSurfaceTexture == null ? null : mSurface);
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    }
}
