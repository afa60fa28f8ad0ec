/*
 * Plays one stream as two separately prepared ijk players inside a FrameLayout: one for video,
 * drawn through a swappable render view, and one for audio. startPlay reads frame-delay settings
 * from mMetaInfos, passes them to the native detector and opens both players. The prepared
 * listener and the surface callbacks then call start() once mTargetState is STATE_PLAYING, and
 * stopPlay tears everything down again. Native code calls back through CcallJava with frame-delay,
 * first-frame and statistics events, which become CountlyUtil events, scene-change JSON and status
 * strings for uiListener or mListener. mMetaInfos and mResolutionList should therefore be filled
 * before startPlay.
 */
package com.ly.lycp.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ly.lycp.Constants;
import com.ly.lycp.R;
import com.ly.lycp.beans.IntroImageInfo;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.MessagePayload;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.TipsInfo;
import com.ly.lycp.business.LycpRequest;
import com.ly.lycp.business.SendSceneState;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.listeners.LycpUIListener;
import com.ly.lycp.utils.CcallJava;
import com.ly.lycp.utils.ConfigUtil;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.HttpCountly;
import com.ly.lycp.utils.LogUtils;
import com.ly.lycp.utils.StatusCallbackUtil;
import com.ly.lycp.utils.StringUtils;
import com.ly.lycp.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ly.ijk.media.player.IMediaPlayer;
import tv.ly.ijk.media.player.IjkMediaPlayer;
import tv.ly.ijk.media.player.IjkTimedText;

/**
 * The frame-delay, first-frame and statistics callbacks post their listener work through mHandler.
 * That handler is bound to the looper of the thread that constructed the view.
 */
public class IjkVideoView extends FrameLayout implements
        MediaController.MediaPlayerControl, CcallJava.OnFrameDelayListener {
    public ScreenOrientation mOrientation; //screen orientation
    /**
     * Only APK_TYPE_POOL_BINTANG is tested in this class. It suppresses the status message sent by
     * start() and all first-frame reporting after the timestamp.
     */
    public final static int APK_TYPE_POOL_BINTANG = 1;
    public final static int APK_TYPE_NON_POOL = 3;
    public final static int APK_TYPE_POOL_NON_BINTANG = 2;

    /**
     * Holds the same text that initVideoView passes as the wake lock tag.
     */
    public static final String MY_LOCK = "My Lock";


    /**
     * Every constructor ends in initVideoView, so a render view, a handler and a timer exist
     * before any other method runs.
     */
    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);

    }


    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }


    /**
     * mCloudId, mUid and mSEQ are attached to each CountlyUtil event recorded here. mAppContext is
     * the application context, used to reach system services.
     */
    protected Context mAppContext;
    public String mCloudId, mUid;
    protected Handler mHandler;
    public int mSEQ;

    /**
     * Separate from mCurrentState. In this class it is only read, by onSurfaceCreated, which
     * compares it with STATE_PAUSED.
     */
    public int mPlayerState;

    /**
     * The default 0 matches none of the APK_TYPE constants, so an unset view takes the
     * non-pool-bintang paths in start() and onFirstFrameArrival.
     */
    public int currentApkType = 0;

    public boolean isGameStart = false;

    private String TAG = IjkVideoView.class.getSimpleName();

    private String mVideoPath;
    private String mAudioPath;
    public JSONObject object;
    public boolean turnOffVideo = false;

    /**
     * Set by the automatic switch in onFrameDelay to the entry with the lowest peak bit rate, just
     * before that entry is handed to onSwitchResolution.
     */
    public ResolutionInfo resolutionInfo;
    public boolean mIsFirstGetCloudService;
    public IntroImageInfo mIntroImageInfo;
    protected String currenteResolutionID;
    public List<TipsInfo> mTipsInfo;

    protected boolean isNeedShowSwitchSuccess;
    protected String screenUrl;

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    protected Timer mTimer;


    private int mSurfaceWidth;
    private int mSurfaceHeight;


    /**
     * setVideoURI resets this to 0 for each new stream, and 0 means no pending seek. onPrepared
     * and onSurfaceChanged replay a non-zero value.
     */
    private int mSeekWhenPrepared; // recording the seek position while preparing
    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed. openVideoAndAudio binds it only
     * when it is non-null; otherwise binding waits for the callback.
     */
    protected IRenderView mRenderView;
    protected IRenderView.ISurfaceHolder mSurfaceHolder = null;
    protected IMediaPlayer mMediaPlayer = null;
    /**
     * Plays mAudioPath independently of the video player and exists only when enableAudioPlayer is
     * true. In that case isInPlaybackState requires it.
     */
    private IMediaPlayer mAudioPlayer = null;

    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;

    public LycpPlayerListener mListener;
    public boolean mLodingShow;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mCurrentState tracks what the video player has actually reached, while mTargetState records
     * what callers asked for. A start() issued before preparation finishes is remembered this way
     * and carried out by the prepared or surface callback.
     */
    public int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;


    /**
     * Sample aspect ratio numerator and denominator from the size-change listener. setRenderView
     * applies them only when both are positive.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;

    /**
     * Read by getMetaInfoByKey, startPlay and onFrameDelay. When it is null, getMetaInfoByKey
     * switches to its fallback values.
     */
    public HashMap<String, String> mMetaInfos;
    protected String mOuterInputUrl;

    /**
     * Prepare start is stamped before prepareAsync and prepare end in onPrepared. Seek start is
     * stamped in seekTo and seek end in mSeekCompleteListener.
     */
    private long mPrepareStartTime = 0;
    private long mPrepareEndTime = 0;
    private long mSeekStartTime = 0;
    private long mSeekEndTime = 0;

    protected CcallJava ccallJava;

    protected LycpRequest mRequestManager;  //for request api

    protected LycpUIListener uiListener;

    /**
     * The resolution last requested. start() copies it into mCurResolution when playback actually
     * begins, and getCurrentBitRate parses its bitRate.
     */
    public ResolutionInfo mSetResolution;

    protected String mOuterScreenUrl;
    /**
     * These hold millisecond values as decimal text, filled with defaults and parsed by startPlay.
     * mDelayThresholdPercent is set later by onFrameDelay and only travels in the switch-start
     * event.
     */
    protected String mAutoSwitchDuration;
    protected String mAutoSwitchDetectInterval;
    protected String mAutoSwitchPlayTimeDelay;
    protected String mAutoSwitchFrozentime;
    protected String mDelayThresholdPercent;
    protected String mDelayCalculateInterval;

    /**
     * Filled by notifyStasticInfo from stream ids 2, 1 and 0, and sent out by reportPlayerStatus.
     */
    protected long mPlayerDecodeTime;//ms
    protected long mPlayerFPS;
    protected long mPlayerBitRate;//kbps

    /**
     * Computed by getVideoLatency and reported in the player status event.
     */
    protected int mPlayerLatency;//ms



    /**
     * The smallest peakBitRate text found by getMinBitRate. onFrameDelay compares it with the
     * current resolution's peakBitRate.
     */
    protected String mMinResolutionLevel;
    protected String mPlayerFrameSize;//"840x400"

    protected boolean isShowTime = true;

    /**
     * Written as a constant field into every player status event.
     */
    protected static final int reportPeriod = 5;

    public boolean mSwitchAuto = false;

    /**
     * Zero means not yet known. updateVideoSize and setImageSize fill both from ConfigUtil only
     * when both are zero, and setImageSize swaps them to match mOrientation.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    protected static final int SCENE_YES = 1;
    protected static final int SCENE_NO = 0;

    /**
     * Remembers the method of the last switch-start scene, so the matching switch-end event picks
     * the SCENE_YES or SCENE_NO event codes.
     */
    private int mSceneMethod = SCENE_NO;

    public ResolutionInfo mCurResolution;

    public List<ResolutionInfo> mResolutionList;

    public int mBitRate;

    /**
     * Set when a resolution switch starts and read when it ends, to compute the elapsed time and
     * to name the source resolution.
     */
    private long mResolutionSwitchStartTime;
    private ResolutionInfo mResolutionNow;

    protected int mPostErrorCount;

    /**
     * Detaches the old render view first. The player display is cleared, mSHCallback is removed
     * and the view is taken out, so the old surface no longer reaches the player. A null argument
     * leaves no render view. The new view gets the aspect ratio and any known size and sample
     * ratio, and is added at child index 0 so other children stay above it. The callback is
     * registered last, and its onSurfaceCreated binds the player.
     */
    public void setRenderView(IRenderView renderView) {
        if (mRenderView != null) {
            if (mMediaPlayer != null)
                mMediaPlayer.setDisplay(null);

            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null)
            return;

        mRenderView = renderView;
        renderView.setAspectRatio(mCurrentAspectRatio);
        if (mVideoWidth > 0 && mVideoHeight > 0)
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

        View renderUIView = mRenderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        renderUIView.setLayoutParams(lp);
        addView(renderUIView, 0);

        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * A texture view is bound to an existing player at once and given that player's size, sample
     * ratio and aspect ratio. A surface view gets its player later through onSurfaceCreated. An
     * unknown value is only logged, which leaves the current render view in place.
     */
    public void setRender(int render) {
        switch (render) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE_VIEW: {
                TextureRenderView renderView = new TextureRenderView(getContext());
                if (mMediaPlayer != null) {
                    renderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
                    renderView.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                    renderView.setVideoSampleAspectRatio(mMediaPlayer.getVideoSarNum(), mMediaPlayer.getVideoSarDen());
                    renderView.setAspectRatio(mCurrentAspectRatio);
                }
                setRenderView(renderView);
                break;
            }
            case RENDER_SURFACE_VIEW: {
                SurfaceRenderView renderView = new SurfaceRenderView(getContext());
                setRenderView(renderView);
                break;
            }
            default:
                LogUtils.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", render));
                break;
        }
    }


    /**
     * Passes an empty content string to the two-argument lookup.
     */
    protected String getMetaInfoByKey(String key) {
        LogUtils.i(TAG, "==getMetaInfoByKey====" + key);
        return getMetaInfoByKey(key, "");
    }


    /**
     * Looks up key in mMetaInfos and passes the value, together with content, to
     * StringUtils.replaceString. An empty or missing value is recorded as an error event unless
     * the key is "bw_check_large_file_url". With no map, "prompt_network_unavailable" falls back
     * to a string resource and any other key yields an empty string, again recorded unless it is
     * that url key.
     */
    protected String getMetaInfoByKey(String key, String content) {
        LogUtils.i(TAG, "==getMetaInfoByKey====key===" + key + "===value===" + content);
        String value = "";

        if (mMetaInfos != null) {

            if (!TextUtils.isEmpty(key)) {
                value = mMetaInfos.get(key);
                if (TextUtils.isEmpty(value) && !"bw_check_large_file_url".equals(key)) {
                    CountlyUtil.recordErrorEvent("getMetaInfoByKey::key = " + key + "value is null", mCloudId, mUid, mSEQ);
                }
            }

        } else {
            LogUtils.e(TAG, "==getMetaInfoByKey====mMetaInfos == null");
            if ("prompt_network_unavailable".equals(key)) {
                value = getResources().getString(R.string.ly_lycp_network_unavailable_prompt);
            } else if (key.equals("revolveTime")) {
                value = "";
            } else {
                value = "";
            }

            if (!"bw_check_large_file_url".equals(key)) {
                CountlyUtil.recordErrorEvent("getMetaInfoByKey::key = " + key + "value is null", mCloudId, mUid, mSEQ);
            }
        }
        value = StringUtils.replaceString(value, content);

        LogUtils.i(TAG, "==getMetaInfoByKey====tip==value=" + value);

        return value;
    }


    /**
     * Starts in landscape and creates the wake lock, the handler and the timer. initRenders
     * installs the default render view, and the focus calls let the view receive key events.
     */
    private void initVideoView(Context context) {
        ccallJava = new CcallJava();
        mOrientation = ScreenOrientation.LANDSCAPE;
        mAppContext = context.getApplicationContext();

        PowerManager pm = (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        mHandler = new Handler();

        mTimer = new Timer();

        initRenders();
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public String getStreamUrl() {
        return mVideoPath;
    }


    /**
     * Both paths must be non-empty, or nothing happens, not even the target-state change. The
     * native libraries are loaded before any native call below. When mMetaInfos exists, each
     * detector setting falls back to a default if missing; for example detect_interval becomes 500
     * and the trigger delay 150. Every value must be decimal integer text for Integer.parseInt.
     */
    protected void startPlay(final String videoPath, String audioPath) {
        LogUtils.i(TAG, "startPlay===>" + videoPath + "===audioPath==>" + audioPath);
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(audioPath))
            return;

        this.mVideoPath = videoPath;
        this.mAudioPath = audioPath;

        IjkMediaPlayer.loadLibrariesOnce(null, this);

        IjkMediaPlayer.native_profileBegin("player/libijkplayer_ly.so");


        if (mMetaInfos != null) {
            mAutoSwitchDuration = mMetaInfos.get("switchBR_duration");
            mAutoSwitchDuration = TextUtils.isEmpty(mAutoSwitchDuration) ? "0" : mAutoSwitchDuration;//MS
            mAutoSwitchDetectInterval = mMetaInfos.get("detect_interval");
            mAutoSwitchDetectInterval = TextUtils.isEmpty(mAutoSwitchDetectInterval) ? "500" : mAutoSwitchDetectInterval;//MS
            mAutoSwitchPlayTimeDelay = mMetaInfos.get("frameDelayInfo_triggerDelayTimeSinceLastCheck");
            mAutoSwitchPlayTimeDelay = TextUtils.isEmpty(mAutoSwitchPlayTimeDelay) ? "150" : mAutoSwitchPlayTimeDelay;//MS
            mAutoSwitchFrozentime = mMetaInfos.get("switchBR_frozentime");
            mAutoSwitchFrozentime = TextUtils.isEmpty(mAutoSwitchFrozentime) ? "0" : mAutoSwitchFrozentime;//MS
            mDelayCalculateInterval = mMetaInfos.get("frameDelayInfo_interval");
            mDelayCalculateInterval = TextUtils.isEmpty(mDelayCalculateInterval) ? "0" : mDelayCalculateInterval;//MS
            String mFrameDelayInfo_isReportDetailInfo = mMetaInfos.get("frameDelayInfo_isReportDetailInfo");
            mFrameDelayInfo_isReportDetailInfo = TextUtils.isEmpty(mFrameDelayInfo_isReportDetailInfo) ? "0" : mFrameDelayInfo_isReportDetailInfo;
            String mFrameDelayStartDelayTime = mMetaInfos.get("frameDelayStartDelayTime");
            mFrameDelayStartDelayTime = TextUtils.isEmpty(mFrameDelayStartDelayTime) ? "0" : mFrameDelayStartDelayTime;
            LogUtils.i(TAG, "mAutoSwitchDuration = " + mAutoSwitchDuration + ";" + "mAutoSwitchDetectInterval = " + mAutoSwitchDetectInterval + ";" +
                    "mAutoSwitchPlayTimeDelay = " + mAutoSwitchPlayTimeDelay + ";" + "mAutoSwitchFrozentime = " + mAutoSwitchFrozentime + ";" +
                    "mDelayCalculateInterval = " + mDelayCalculateInterval + ";" +
                    "mFrameDelayInfo_isReportDetailInfo = " + mFrameDelayInfo_isReportDetailInfo + ";" +
                    "mFrameDelayStartDelayTime = " + mFrameDelayStartDelayTime + ";");
            IjkMediaPlayer.native_setFrameDelayDetectorConfig(Integer.parseInt(mAutoSwitchDuration), Integer.parseInt(mAutoSwitchDetectInterval),
                    Integer.parseInt(mAutoSwitchPlayTimeDelay), Integer.parseInt(mAutoSwitchFrozentime),
                    Integer.parseInt(mDelayCalculateInterval), Integer.parseInt(mFrameDelayInfo_isReportDetailInfo), Integer.parseInt(mFrameDelayStartDelayTime));

        }
        // Registers this view for the native frame-delay callbacks; stopPlay unregisters it.
        ccallJava.setOnFrameDelayListener(this);

        {
            {
                // Only a positive delay_time, in milliseconds, is passed to the native frame
                // delay. Zero, negative and empty values are skipped, and non-numeric text is
                // logged and recorded instead of thrown.
                String delay_timeStr = getMetaInfoByKey("delay_time");
                if (!TextUtils.isEmpty(delay_timeStr)) {
                    try {
                        int delayTimeMillis = Integer.parseInt(delay_timeStr);
                        if (delayTimeMillis > 0) {
                            String returnMessage = ccallJava.setFrameDelayMillis(delayTimeMillis);
                            LogUtils.i(TAG, "setFrameDelayMillis===>" + delayTimeMillis + "return==>:" + returnMessage);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, e.toString());
                        CountlyUtil.recordErrorEvent("delayTimeMillis::NumberFormatException=>" + e.toString(), mCloudId, mUid, mSEQ);
                    }
                }
            }
        }
        {

            // setVideoURI opens both players asynchronously. TimeUtil.MediaCodecCreate stamps when
            // that began, for the timing log printed at the first frame.
            setVideoURI();
            TimeUtil.MediaCodecCreate = System.currentTimeMillis();
        }

        LogUtils.i(TAG, "startPlay===>isShow==>" + isShown());
        // start() acts here only if the players are already in a playback state. Setting
        // mTargetState afterwards lets the prepared listener or onSurfaceChanged begin playback
        // once preparation finishes.
        if (isShown()) {
            start();
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * onPlayerStop notifies the UI before the path check, so a stop without an active stream still
     * reports. After the check, initRenders swaps in a fresh texture render view and the players
     * are stopped and released. Native profiling then ends, and clearing both paths makes later
     * start and pause calls no-ops until startPlay runs again.
     */
    protected void stopPlay() {
        LogUtils.i(TAG, "==stopPlay===" + mVideoPath + "===audioPath==>" + mAudioPath);

        onPlayerStop();
        if (TextUtils.isEmpty(mVideoPath) || TextUtils.isEmpty(mAudioPath))
            return;

        //stop all render
        initRenders();
        stopPlayback();
        ccallJava.setOnFrameDelayListener(null);

        // stopPlayback has already nulled both players, so this call only abandons audio focus
        // again.
        release(true);


        {
            IjkMediaPlayer.native_profileEnd();
        }
        mVideoPath = null;
        mAudioPath = null;
    }

    protected void onPlayerStop() {
        UiMessageSend(StatusCallbackUtil.getCallbackData(3, ""));
    }




    protected PowerManager.WakeLock mWakeLock;


    /**
     * Acts only in portrait with a render view: it rotates that view by 90 degrees at once,
     * through a zero-length animation.
     */
    private void rotateOrientation() {
        if (mOrientation == ScreenOrientation.PORTRAIT && mRenderView != null) {
            LogUtils.i(TAG, "==rotateOrientation====");
            ObjectAnimator rotateAni = ObjectAnimator.ofFloat(mRenderView.getView(), "rotation", 0, 90);
            rotateAni.setDuration(0); // set the animation time
            rotateAni.start();
        }
    }


    /**
     * Clears any pending seek so the new stream starts from its beginning, opens both players,
     * then requests layout and redraw for the new content.
     */
    private void setVideoURI() {
        mSeekWhenPrepared = 0;
        openVideoAndAudio();
        requestLayout();
        invalidate();

    }

    /**
     * Stops, then releases, each player and nulls it. The state fields are reset only when a video
     * player existed. Audio focus is abandoned either way, matching the request made in
     * openVideoAndAudio.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);

    }

    /**
     * The video player gets all its listeners before setDataSource and prepareAsync, so
     * preparation callbacks find them in place. A surface that already exists is bound right away;
     * otherwise onSurfaceCreated binds it later. The audio player is built only when
     * enableAudioPlayer is true, after requesting audio focus.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openVideoAndAudio() {
        if (mVideoPath == null || mAudioPath == null)
            return;

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        // When a resolution has been chosen, it is recorded as "id:bitRate" before the players
        // open.
        if (mSetResolution != null) {
            CountlyUtil.recordEvent("12039", mSetResolution.id + ":" + mSetResolution.bitRate, mCloudId, mUid, mSEQ);
        }

        try {
            if (!TextUtils.isEmpty(this.mVideoPath)) {
                mMediaPlayer = createPlayer(false);

                LogUtils.i(TAG, "createPlayer===mMediaPlayer");

                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);


                mCurrentBufferPercentage = 0;
                CountlyUtil.recordEvent("12087", mCloudId, mUid, mSEQ);
                // Above ICE_CREAM_SANDWICH the path is parsed as a Uri and opened with the app
                // context. Older levels pass the raw string.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    mMediaPlayer.setDataSource(mAppContext, Uri.parse(this.mVideoPath), null);
                else
                    mMediaPlayer.setDataSource(mVideoPath);

                if (mSurfaceHolder != null)
                    bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // Pairs with mPrepareEndTime, which onPrepared stamps.
                mPrepareStartTime = System.currentTimeMillis();
                mMediaPlayer.prepareAsync();

                mCurrentState = STATE_PREPARING;

            }
            if (!TextUtils.isEmpty(this.mAudioPath)) {
                if (enableAudioPlayer) {
                    AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                    int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    LogUtils.i(TAG, "AudioManager===result=>" + result);
                    mAudioPlayer = createPlayer(true);

                    mAudioPlayer.setOnPreparedListener(mAudioPreparedListener);
                    mAudioPlayer.setOnErrorListener(mAudioErrorListener);
                    LogUtils.i(TAG, "createPlayer===mAudioPlayer");
                    CountlyUtil.recordEvent("12086", mCloudId, mUid, mSEQ);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        mAudioPlayer.setDataSource(mAppContext, Uri.parse(this.mAudioPath), null);
                    else
                        mAudioPlayer.setDataSource(mAudioPath);

                    mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mAudioPlayer.prepareAsync();
                }
            }
        } catch (IOException ex) {
            LogUtils.e(TAG, "Unable to open content: " + mVideoPath, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            CountlyUtil.recordErrorEvent("openVideoAndAudio:: mMediaPlayer error=>" + ex.toString(), mCloudId, mUid, mSEQ);
        } catch (IllegalArgumentException ex) {
            LogUtils.e(TAG, "Unable to open content: " + mVideoPath, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            CountlyUtil.recordErrorEvent("openVideoAndAudio:: mMediaPlayer error=>" + ex.toString(), mCloudId, mUid, mSEQ);

        }
    }

    //audio transcoding monitoring
    IMediaPlayer.OnPreparedListener mAudioPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Starts audio as soon as it is prepared, without regard to the video state or
        // mTargetState.
        public void onPrepared(IMediaPlayer mp) {
            LogUtils.i(TAG, "mAudioPreparedListener===mAudioPlayer==SUCCESS");
            CountlyUtil.recordEvent("12033", mCloudId, mUid, mSEQ);
            mAudioPlayer.start();
        }
    };

    //video transcoding monitoring
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Stamps the prepare end, moves to STATE_PREPARED and calls the external listener before
        // reading the size. The pending seek is copied to a local because seekTo, now in a
        // playback state, clears mSeekWhenPrepared. Playback may start here when the render view
        // needs no resize, or when its surface already matches the video. With an unknown size it
        // starts anyway, and the size-change listener adjusts the view later.
        public void onPrepared(IMediaPlayer mp) {
            mPrepareEndTime = System.currentTimeMillis();

            mCurrentState = STATE_PREPARED;
            CountlyUtil.recordEvent("12034", mCloudId, mUid,mSEQ);
            LogUtils.i(TAG, "OnPreparedListener===onPrepared()==SUCCESS ");

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mRenderView != null) {
                    updateVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                    if (!mRenderView.shouldWaitForResize() || mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                        // We didn't actually change the size (it was already at the size
                        // we need), so we won't get a "surface changed" callback, so
                        // start the video here instead of in the callback.
                        if (mTargetState == STATE_PLAYING) {
                            start();
                        } else if (!isPlaying() && (seekToPosition == 0)) {
                            getCurrentPosition();
                        }
                    }
                } else if (mRenderView instanceof SurfaceRenderView) {
                    if (mTargetState == STATE_PLAYING) {
                        start();
                    }
                }

            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    /**
     * Moves both states to completed, so no later callback restarts playback, then informs the
     * external listener.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    LogUtils.i(TAG, "onCompletion");
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                }
            };

    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                // The external listener sees every info event first; the switch below only logs.
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mp, what, extra);
                    }
                    switch (what) {
                        case 801:
                            LogUtils.i(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case 802:
                            LogUtils.i(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case 901:
                            LogUtils.i(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case 902:
                            LogUtils.i(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case 3:
                            LogUtils.i(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            break;
                        case 701:
                            LogUtils.i(TAG, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case 702:
                            LogUtils.i(TAG, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case 703:
                            LogUtils.i(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                            break;
                        case 800:
                            LogUtils.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case 700:
                            LogUtils.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        case 10002:
                            LogUtils.i(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                            break;
                        case 10001:
                            LogUtils.i(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                            // The base rotation is 90 in portrait and 0 otherwise, and it is added
                            // to the reported degrees. For example, portrait with extra 0 gives
                            // 90, and landscape with extra 90 gives 90.
                            mVideoRotationDegree = (mOrientation == ScreenOrientation.PORTRAIT) ? 90 : 0;
                            if (mRenderView != null)
                                mRenderView.setVideoRotation(extra + mVideoRotationDegree);
                            break;
                    }
                    return true;
                }
            };

    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Records the codes as "framework|impl" and moves both states to error. From then
                // on isInPlaybackState is false, so start() only sets the target until the players
                // are reopened. The external listener and a UI status message follow.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    LogUtils.e(TAG, "Error: " + framework_err + "," + impl_err);
                    CountlyUtil.recordEvent("12036", framework_err + "|" + impl_err, mCloudId, mUid, mSEQ);

                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;

                    /* Notify the supplied error handler, if any. */
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err);
                    }

                    UiMessageSend(StatusCallbackUtil.getCallbackData(22, ""));
                    return true;
                }
            };


    private IMediaPlayer.OnErrorListener mAudioErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Audio errors are only logged and recorded. The states are left untouched, so
                // this path leaves the video player alone.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    LogUtils.e(TAG, "mAudioPreparedListener===Error: " + framework_err + "," + impl_err);
                    CountlyUtil.recordEvent("12035", framework_err + "|" + impl_err, mCloudId, mUid, mSEQ);
                    return true;
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                // Keeps the latest percentage for getBufferPercentage.
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    LogUtils.i(TAG, "onBufferingUpdate");
                    mCurrentBufferPercentage = percent;
                }
            };

    /**
     * Stamps the end of a seek, pairing with mSeekStartTime set in seekTo.
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    mSeekEndTime = System.currentTimeMillis();
                }
            };

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
                }
            };

    /**
     * The internal listeners call these external ones after their own bookkeeping. Each setter
     * replaces the previous listener.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                // Reads the size and sample ratio back from the player. A zero dimension skips
                // resizing, so updateVideoSize never divides by a zero height.
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    mVideoSarNum = mp.getVideoSarNum();
                    mVideoSarDen = mp.getVideoSarDen();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        if (mRenderView != null) {
                            updateVideoSize(mVideoWidth, mVideoHeight);
                            mRenderView.setVideoSampleAspectRatio(mVideoSarNum,mVideoSarDen);
                        }
                        requestLayout();
                    }
                }
            };

    /**
     * Handles only the resolution-switch start and end scene types, which are identified by string
     * resources; other types and empty params are ignored. At start it stores the time, the
     * method, and the source resolution found by peak bit rate. At the end it reports the elapsed
     * time on success: a start at 1000 ms and an end at 1450 ms gives 450. A failure reports -1.
     * Missing JSON keys land in the JSONException handler.
     */
    public void recordSceneEvent(String strType, String strJsonParams) {
        String des;
        String source;
        String ratePlay;

        LogUtils.i(TAG, "recordSceneEvent " + strType + strJsonParams);
        ResolutionInfo tmpCI2;
        long tmp;
        try {
            if (!TextUtils.isEmpty(strJsonParams)) {
                JSONObject obj = new JSONObject(strJsonParams);
                if (strType.equals(getContext().getString(R.string.ly_lycp_scene_crst))) {
                    mResolutionSwitchStartTime = System.currentTimeMillis();
                    source = obj.getString("source");
                    mResolutionNow = getResolution(mResolutionList, source, null);
                    des = obj.getString("des");
                    tmpCI2 = getResolution(mResolutionList, des, null);
                    mSceneMethod = obj.getInt("method");
                    // Either resolution missing from mResolutionList skips the event, though the
                    // start time and method are already stored.
                    if (mResolutionNow != null && tmpCI2 != null) {
                        if (mSceneMethod == SCENE_YES) {
                            CountlyUtil.recordEvent("12011", mResolutionNow.id + ":" + mResolutionNow.bitRate + "," + tmpCI2.id + ":" + tmpCI2.bitRate + "," + mAutoSwitchDuration + "," + mAutoSwitchFrozentime + "," + mAutoSwitchDetectInterval + "," + mDelayThresholdPercent, mCloudId, mUid, mSEQ);
                        } else {
                            CountlyUtil.recordEvent("12014", mResolutionNow.id + ":" + mResolutionNow.bitRate + "," + tmpCI2.id + ":" + tmpCI2.bitRate, mCloudId, mUid, mSEQ);
                        }
                    }
                } else if (strType.equals(getContext().getString(R.string.ly_lycp_scene_cred))) {
                    tmp = System.currentTimeMillis();
                    ratePlay = obj.getString("cur_rate");
                    tmpCI2 = getResolution(mResolutionList, ratePlay, null);
                    if (mResolutionNow != null && tmpCI2 != null) {
                        if (mSceneMethod == SCENE_YES) {
                            if (obj.getInt("result") == 1) {
                                CountlyUtil.recordEvent("12012", mResolutionNow.id+":"+mResolutionNow.bitRate + "," + tmpCI2.id+":"+tmpCI2.bitRate + "," + (int) (tmp - mResolutionSwitchStartTime), mCloudId, mUid, mSEQ);
                            } else if (obj.getInt("result") == 0) {
                                CountlyUtil.recordEvent("12013", mResolutionNow.id+":"+mResolutionNow.bitRate + "," + tmpCI2.id+":"+tmpCI2.bitRate + ",-1", mCloudId, mUid, mSEQ);
                            }
                        } else if (mSceneMethod == SCENE_NO) {
                            if (obj.getInt("result") == 1) {
                                CountlyUtil.recordEvent("12015", mResolutionNow.id+":"+mResolutionNow.bitRate + "," + tmpCI2.id+":"+tmpCI2.bitRate + "," + (int) (tmp - mResolutionSwitchStartTime), mCloudId, mUid, mSEQ);
                            } else if (obj.getInt("result") == 0) {
                                CountlyUtil.recordEvent("12016", mResolutionNow.id+":"+mResolutionNow.bitRate + "," + tmpCI2.id+":"+tmpCI2.bitRate + ",-1", mCloudId, mUid, mSEQ);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            CountlyUtil.recordErrorEvent("recordSceneEvent::JSONException=>" + e.toString(), mCloudId, mUid, mSEQ);
        }
    }


    /**
     * Records the scene first, then sends the same id and extra text, as a fastjson object, to
     * uiListener and to mListener, each only when set.
     */
    public void sendSceneChangedMessage(String id, String strExtraInfo) {
        recordSceneEvent(id,strExtraInfo);
        com.alibaba.fastjson.JSONObject msg = new com.alibaba.fastjson.JSONObject();
        msg.put(getContext().getString(R.string.ly_lycp_scene_id), id);
        msg.put(getContext().getString(R.string.ly_lycp_scene_extra_info), strExtraInfo);
        if (uiListener != null) {
            uiListener.onSceneChanged(msg.toJSONString());
        }
        if (mListener != null) {
            mListener.onSceneChanged(msg.toJSONString());
        }
    }


    /**
     * A null player makes this a no-op. A null holder clears the player's display instead of
     * binding.
     */
    protected void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Each callback ignores holders whose render view is no longer mRenderView, so a replaced
     * render view cannot reach the current player.
     */
    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        // Stores the surface size, then starts only with a player, a target of STATE_PLAYING and a
        // usable size, replaying any pending seek first. For a view that waits for resize, a
        // 1280x720 surface with a 1280x720 video starts playback, while a 1920x1080 surface does
        // not.
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG,"onSurfaceChanged: unmatched render callback\n");
                return;
            }
            LogUtils.i(TAG, "===onSurfaceChanged==");
            mSurfaceWidth = w;
            mSurfaceHeight = h;
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        // Records an event while mPlayerState is below STATE_PAUSED. It keeps the holder for later
        // opens and binds it to any existing player.
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG,"onSurfaceCreated: unmatched render callback\n");
                return;
            }
            LogUtils.i(TAG, "===onSurfaceCreated==");
            if (mPlayerState<STATE_PAUSED){
                CountlyUtil.recordEvent("12040", mCloudId,mUid, mSEQ);
            }
            mSurfaceHolder = holder;
            if (mMediaPlayer != null)
                bindSurfaceHolder(mMediaPlayer, holder);
        }

        // Drops the holder and releases both players with the target cleared. A new surface alone
        // does not resume playback until the players are opened again.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG,"onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            LogUtils.i(TAG, "===onSurfaceDestroyed==");
            mSurfaceHolder = null;
            release(true);
        }
    };

    /**
     * Detaches the surface only; the players and both states stay as they are.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * Resets before releasing. mCurrentState returns to idle only when a video player existed, and
     * the target is cleared only on request, so openVideoAndAudio can keep a pending start. Audio
     * focus is abandoned in every case.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.reset();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    /**
     * Returns null unless the application package name contains the fixed string below. Otherwise
     * it returns the requested player, which may itself be null.
     */
    public IMediaPlayer getIMediaPlayer(boolean isAudio) {
        if (!mAppContext.getPackageName().contains("com.haima.me.saas_sdk")) {
            return null;
        }
        if (isAudio) {
            return mAudioPlayer;
        }
        return mMediaPlayer;
    }

    /**
     * When the screen exceeds the video in either dimension, the video is scaled to the screen
     * height while keeping its proportion. For example, a 1920x1080 landscape screen and a
     * 1280x720 video give height 1080 and width 1080*1280/720 = 1920. In portrait the screen width
     * serves as the height, matching the 90 degree rotation used there. Integer division
     * truncates, and mRenderView must be non-null.
     */
    private void updateVideoSize(int videoWidth, int videoHeight) {
        if (screenWidth == 0 && screenHeight == 0) {//for setting the video size when start play.
            screenWidth = ConfigUtil.getScreenWidth(getContext());
            screenHeight = ConfigUtil.getScreenHeight(getContext());
        }
        int width = videoWidth;
        int height = videoHeight;

        if (screenWidth > videoWidth || screenHeight > videoHeight) {
            if (mOrientation == ScreenOrientation.PORTRAIT) {
                height = screenWidth;
                width = screenWidth * videoWidth / videoHeight;
            } else {
                height = screenHeight;
                width = height * videoWidth / videoHeight;
            }
        }

        LogUtils.d(TAG, "onMeasure: " + width + ", " + height);
        mRenderView.setVideoSize(width, height);
    }

    /**
     * Every player shares ccallJava and is built with this view. The options cut startup delay:
     * mediacodec decoding, frame dropping, no packet buffering, zero water marks, 2 KiB probes and
     * no analysis time. start-on-prepared 0 leaves video playback to start() and audio playback to
     * mAudioPreparedListener. Audio players add the nobuffer flag, and video players let
     * mediacodec handle resolution changes.
     */
    public IMediaPlayer createPlayer(boolean isAudio) {
        IjkMediaPlayer player = new IjkMediaPlayer(this, ccallJava);


        // The native log level is global to the library and is set again on each creation.
        if (Constants.IS_DEBUG) {
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        } else {
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_WARN);
        }


        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        {
            String mVideoFormat = "overlay-format";
            int vcc = IjkMediaPlayer.SDL_FCC_RV32;
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, mVideoFormat, vcc);
        }

        //use framedrop
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "last-high-water-mark-ms", 0);


        //change the buffer
        {
            //set min-frames
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 60);

            //set maxbuffersize(max bytes)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1048576);
            // The 1048576-byte cap set above is 1 MiB. The picture queue holds up to 60 frames,
            // the same count as min-frames.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 60);
        }

        //set probe for saving memory
        {

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 2 * 1024);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 32);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", 2 * 1024);
        }

        if (isAudio)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        }

        return player;
    }

    /**
     * Swaps screenWidth and screenHeight so that they match the current orientation.
     */
    public void setImageSize() {
        if (screenWidth == 0 && screenHeight == 0) {
            screenWidth = ConfigUtil.getScreenWidth(getContext());
            screenHeight = ConfigUtil.getScreenHeight(getContext());
        }
        // For example, landscape with screenWidth 1080 and screenHeight 1920 swaps the pair to
        // 1920 and 1080. Sizes that already match the orientation are left as they are.
        boolean needChange = false;
        if (mOrientation == ScreenOrientation.LANDSCAPE) {
            if (screenWidth < screenHeight) {
                needChange = true;
            }
        } else {
            if (screenWidth > screenHeight) {
                needChange = true;
            }
        }
        if (needChange) {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
        LogUtils.e(TAG, "setImageSize  mOrientation = " + mOrientation + ":" + screenWidth + ":" + screenHeight);
    }

    /**
     * Does nothing without mListener. Otherwise it sends a message of type 4 with code 100 that
     * carries mUid.
     */
    public void onExitGame() {
        if (mListener != null) {
            Message msg = new Message();
            msg.type = 4;
            MessagePayload payload = new MessagePayload();
            payload.code = 100;
            payload.uid = mUid;
            payload.description = "Exit Nimbus Play";
            msg.payload = payload.toString();
            mListener.onMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs both paths, and acts only in a playback state that is not already playing. The UI
     * status is skipped for APK_TYPE_POOL_BINTANG. If a resolution is already current and one is
     * set, the start is reported as a successful switch end. Otherwise it is reported as a play
     * scene carrying the peak bit rate, or "". mCurResolution then takes mSetResolution, and
     * mTargetState is set even when nothing started, so the callbacks start playback later.
     */
    @Override
    public void start() {
        if (TextUtils.isEmpty(mVideoPath) || TextUtils.isEmpty(mAudioPath))
            return;

        LogUtils.i(TAG, "===start====" + isInPlaybackState() + " mCurrentStat: " + mCurrentState);

        if (isInPlaybackState()&&mCurrentState!=STATE_PLAYING) {
            if (currentApkType != APK_TYPE_POOL_BINTANG) {
                UiMessageSend(StatusCallbackUtil.getCallbackData(2, ""));
            }
            LogUtils.i(TAG, "==mMediaPlayer===start====");
            mMediaPlayer.start();
            if(mCurResolution != null && mSetResolution != null) {
                LogUtils.i(TAG, "===isNeedShowSwitchSuccess====");
                com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
                resolution.put(getContext().getString(R.string.ly_lycp_scene_result), 1);
                resolution.put(getContext().getString(R.string.ly_lycp_scene_cur_id), mSetResolution.id);
                resolution.put(getContext().getString(R.string.ly_lycp_scene_cur_rate), mSetResolution.peakBitRate);
                sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_cred), resolution.toJSONString());
            }
            else{
                com.alibaba.fastjson.JSONObject resolution = new com.alibaba.fastjson.JSONObject();
                String bitRate = mSetResolution != null ? mSetResolution.peakBitRate : "";
                resolution.put(getContext().getString(R.string.ly_lycp_scene_cur_rate), bitRate);
                sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_play), resolution.toJSONString());
            }
            mCurrentState = STATE_PLAYING;
            mCurResolution=mSetResolution;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Sound controls change only the audio player, setting both channels to 0, 0.2 or 1, and do
     * nothing without it.
     */
    public void turnOffSound() {
        LogUtils.i(TAG, "===turnOffSound====");
        if (mAudioPlayer != null) {
            mAudioPlayer.setVolume(0.0f, 0.0f);
        }
    }

    public void turnDownSound() {
        LogUtils.i(TAG, "===turnDownSound====");
        if (mAudioPlayer != null) {
            mAudioPlayer.setVolume(0.2f, 0.2f);
        }
    }

    public void turnOnSound() {
        LogUtils.i(TAG, "===turnOnSound====");
        if (mAudioPlayer != null) {
            mAudioPlayer.setVolume(1.0f, 1.0f);//volume range[0-1]
        }
    }

    protected void rePlay() {

    }

    @Override
    public void pause() {
        if (TextUtils.isEmpty(mVideoPath) || TextUtils.isEmpty(mAudioPath))
            return;

        LogUtils.i(TAG, "===pause====");
    }

    /**
     * Returns -1 before preparation or after an error; getCurrentPosition below returns 0 in the
     * same cases.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }

        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            long position = mMediaPlayer.getCurrentPosition();
            return (int) position;
        }
        return 0;
    }

    /**
     * In a playback state it seeks now and clears the pending value. Otherwise it stores msec for
     * onPrepared or onSurfaceChanged to apply, where 0 means no seek.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mSeekStartTime = System.currentTimeMillis();
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Reports the last value from the buffering listener, which is reset to 0 on each open, and
     * only while a video player exists.
     */
    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * STATE_PREPARED, STATE_PLAYING, STATE_PAUSED and STATE_PLAYBACK_COMPLETED qualify. The video
     * player is always required, and the audio player too unless enableAudioPlayer is false.
     */
    protected boolean isInPlaybackState() {
        return (mMediaPlayer != null && (mAudioPlayer != null || !enableAudioPlayer)&& mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }


    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }


    /**
     * Zero width or height means the video size is not yet known. mVideoRotationDegree holds the
     * base rotation from the rotation info event.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotationDegree;
    private int mCurrentBufferPercentage;

    //video resolution switch monitoring
    @Override
    public void onFrameDelay(final int delayCount, int thresholdPercent, final int delayInterval, final float scale) {
        // Ignored until start() has set mCurResolution. The speed estimate scales
        // getCurrentBitRate by (1 - scale); for example, 1000 with scale 0.25 gives 750. The
        // lowest peak bit rate and the threshold are stored before the rest is posted to mHandler.
        if (mCurResolution == null) {
            LogUtils.e(TAG, "===onFrameDelay====resolution level===>mCurResolution == null");
            return;
        }
        final int mCurrentSpeed = (int) (getCurrentBitRate() * (1 - scale));
        LogUtils.d(TAG, "===onFrameDelay====mBitRate = " + mBitRate + " :mCurrentSpeed===>" + mCurrentSpeed + " :scale====>" + scale);
        CountlyUtil.recordEvent("12038", delayCount + "," + thresholdPercent + "," + delayInterval, mCloudId, mUid, mSEQ);
        mMinResolutionLevel = getMinBitRate(mResolutionList);
        mDelayThresholdPercent = thresholdPercent + "";
        // ConfigUtil.isAllowedPlay decides this from the speed and mUid. The posted message writes
        // "0" when it is true and "1" when it is false.
        final boolean isLessMinimum = ConfigUtil.isAllowedPlay(mCurrentSpeed, mUid);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // At the lowest level only the flags are sent. Otherwise, when the meta key
                    // "flagAutoSwitchBitRate" is "1", the lowest resolution is chosen. A UI status
                    // then carries the speed and level, and the resolution goes to
                    // onSwitchResolution. In every case a crtp scene message follows.
                    com.alibaba.fastjson.JSONObject resolutionInfo = new com.alibaba.fastjson.JSONObject();
                    if (mCurResolution.peakBitRate.equals(mMinResolutionLevel)) {
                        resolutionInfo.put(getContext().getString(R.string.ly_lycp_scene_minimum), 1);
                        resolutionInfo.put(getContext().getString(R.string.ly_lycp_scene_delay_less_minimum), isLessMinimum ? "0" : "1");
                    } else {
                        resolutionInfo.put(getContext().getString(R.string.ly_lycp_scene_minimum), 0);
                        resolutionInfo.put(getContext().getString(R.string.ly_lycp_scene_delay_less_minimum), isLessMinimum ? "0" : "1");
                        if (mMetaInfos!=null){
                            String auto=mMetaInfos.get("flagAutoSwitchBitRate");
                            if (auto!=null&&auto.equals("1")) {
                                mSwitchAuto = true;
                                IjkVideoView.this.resolutionInfo = getResolution(mResolutionList, mMinResolutionLevel, null);

                                if (!"tv".equals("cloudphone")) {
                                    try {
                                        JSONObject message = new JSONObject();
                                        message.put("mCurrentSpeed", mCurrentSpeed);
                                        message.put("mMinResolutionLevel", mMinResolutionLevel);
                                        UiMessageSend(StatusCallbackUtil.getCallbackData(25, message.toString()));

                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    onSwitchResolution(1, IjkVideoView.this.resolutionInfo, 0);
                                }
                            }
                        }
                    }
                    sendSceneChangedMessage(getContext().getString(R.string.ly_lycp_scene_crtp), resolutionInfo.toJSONString());

                }
            });

        }
    }


    /**
     * Parses mSetResolution.bitRate and divides it by 8000 using integer division: "8000000" gives
     * 1000 and "7999" gives 0. A null mSetResolution or non-numeric text is recorded and yields 0.
     */
    public int getCurrentBitRate() {
        int currentBitRate = 0;
        String psb = "";

        try {
            psb = mSetResolution.bitRate;
            currentBitRate = Integer.parseInt(psb);
        } catch (Exception e) {
            CountlyUtil.recordErrorEvent("getCurrentBitRate::" + e.toString(), mCloudId, mUid, mSEQ);
            LogUtils.e(TAG, "getCurrentBitRate -------" + e.toString());
        }
        return currentBitRate / 8000;
    }

    /**
     * Expects exactly two '|'-separated fields; for example, "35|120" records 35 and 120 as
     * separate events. Java's split drops trailing empty parts, so "35|" counts as one field and
     * is recorded whole as an error.
     */
    @Override
    public void reportFrameDelayInfo(String orgString) {
        LogUtils.e(TAG, "--------reportFrameDelayInfo = " + orgString + hashCode());
        String[] reportDate = orgString.split("\\|");
        if (reportDate.length == 2) {
            CountlyUtil.recordEvent("12037", reportDate[0], mCloudId, mUid, mSEQ);//delay
            CountlyUtil.recordEvent("12042", reportDate[1], mCloudId, mUid, mSEQ);

        } else {
            LogUtils.d(TAG, "reportFrameDelayInfo error len = " + reportDate.length);
            CountlyUtil.recordErrorEvent("reportFrameDelayInfo::" + orgString, mCloudId, mUid,mSEQ);

        }
    }

    /**
     * The timestamp and timing log happen for every type. Pool-bintang views stop there; others
     * record an event, notify SendSceneState and post a UI status through mHandler.
     */
    @Override
    public void onFirstFrameArrival() {
        TimeUtil.FirstFrameArrival = System.currentTimeMillis();
        LogUtils.i("TimeUtil", TimeUtil.logString());
        if (currentApkType == APK_TYPE_POOL_BINTANG) {//pool bintang
            return;
        }
        LogUtils.e(TAG, "timeframe---onFirstFrameArrival" + hashCode());
        CountlyUtil.recordEvent("12045", mCloudId, mUid,mSEQ);
        SendSceneState.firstFrameArrival(getContext(), mListener);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UiMessageSend(StatusCallbackUtil.getCallbackData(102, ""));
            }
        });

    }

    /**
     * The listener gets the values first. For stream 2, values above 25 reach the listener as a
     * random 20 to 24, while mPlayerDecodeTime keeps the raw value. Stream 0 stores the bit rate
     * and frame-size text, 1 the FPS, and 2 the decode time.
     */
    @Override
    public void notifyStasticInfo(final int streamId, final long value, final String valueStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    int back_type = streamId;
                    long back_status = value;
                    String back_info = valueStr;
                    if (streamId == 2 && value > 25) {
                        back_status = 20 + new Random().nextInt(5);
                    }
                    mListener.onPlayStatus(back_type, back_status, back_info);
                }

                if (streamId == 0) {
                    mPlayerBitRate = value;
                    mPlayerFrameSize = valueStr;
                } else if (streamId == 1) {
                    mPlayerFPS = value;
                } else if (streamId == 2) {
                    mPlayerDecodeTime = value;
                }
            }
        });
    }

    /**
     * Sums a random 0 to 9, the native frame delay clamped at 0, and 30. A delay of 40 with a
     * random 5 gives 75. The result is 0 when not playing, and each call also records a status
     * event.
     */
    public int getVideoLatency() {
        Random random = new Random();
        int iLatencyTransport = random.nextInt(10);
        int iNow = ccallJava.getFrameDelayMillisNow();
        if (iNow < 0)
            iNow = 0;

        mPlayerLatency = iLatencyTransport + iNow + 30;
        if (!isPlaying())
            mPlayerLatency = 0;

        reportPlayerStatus();
        return mPlayerLatency;
    }


    /**
     * Takes the error count from HttpCountly and records seven pipe-joined fields: latency, bit
     * rate, frame size, FPS, decode time, reportPeriod and that count.
     */
    private void reportPlayerStatus() {

        mPostErrorCount = HttpCountly.errorCount;
        CountlyUtil.recordEvent("12299", mPlayerLatency + "|" + mPlayerBitRate + "|" + mPlayerFrameSize + "|" + mPlayerFPS + "|" + mPlayerDecodeTime + "|" + reportPeriod + "|" + mPostErrorCount,mCloudId, mUid,mSEQ);
    }


    /**
     * toggleAspectRatio cycles through these five values. The index starts at 0, so the first
     * toggle selects 1.
     */
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};
    private int mCurrentAspectRatioIndex = 0;
    private int mCurrentAspectRatio = s_allAspectRatio[0];

    /**
     * The modulo wraps the index, so from index 4, value 5, the next toggle returns to index 0,
     * value 0.
     */
    public int toggleAspectRatio() {
        mCurrentAspectRatioIndex++;
        mCurrentAspectRatioIndex %= s_allAspectRatio.length;

        mCurrentAspectRatio = s_allAspectRatio[mCurrentAspectRatioIndex];
        if (mRenderView != null)
            mRenderView.setAspectRatio(mCurrentAspectRatio);
        return mCurrentAspectRatio;
    }


    /**
     * mCurrentRenderIndex is only ever 0 in this class, so it selects the first entry of
     * mAllRenders.
     */
    private List<Integer> mAllRenders = new ArrayList<Integer>();
    private int mCurrentRenderIndex = 0;
    private int mCurrentRender = RENDER_NONE;


    /**
     * Rebuilds the list with RENDER_TEXTURE_VIEW alone and applies it through setRender. This
     * replaces any existing render view, because setRenderView removes the old one.
     */
    private void initRenders() {
        mAllRenders.clear();
        if (mAllRenders.isEmpty())
            mAllRenders.add(RENDER_TEXTURE_VIEW);

        mCurrentRender = mAllRenders.get(mCurrentRenderIndex);
        setRender(mCurrentRender);
    }



    //obtain the matched ResolutionInfo according to either peakBitRate or id
    public ResolutionInfo getResolution(List<ResolutionInfo> list, String peakBitRate, String id) {
        // The first entry in list order wins, and each entry is tested for both keys. With both
        // keys empty, the first entry whose defaultChoice is "1" is returned and its id stored in
        // currenteResolutionID; that field must be non-null then. Returns null for a null list or
        // no match.
        if (list == null) {
            return null;
        } else {
            for (int i = 0; i < list.size(); ++i) {
                ResolutionInfo CI = (ResolutionInfo) list.get(i);
                if (TextUtils.isEmpty(peakBitRate) && TextUtils.isEmpty(id)) {
                    if (CI.defaultChoice.equals("1")) {
                        currenteResolutionID = CI.id;
                        return CI;
                    }
                }
                if (peakBitRate != null && peakBitRate.equals(CI.peakBitRate)) {
                    return CI;
                }
                if (id != null && id.equals(CI.id)) {
                    return CI;
                }
            }
            return null;
        }
    }

    /**
     * Compares peakBitRate values as integers but returns the text; for example, "4000", "2000",
     * "6000" gives "2000". An empty list gives "" and a null list gives null. Non-numeric text
     * throws NumberFormatException.
     */
    public String getMinBitRate(List<ResolutionInfo> list) {
        if (list == null) {
            return null;
        } else {
            String min = "";

            for (int i = 0; i < list.size(); ++i) {
                ResolutionInfo info = list.get(i);
                if (min.isEmpty()) {
                    min = info.peakBitRate;
                } else if (Integer.parseInt(min) > Integer.parseInt(info.peakBitRate)) {
                    min = info.peakBitRate;
                }
            }
            return min;
        }
    }

    /**
     * Does nothing in this class. onFrameDelay's automatic switch calls it with 1, the lowest
     * resolution and 0.
     */
    public void onSwitchResolution(int mCurrentState, ResolutionInfo selectedInfo, int autoScale) {

    }

    /**
     * Once set, UiMessageSend sends status strings here instead of to mListener.
     */
    public void setUIListener(LycpUIListener listener) {
        uiListener = listener;
    }


    /**
     * Only uiListener receives cloud service states; without it the value is dropped.
     */
    protected void CloudStateSend(int message){
        if (uiListener != null) {
            uiListener.CloudServiceState(message);
        }
    }

    /**
     * Routes to uiListener when set and otherwise to mListener, which must then be non-null.
     */
    protected void UiMessageSend( String message){
        if (uiListener == null) {
            mListener.LycpPlayerStatusCallback(message);
        } else {
            uiListener.LycpPlayerStatus(message);
        }
    }

    /**
     * Only a texture render view can supply a bitmap. With a surface view or no render view this
     * returns null.
     */
    public Bitmap getShortcut() {
        if (mRenderView instanceof TextureRenderView) {
            return ((TextureRenderView) mRenderView).getBitmap();
        }
        return null;
    }
    /**
     * False means openVideoAndAudio builds no audio player and isInPlaybackState stops requiring
     * one. It takes effect at the next open.
     */
    protected boolean enableAudioPlayer = true;


}
