/*
 * Gives Jzvd an ijk player as its media engine. prepare tears down any earlier player, starts a
 * new media HandlerThread and builds the player on it. Playback calls are posted to that thread in
 * order, while the player's listener events are posted back to the thread that called prepare. The
 * shared SAVED_SURFACE decides whether a new texture starts a fresh prepare or is just reattached.
 */
package com.tv.market.operator.util.video.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.ly.lycp.utils.CcallJava;

import tv.ly.ijk.media.player.IMediaPlayer;
import tv.ly.ijk.media.player.IjkMediaPlayer;

/**
 * Jzvd's media engine over the app's ijk player. The player lives on its own media thread; its
 * events are handed to the Jzvd on the main thread, as Jzvd's own engines do.
 */
public class JZMediaIjkplayer extends JZMediaInterface implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener {

    /**
     * Null before prepare's posted task runs and again after release, so the guarded getters
     * return false or 0 in those windows.
     */
    IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjkplayer(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Frees any earlier player and thread before new ones replace the fields.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // A Handler built with no looper binds to the calling thread. prepare runs from
        // onSurfaceTextureAvailable, so events reach Jzvd on the main thread.
        handler = new Handler();
        // The player is created on the media thread. start, pause and seekTo are posted to the
        // same looper, so they run after this task.
        mMediaHandler.post(() -> {
            // no frame-delay listener: the detail page's video only plays
            ijkMediaPlayer = new IjkMediaPlayer(null, new CcallJava());
            ijkMediaPlayer.setOnPreparedListener(JZMediaIjkplayer.this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(JZMediaIjkplayer.this);
            ijkMediaPlayer.setOnCompletionListener(JZMediaIjkplayer.this);
            ijkMediaPlayer.setOnErrorListener(JZMediaIjkplayer.this);
            ijkMediaPlayer.setOnInfoListener(JZMediaIjkplayer.this);
            ijkMediaPlayer.setOnBufferingUpdateListener(JZMediaIjkplayer.this);
            try {
                ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                ijkMediaPlayer.setScreenOnWhilePlaying(true);
                // prepareAsync returns at once, and onPrepared arrives later through the listener
                // set above.
                ijkMediaPlayer.prepareAsync();
                // Draws into the texture that onSurfaceTextureAvailable saved.
                ijkMediaPlayer.setSurface(new Surface(SAVED_SURFACE));
            } catch (Exception e) {
                // Any failure in setup reaches Jzvd as onError(1, 0), on the Jzvd thread.
                handler.post(() -> jzvd.onError(1, 0));
            }
        });
    }

    @Override
    public void start() {
        mMediaHandler.post(() -> ijkMediaPlayer.start());
    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> ijkMediaPlayer.pause());
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> ijkMediaPlayer.seekTo(time));
    }

    @Override
    public void release() {
        if (mMediaHandler != null && mMediaHandlerThread != null && ijkMediaPlayer != null) {
            // Copies are taken because the fields may be replaced by the next prepare before the
            // posted teardown runs.
            final HandlerThread tmpHandlerThread = mMediaHandlerThread;
            final IjkMediaPlayer tmpMediaPlayer = ijkMediaPlayer;
            // Clearing the shared surface makes the next onSurfaceTextureAvailable start a fresh
            // prepare.
            SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                tmpMediaPlayer.setSurface(null);
                tmpMediaPlayer.release();
                tmpHandlerThread.quit();
            });
            // Cleared at once, so the getters return 0 and false while the teardown is still
            // pending.
            ijkMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // The getters read the player directly on the caller's thread and are not posted.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaHandler.post(() -> ijkMediaPlayer.setVolume(leftVolume, rightVolume));
    }

    /**
     * The player has no speed setting; videos play at normal speed.
     */
    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setSurface(Surface surface) {
        // Runs directly on the caller's thread, not posted, and needs a player to exist.
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        handler.post(() -> jzvd.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight()));
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.post(() -> jzvd.onAutoCompletion());
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onError(what, extra));
        // Returning true reports the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is saved and starts playback. A later texture, as on a view rebuild,
        // gets the saved one reattached, so playback continues without a new prepare.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false stops TextureView from releasing the texture, so it can be reattached
        // later.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
