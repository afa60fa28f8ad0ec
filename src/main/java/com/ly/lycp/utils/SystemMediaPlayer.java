/*
 * Plays a local video file into a SurfaceHolder with android.media.MediaPlayer. Set the holder
 * with seSurfaceHolder before calling play, because play passes it to setDisplay. play replaces
 * any earlier player and prepares it asynchronously; the prepared listener then starts playback
 * and seeks to the requested position. stop releases the player and clears isPlayFile. Failures
 * are reported through CountlyUtil with the ids held by the LycpVideoView.
 */
package com.ly.lycp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ly.lycp.widgets.LycpVideoView;

import java.io.File;

public class SystemMediaPlayer {

    private final String TAG = "SystemMediaPlayer";

    private MediaPlayer mediaPlayer;
    private Context mContext;
    private SurfaceHolder msurfaceHolder;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private LycpVideoView ijkVideoView;

    public boolean isPlayFile = false;

    private int mPosition;

    public SystemMediaPlayer(Context context, LycpVideoView ijkvv, MediaPlayer.OnCompletionListener onCompletionListener) {
        mContext = context;
        mOnCompletionListener = onCompletionListener;
        ijkVideoView = ijkvv;
    }

    public void seSurfaceHolder(SurfaceHolder surfaceHolder) {
        msurfaceHolder = surfaceHolder;
    }

    public void play(String path) {
        play(path, 0);
    }

    public void play(String path, int position) {
        mPosition = position;

        File videoFile = new File(path);
        if (!videoFile.exists()) {
            // A missing file is reported, and play returns without touching the current player or
            // isPlayFile.
            CountlyUtil.recordErrorEvent("SystemMediaPlayer::play::video no exists", ijkVideoView.mCloudId, ijkVideoView.mUid, ijkVideoView.mSEQ);
            LogUtils.e(TAG, "视频文件路径错误");
            return;
        }

        isPlayFile = true;

        try {
            if (mediaPlayer != null) {
                // Only one MediaPlayer is kept, so the old one is released before a new one is
                // created.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoFile.getAbsolutePath());
            mediaPlayer.setDisplay(msurfaceHolder);
            mediaPlayer.prepareAsync();

            setMediaPlayerListenrs();

        } catch (Exception e) {
            // On any setup exception the half-built player is released and set to null, so later
            // seek and stop calls do nothing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            CountlyUtil.recordErrorEvent("SystemMediaPlayer::play::" + e.toString(), ijkVideoView.mCloudId, ijkVideoView.mUid, ijkVideoView.mSEQ);
            CountlyUtil.recordEvent("12029", ijkVideoView.mCloudId, ijkVideoView.mUid, ijkVideoView.mSEQ);
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void setMediaPlayerListenrs() {

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                // The position is in milliseconds, as seekTo expects, and 0 means play from the
                // start. After the seek, the seek-complete listener calls start again.
                if (mPosition != 0) {
                    seek(mPosition);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as unhandled, which makes MediaPlayer call the
                // completion listener.
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
    }

    public void seek(int playtime) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(playtime);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            isPlayFile = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns null before the first successful play, after stop, or after a failed setup.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
