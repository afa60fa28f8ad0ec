package tv.ly.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ly.lycp.utils.CcallJava;
import com.ly.lycp.widgets.IjkVideoView;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the native video player (tv.ly.ijk.media.player, see IMediaPlayer). It decodes and
 * plays nothing: it takes a data source, reports prepared and the video size the source names
 * (a "size=WIDTHxHEIGHT" query parameter), and on the first start of a source with a video size
 * reports the first frame through the native-callback object and the info listener (a source
 * without one, such as the audio stream, has no frames to show). Events arrive on the looper of
 * the thread that made the player, as the native player's do.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_WARN = 5;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final CcallJava mNativeCallbacks;
    private final Handler mEventHandler;
    private Uri mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mFirstFrameShown;
    private boolean mReleased;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public IjkMediaPlayer(IjkVideoView videoView, CcallJava nativeCallbacks) {
        mNativeCallbacks = nativeCallbacks;
        Looper looper = Looper.myLooper();
        mEventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** The native library; nothing to load here. */
    public static void loadLibrariesOnce(Object libLoader, IjkVideoView videoView) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /** Frame-delay detection needs decoded frames; with none, no delay is ever reported. */
    public static void native_setFrameDelayDetectorConfig(int switchDuration, int detectInterval, int triggerDelay,
                                                          int frozenTime, int calculateInterval, int reportDetail,
                                                          int startDelay) {
    }

    /** Statistics are measured on decoded frames; with none, none are reported. */
    public static void native_startStastics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
    }

    /** Decoder tuning; a player that decodes nothing has no use for it. */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (mReleased || mDataSource != null) {
            throw new IllegalStateException("data source already set or player released");
        }
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            throw new IOException("no stream at " + uri);
        }
        mDataSource = uri;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        setDataSource(null, TextUtils.isEmpty(path) ? null : Uri.parse(path), null);
    }

    @Override
    public void prepareAsync() {
        if (mDataSource == null) {
            throw new IllegalStateException("no data source");
        }
        String size = mDataSource.getQueryParameter("size");
        String[] wh = size == null ? new String[0] : size.split("x");
        if (wh.length == 2) {
            mVideoWidth = Integer.parseInt(wh[0]);
            mVideoHeight = Integer.parseInt(wh[1]);
        }
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (mVideoWidth > 0 && mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, mVideoWidth, mVideoHeight, 1, 1);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!mPrepared || mReleased) {
            throw new IllegalStateException("not prepared");
        }
        mPlaying = true;
        mStartedAt = System.currentTimeMillis();
        if (mFirstFrameShown || mVideoWidth == 0) {
            return;
        }
        mFirstFrameShown = true;
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased || !mPlaying) {
                    return;
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                mNativeCallbacks.notifyFirstFrameArrival();
            }
        });
    }

    @Override
    public void stop() {
        mPlaying = false;
    }

    /** Jzvd's engine (JZMediaIjkplayer) pauses; the lycp player only stops. */
    public void pause() {
        mPlaying = false;
    }

    @Override
    public void reset() {
        mEventHandler.removeCallbacksAndMessages(null);
        mDataSource = null;
        mPrepared = false;
        mPlaying = false;
        mFirstFrameShown = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void release() {
        reset();
        mReleased = true;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    /** A live stream cannot seek. */
    @Override
    public void seekTo(long msec) {
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? System.currentTimeMillis() - mStartedAt : 0;
    }

    /** A live stream has no duration. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoWidth > 0 ? 1 : 0;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoWidth > 0 ? 1 : 0;
    }

    /** No sound is played. */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Where frames would be drawn; none are. */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
