/*
 * Acts as the process-wide entry point of the cloud-play SDK: a lazily created singleton that
 * stores service URLs, runs initialization through a LycpRequest, and caches the metadata that
 * request reports back. init must run first, because it creates the LycpRequest that testSpeed,
 * stopSpeedTesting, getCloudService and the archive calls forward to. A successful init sets
 * INIT_SUCCESS, after which setServiceUrl no longer changes the URLs. Tips, tip lists, intro
 * images and resolutions arrive through onReceiveMetaInfos, and only callers passing the agreed
 * tag can read most of them. Static helpers separately probe the device's H.264 decoders, and a
 * background task fetches the recommendation icon.
 */
package com.ly.lycp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.ly.lycp.beans.AndroidInfo;
import com.ly.lycp.beans.IntroImageInfo;
import com.ly.lycp.beans.PlayStreamPayloadData;
import com.ly.lycp.beans.RecommendInfo;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.TipsInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.business.LycpRequest;
import com.ly.lycp.business.LycpRequestManager;
import com.ly.lycp.listeners.OnInitCallBackListener;
import com.ly.lycp.listeners.OnSaveGameCallBackListener;
import com.ly.lycp.listeners.OnSpeedTestCallBackListener;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.CryptoUtils;
import com.ly.lycp.utils.DataUtils;
import com.ly.lycp.utils.FileDownloadUtil;
import com.ly.lycp.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.ly.ijk.media.player.IjkMediaCodecInfo;

public class LycpManager implements LycpRequestManager.OnLycpSaasRequestListener{

    /**
     * Log tag for the codec-selection helpers; the instance field Tag below is used by init
     * instead.
     */
    private static String TAG = "selectMediaCodec";

    private HashMap<String, String> mTips;
    private List<TipsInfo> mTipsInfos;
    private List<ResolutionInfo> mResolutionList;
    private List<IntroImageInfo> mIntroImageInfos;
    private String Tag = "LycpManager";
    /**
     * init clears this list before adding its argument, so the shared request callback only
     * notifies the listener from the latest init call.
     */
    private List<OnInitCallBackListener> callBackListeners = new ArrayList<>();
    /**
     * Set to true or false by the request callback created in init; while it is true,
     * setServiceUrl refuses new URLs.
     */
    public static boolean INIT_SUCCESS;
    private boolean isInitializing = false;
    
    /**
     * These start empty and are filled only by setServiceUrl; being static, they outlive any
     * single init.
     */
    private static String ACCESS_URL="";
    private static String LYCP_SAAS_AUTH_URL = "";
    private static String COUNTLY_URL = "";

    public static String BUNDLE_LYCP_SAAS_AUTH_URL = "LYCP_SAAS_AUTH_URL";
    public static String BUNDLE_ACCESS_URL = "ACCESS_URL";    
    public static String BUNDLE_COUNTLY_URL = "COUNTLY_URL";
    public static      int count=0;
    public static String CHANNEL_ID = "LYCP_CHANNEL_ID";
    public static String ACCESS_KEY_ID = "LYCP_ACCESS_KEY_ID";

    private RecommendInfo mRecommendInfo;
    private LycpRequest mLycpRequestManager;
    /**
     * True from the start of testSpeed until either speed-test callback fires.
     */
    public  static boolean IsSpeedTesting = false;
    
    private FileDownloadUtil mAdvertFileDownload;

    private static LycpManager mLycpManager;

    private LycpManager() {
    }
    
    /**
     * 停止广告下载
     */
    public void stopAdvertDownload() {
        // Clears the downloader's allow flag and drops the reference, so a second call finds null
        // and does nothing.
        if(mAdvertFileDownload != null) {
            mAdvertFileDownload.isAllowDownloadFlag = false;
            mAdvertFileDownload =null;
        }
    }
    
    /** 设置广告文件下载对象
     * @param downloadUtil
     */
    public void setAdvertFileDownload(FileDownloadUtil downloadUtil) {
        mAdvertFileDownload = downloadUtil;
    }
    
    public HashMap<String, String> getTips(int contextHashCode) {
        // 只有传入约定标识的调用方才能取到数据
        if (contextHashCode == -16711936) {
            return mTips;
        } else {
            return null;
        }
    }

    public List<TipsInfo> getTipsInfos(int contextHashCode) {
        if (contextHashCode == -16711936) {
            return mTipsInfos;
        } else {
            return null;
        }
    }

    public List<IntroImageInfo> getIntroImageInfos(int contextHashCode) {
        if (contextHashCode == -16711936) {
            return mIntroImageInfos;
        } else {
            return null;
        }
    }

    /**
     * A call without the tag is silently ignored; onReceiveMetaInfos also overwrites this list
     * whenever metadata arrives.
     */
    public void setResolutionDatas(int contextHashCode, List<ResolutionInfo> resultlutions) {
        if (contextHashCode != -16711936) {
            return;
        }
        this.mResolutionList = resultlutions;
    }

    /**
     * Unlike the other getters, this one is not gated by the tag.
     */
    public List<ResolutionInfo> getResolutionDatas() {
        return this.mResolutionList;
    }

    public void setRecommandInfo(RecommendInfo reInfo) {
        mRecommendInfo = reInfo;
        // The icon is fetched only when a non-empty iconUrl exists; otherwise the info is stored
        // without starting a download.
        if (mRecommendInfo != null && !TextUtils.isEmpty(mRecommendInfo.iconUrl)) {
            new DownloadImageTask(mRecommendInfo).execute(mRecommendInfo.iconUrl);
        } else {
            LogUtils.d("setRecommandInfo ", "mRecommendInfo is null");
        }
    }


    public RecommendInfo getRecommendInfo(){
        return  mRecommendInfo;
    }

    /**
     * Downloads one image URL off the main thread and attaches the decoded bitmap to the
     * RecommendInfo captured at construction, so a later setRecommandInfo does not redirect a
     * download already in flight.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        RecommendInfo info;

        public DownloadImageTask(RecommendInfo info) {
            super();
            this.info = info;
        }

        /**
         * Only the first URL is used; any failure to open or decode leaves icon null, and that
         * null is still passed to onPostExecute.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            LogUtils.d("DownloadImageTask", urldisplay);
            Bitmap icon = null;
            InputStream in = null;
            try {
                in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                LogUtils.e("download icon Error: ", e.getMessage());
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return icon;
        }

        /**
         * AsyncTask runs this on the main thread, so setBitmap happens there, possibly with null.
         */
        protected void onPostExecute(Bitmap result) {
            info.setBitmap(result);
        }
    }

    /**
     * Created on first use and never replaced afterwards.
     */
    public static LycpManager getInstance() {
        if (mLycpManager == null) {
            mLycpManager = new LycpManager();
        }
        return mLycpManager;
    }

    public void init(Bundle bundle, Context context, OnInitCallBackListener onInitCallBackListener) {
        // Channel and access key are read only when a bundle is supplied; a key that is missing
        // becomes an empty string.
        if (null != bundle) {
            CountlyUtil.mChannelId = bundle.getString(CHANNEL_ID, "");
            CountlyUtil.mAccessKey = bundle.getString(ACCESS_KEY_ID, "");
        }
        init(context, onInitCallBackListener);
    }

    public void init(Context context, OnInitCallBackListener onInitCallBackListener) {
        CountlyUtil.processName = getProcessName();

        callBackListeners.clear();
        callBackListeners.add(onInitCallBackListener);
        isInitializing = true;
        //停止广告下载功能
        stopAdvertDownload();
        // Storage paths are computed only once, when ADVERT_PATH is still empty, so repeated init
        // calls keep the first context's paths.
        if (TextUtils.isEmpty(Constants.ADVERT_PATH)) {
            Constants.ADVERT_PATH = Environment.getExternalStorageDirectory() + File.separator + "Android/data/"
                    + context.getPackageName() + File.separator + "";
            Constants.DATA_PATH = context.getDir("libs", Context.MODE_PRIVATE).getPath();
            LogUtils.e(Tag,Constants.DATA_PATH);
        }
        // The transaction id hashes the Android id with the current time, so every init produces a
        // new id, and the sequence counter restarts at 0 with it.
        CountlyUtil.mTransid = CryptoUtils.md5((new AndroidInfo(context)).androidId + System.currentTimeMillis(), null);
        CountlyUtil.setSEQ(0);
        // The LycpRequest and its callback are built only on the first init; later calls reuse
        // them and change only which listener sits in callBackListeners.
        if (null == mLycpRequestManager) {
            mLycpRequestManager = new LycpRequest(context, mLycpManager, new OnInitCallBackListener() {

                @Override
                public void success() {
                    isInitializing = false;
                    INIT_SUCCESS = true;
                    // Each registered listener is notified after the state flags are updated, so a
                    // listener that reads INIT_SUCCESS sees the new value.
                    for (OnInitCallBackListener listener : callBackListeners) {
                        LogUtils.d(Tag, "callBackListeners success");
                        listener.success();
                    }
                }

                @Override
                public void fail(String error) {
                    isInitializing = false;
                    INIT_SUCCESS = false;
                    for (OnInitCallBackListener listener : callBackListeners) {
                        LogUtils.d(Tag, "callBackListeners fail" + error);
                        listener.fail(error);
                    }
                }
            });
        }
        // Issued on every init call, including when an earlier init is still in progress.
        mLycpRequestManager.getDeviceId();

        //增加启动次数
        int count = DataUtils.getSharedInstance(context).getPreferences("launchTimes",0);
        DataUtils.getSharedInstance(context).putPreferences("launchTimes",count + 1);
    }

    public void testSpeed(int contextHashCode, final OnSpeedTestCallBackListener listener){
        // Before init there is no request object: nothing is sent, IsSpeedTesting stays false and
        // the listener is never called.
        if (null != mLycpRequestManager) {
            IsSpeedTesting = true;
            // The wrapper clears IsSpeedTesting before forwarding, and a null listener is allowed.
            mLycpRequestManager.getSpecialInfo(contextHashCode, new OnSpeedTestCallBackListener() {
                @Override
                public void success(int cloudRequestContextHashCode) {
                    IsSpeedTesting = false;
                    if (listener!=null){
                        listener.success(cloudRequestContextHashCode);
                    }
                }
                @Override
                public void fail(String error) {
                    IsSpeedTesting = false;
                    if (listener!=null){
                        listener.fail(error);
                    }
                }
            });
        }
    }
    
    public void stopSpeedTesting(){
        if (null != mLycpRequestManager) {
            mLycpRequestManager.stopSpeedTesting();
        }
    }
    
    @Override
    public void onReceiveMetaInfos(int contextHashCode,HashMap<String,String> tips,
                                   List<TipsInfo> tipsinfos,
                                   List<ResolutionInfo> resolutions,
                                   List<IntroImageInfo> introimageInfos){
        // Metadata carrying any other tag is dropped, and all four caches are replaced together,
        // so results from two responses are never mixed.
        if (contextHashCode!=-16711936){
            return;
        }
        mTips = tips;
        mTipsInfos = tipsinfos;
        mResolutionList = resolutions;
        mIntroImageInfos = introimageInfos;
    }

    /**
     * The remaining request callbacks are empty; the manager only keeps the metadata delivered
     * above.
     */
    @Override
    public void onGetCloudServiceSuccess(String appid, boolean isAuthorized, String urlString) {
        
    }

    @Override
    public void onResponse(int code, String resultMessage) {

    }

    @Override
    public void playPreparation(int contextHashCode, PlayStreamPayloadData payloadData) {

    }

    @Override
    public void showRetryPrompt(String tipsKey, String debugInfoKey, String realCode) {

    }

    @Override
    public void handleMessage(String message) {

    }

    public void getCloudService(int contextHashCode, int constVersion) {
        // Requires init to have run first, because mLycpRequestManager is only created there.
        mLycpRequestManager.getCloudService(contextHashCode, constVersion);
    }

    /**
     * return process name.
     */

    public String getProcessName() {
        BufferedReader reader = null;
        try {
            // Reads this process's /proc cmdline; trim also strips the NUL padding that separates
            // arguments, since String.trim removes every character up to U+0020.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            // If the file is empty, readLine returns null and the resulting exception falls
            // through to the null return below.
            return reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取是否已经归档
     *
     * @param appId        游戏id
     * @param userInfo     用户信息
     * @param saveListener 归档回调
     */
    public void getGameArchiveStatus(final String appId, final UserInfo userInfo,
                                     final OnSaveGameCallBackListener saveListener) {
        if (null != mLycpRequestManager) {
            // Wraps the caller's listener so it may be null; before init nothing is sent and no
            // callback fires.
            mLycpRequestManager.getGameArchiveStatus(appId, userInfo, new OnSaveGameCallBackListener() {

                @Override
                public void success(boolean isArchived) {
                    if (null != saveListener) {
                        saveListener.success(isArchived);
                    }
                }

                @Override
                public void fail(String error) {
                    if (null != saveListener) {
                        saveListener.fail(error);
                    }
                }
            });
        }
    }

    /**
     * 归档操作
     *
     * @param appId        游戏id
     * @param userInfo     用户信息
     * @param saveListener 归档回调
     */
    public void gameArchived(final String appId, final UserInfo userInfo,
                             final OnSaveGameCallBackListener saveListener) {
        if (null != mLycpRequestManager) {
            // Same wrapping as getGameArchiveStatus: a null listener is tolerated and nothing
            // happens before init.
            mLycpRequestManager.gameArchived(appId, userInfo, new OnSaveGameCallBackListener() {

                @Override
                public void success(boolean isArchived) {
                    if (null != saveListener) {
                        saveListener.success(isArchived);
                    }
                }

                @Override
                public void fail(String error) {
                    if (null != saveListener) {
                        saveListener.fail(error);
                    }
                }
            });
        }
    }

    /**
     * Returns the name of the highest-ranked decoder for mimeType, or null on pre-16 devices, on
     * an empty type, when no decoder matches, or when the best rank is under 600.
     */
    @TargetApi(16)
    private static String selectMediaCodec(String mimeType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        
        List<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            LogUtils.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
            // Encoders are skipped, and supported types are compared case-insensitively with the
            // requested type.
            if (codecInfo.isEncoder())
                continue;
            
            String[] types = codecInfo.getSupportedTypes();
            if (types == null) {
                continue;
            }
            
            for (int j = 0; j < types.length; j++) {
                String type = types[j];
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                LogUtils.d(TAG, String.format(Locale.US, "    mime: %s", type));
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                
                // setupCandidate can reject a matching codec by returning null, and such a codec
                // is left out of the ranking.
                IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                if (null == candidate) {
                    continue;
                }
                
                candidateCodecList.add(candidate);
                LogUtils.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d",
                        codecInfo.getName(), candidate.mRank));
                candidate.dumpProfileLevels(mimeType);
            }
        }
        
        if (candidateCodecList.isEmpty()) {
            return null;
        }
        
        IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);
        
        // The strict comparison keeps the earliest codec on ties: ranks 700, 650, 700 select the
        // first 700.
        for (int i = 0; i < candidateCodecList.size(); ++i) {
            IjkMediaCodecInfo codec = candidateCodecList.get(i);
            if (codec.mRank > bestCodec.mRank) {
                bestCodec = codec;
            }
        }
        
        // With candidates ranked 400 and 500, the best is 500, which is below 600, so the method
        // returns null even though decoders exist.
        if (bestCodec.mRank < 600) {
            LogUtils.d(TAG, String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
            return null;
        }
        
        LogUtils.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d",
                bestCodec.mCodecInfo.getName(), bestCodec.mRank));
        return bestCodec.mCodecInfo.getName();
    }
    
    @TargetApi(16)
    public static boolean checkVideoCodecsSupport(final int minIdrFps) {
        if (minIdrFps < 1) {
            return false;
        }
        
        final String videoMime = "video/avc";
        String codecName = selectMediaCodec(videoMime);
        if (TextUtils.isEmpty(codecName)) {
            return false;
        }
        
        List<MediaCodec> codecList = new ArrayList<MediaCodec>();
        // All instances stay open until the end: with minIdrFps 3, if the third creation throws,
        // the two created earlier are released and false is returned.
        for (int fps = 1; fps <= minIdrFps; ++fps) {
            boolean success = true;
            try {
                MediaCodec codec = MediaCodec.createByCodecName(codecName);
                codecList.add(codec);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.e(TAG, "Init Exception " + ex.getMessage());
                success = false;
            } catch (Throwable t) {
                // Errors as well as exceptions count as failure, so a native allocation error also
                // yields false instead of propagating.
                success = false;
            }
            
            if (!success) {
                for (int i = 0; i < codecList.size(); ++i) {
                    codecList.get(i).release();
                }
                return false;
            }
        }
        
        // Each instance created here is released again before true is returned, so the probe holds
        // no decoder afterwards.
        for (int i = 0; i < codecList.size(); ++i) {
            codecList.get(i).release();
        }
        return true;
    }
    /**
     * 设置服务器地址
     * @param bundle
     * @return 成功则返回true, 否则返回false, 必须在初始化前调用, 初始化后进行调用, 设置服务地址, 将不生效
     */
    public boolean setServiceUrl(Bundle bundle){
        // URLs can change only while INIT_SUCCESS is false, including after a failed init; a null
        // bundle still returns true but leaves the URLs as they were.
        if (!INIT_SUCCESS){
            if (null!=bundle){
                LYCP_SAAS_AUTH_URL = bundle.getString(BUNDLE_LYCP_SAAS_AUTH_URL,"");
                ACCESS_URL = bundle.getString(BUNDLE_ACCESS_URL,"");                               
                COUNTLY_URL = bundle.getString(BUNDLE_COUNTLY_URL,"");                               
            }
        }
        return !INIT_SUCCESS;
    }
    
    public String getAccessUrl(){
        return ACCESS_URL;
    }

    public String getCountlyUrl(){
        return COUNTLY_URL;        
    }
    
    public String getHmcpSaasAuthUrl(){
        return LYCP_SAAS_AUTH_URL;
    }
}
