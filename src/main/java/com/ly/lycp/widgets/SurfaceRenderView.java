/*
 * Couples a SurfaceView's holder events to IRenderView callbacks. The SurfaceHolder callbacks
 * record whether the surface exists and its last format and size, pass each event to every
 * registered callback, and replay that state to a callback added later. One shared ISurfaceHolder
 * binds a player to the view's holder. Sizing goes through RenderMeasure.
 */
package com.ly.lycp.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.ly.ijk.media.player.IMediaPlayer;

/**
 * Render view over a SurfaceView. A SurfaceView cannot be rotated, so the rotation only swaps the
 * measured sides.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    private final RenderMeasure mMeasure = new RenderMeasure();
    private final CopyOnWriteArrayList<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * One holder for all callbacks: binding gives the player the SurfaceHolder only while the
     * surface exists, and null otherwise.
     */
    private final ISurfaceHolder mHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(mCreated ? getHolder() : null);
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };
    /**
     * True between surfaceCreated and surfaceDestroyed; it gates both binding and the replay in
     * addRenderCallback.
     */
    private boolean mCreated;
    private int mFormat;
    private int mWidth;
    private int mHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // True because setFixedSize changes the surface buffer later, and the new size is only
        // known once surfaceChanged reports it.
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasure.videoWidth = videoWidth;
            mMeasure.videoHeight = videoHeight;
            // Sizes the surface buffer to the video itself; the system then scales that buffer to
            // the measured view size.
            getHolder().setFixedSize(videoWidth, videoHeight);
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
        // Stored only for measuring; the view itself is not rotated here.
        mMeasure.rotation = degree;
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

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.add(callback);
        // A callback added late is replayed created and then changed, with the last size seen in
        // surfaceChanged.
        if (mCreated) {
            callback.onSurfaceCreated(mHolder, mWidth, mHeight);
            callback.onSurfaceChanged(mHolder, mFormat, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCreated = true;
        for (IRenderCallback callback : mCallbacks) {
            // Created is reported with a size of 0x0; the real size comes in the following
            // surfaceChanged.
            callback.onSurfaceCreated(mHolder, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mFormat = format;
        mWidth = width;
        mHeight = height;
        for (IRenderCallback callback : mCallbacks) {
            callback.onSurfaceChanged(mHolder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the callbacks run, so a bind made during onSurfaceDestroyed hands the
        // player null.
        mCreated = false;
        for (IRenderCallback callback : mCallbacks) {
            callback.onSurfaceDestroyed(mHolder);
        }
    }
}
