/*
 * Runs the client side of a cloud-play session. It reads the access key and channel, fetches a
 * device id, loads server configuration, requests a cloud instance and opens the access WebSocket;
 * it also switches resolution, stops the service and handles save-game and user-id requests. Every
 * HTTP body is built by getPostJson, which picks an AES key by action id, encrypts client, device
 * and parameter JSON, and points the shared volley manager at an auth URL carrying the same ids.
 * Results come back through anonymous OnVolleyListener callbacks into notify helpers that reach
 * the init callback, the SaaS listener or the player listener. Later requests depend on earlier
 * ones: getDeviceId stores the device id and calls getConfigure with an empty name, and
 * requestData leads to getCloudServiceRequestV2. Its response supplies the cloud id, secret key
 * and signature that connect2Access, getCloudService, stopCloudService and updateGameUID use.
 */
package com.ly.lycp.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ly.lycp.Constants;
import com.ly.lycp.LycpManager;
import com.ly.lycp.R;
import com.ly.lycp.beans.ActionInfo;
import com.ly.lycp.beans.BaseResult;
import com.ly.lycp.beans.ClientInfo;
import com.ly.lycp.beans.CommonMeta;
import com.ly.lycp.beans.ConfigureResult;
import com.ly.lycp.beans.DeviceIdParameters;
import com.ly.lycp.beans.DeviceIdResult;
import com.ly.lycp.beans.DeviceInfo;
import com.ly.lycp.beans.GetCloudServiceParameters;
import com.ly.lycp.beans.GetCloudServiceParametersV2;
import com.ly.lycp.beans.GetCloudServiceResult;
import com.ly.lycp.beans.GetCloudServiceResult2;
import com.ly.lycp.beans.IParameter;
import com.ly.lycp.beans.IntroImageInfo;
import com.ly.lycp.beans.IntroVideoInfo;
import com.ly.lycp.beans.Message;
import com.ly.lycp.beans.MessagePayload;
import com.ly.lycp.beans.MessageServerInfo;
import com.ly.lycp.beans.PlayStreamPayloadData;
import com.ly.lycp.beans.PostJson;
import com.ly.lycp.beans.RequestConfigure;
import com.ly.lycp.beans.RequestSaveGame;
import com.ly.lycp.beans.RequestSaveGameResult;
import com.ly.lycp.beans.RequestSpecialInfo;
import com.ly.lycp.beans.RequestUpdataUID;
import com.ly.lycp.beans.RequestUpdataUIDResult;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.ResponseSpecialInfo;
import com.ly.lycp.beans.StopServiceParameters;
import com.ly.lycp.beans.StopServiceResult;
import com.ly.lycp.beans.SwitchInfo;
import com.ly.lycp.beans.TipsInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.beans.UserInfo2;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.ScreenOrientation;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.listeners.OnInitCallBackListener;
import com.ly.lycp.listeners.OnSaveGameCallBackListener;
import com.ly.lycp.listeners.OnSpeedTestCallBackListener;
import com.ly.lycp.listeners.OnUpdataGameUIDListener;
import com.ly.lycp.listeners.OnVolleyListener;
import com.ly.lycp.utils.ConfigUtil;
import com.ly.lycp.utils.CountlyUtil;
import com.ly.lycp.utils.CryptoUtils;
import com.ly.lycp.utils.DataUtils;
import com.ly.lycp.utils.FileDownloadUtil;
import com.ly.lycp.utils.LogUtils;
import com.ly.lycp.utils.NetworkUtil;
import com.ly.lycp.utils.SpeedGather;
import com.ly.lycp.utils.StringUtils;
import com.ly.lycp.websocket.WebSocketCloseNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILycpRequest; mContext and mPlayerListener, used throughout, are inherited rather
 * than declared in this class.
 */
public class LycpRequestManager extends BaseManager implements ILycpRequest {

    private static final String TAG = "LycpRequestManager";
    /**
     * Manifest meta-data keys that initConfigInfo reads when CountlyUtil holds no cached access
     * key and channel id.
     */
    protected static final String ACCESS_KEY_ID = "LYCP_ACCESS_KEY_ID";
    protected static final String CHANNEL_ID = "LYCP_CHANNEL_ID";
    private static final int REQUEST_MAX_TIME = 3;
    /**
     * Preference key for the device id; initData and getCloudServiceRequestV2 read it with a
     * default of "0", which getPostJson treats as no device id yet.
     */
    private static final String KEY_PREFERENCE_DID = "key_preference_did";

    /**
     * CID_KEY is written by updateGameUID with the rebuilt cid cache key; CID_VALUE followed by
     * the user id is the preference key under which getCloudServiceRequestV2 stores the last cloud
     * id.
     */
    public static final String CID_KEY = "LYCP_CID";
    public static final String CID_VALUE = "LYCP_CID_VALUE";
    public static final int QUEUE_DEFAULT = 0;
    public static final int QUEUE_CONFIRM = 1;
    /**
     * Operation types passed to connect2Access and getCloudService. onConnect reports status 0 for
     * OPTYPE_REFRESH and 1 for OPTYPE_NORMAL; OPTYPE_RESOLUTION reports nothing on connect, but it
     * turns a failed getCloudService into status 201.
     */
    public static final int OPTYPE_NORMAL = 0;
    public static final int OPTYPE_REFRESH = 1;
    public static final int OPTYPE_RESOLUTION = 2;
    /**
     * Receives cloud-service results, socket text, stream status, meta infos and retry prompts;
     * getCloudServiceRequestV2 treats a null listener as a failed message-server setup.
     */
    protected OnLycpSaasRequestListener mSaasListener;
    /**
     * Set only by the second constructor; when null, notifyInitListener just logs.
     */
    protected OnInitCallBackListener mCallBack;
    /**
     * Holds the downloader started by getSpecialInfo so stopSpeedTesting can flag it; direct
     * speedTest calls do not set it.
     */
    private FileDownloadUtil mFileDownloadUtil;
    /**
     * Request-side copy of the user's id, token and level, built by setUserInfo; a successful
     * updateGameUID swaps in a new id with the old token. Its user id feeds getUserID and the cid
     * cache key.
     */
    private UserInfo2 mUserInfo2;

    protected String mChannelId;
    private String mConfigInfo;
    protected String mResolutionID;
    /**
     * Signature from the cloud-service V2 response, refreshed by updateGameUID; sent as sign in
     * the access socket query and as signature in getCloudService.
     */
    protected String mSignature;
    /**
     * Access socket base URL taken from the message server info; connect2Access replaces it when
     * LycpManager has an access URL set.
     */
    protected String mAccessURL;
    private DeviceInfo mDeviceInfo;
    private ClientInfo mClientInfo;
    private MessageServerInfo mMessageServerInfo;

    protected String mAccessKeyId;
    /**
     * Device id as a decimal string; "0" when none was saved, and blanked when the server answers
     * code 20106.
     */
    protected String mDeviceId;
    /**
     * Cloud instance id, loaded from preferences or replaced by the server cid in
     * getCloudServiceRequestV2, and cleared by clearCloudId and by a completed stop. When
     * non-empty it is appended to error codes by notifyRetryPromptListener and concatErrorCode.
     */
    protected String mCloudId;
    /**
     * Server secretKey from the V2 response; getPostJson uses it, lowercased, as the AES key for
     * actions 201, 202 and 214.
     */
    private String mSecretKey;
    protected String mCToken;
    /**
     * AES key for the body being built; getPostJson recomputes it per action group and otherwise
     * keeps the last value.
     */
    private String mPasswordKey;
    /**
     * Sixteen-character random string made once per instance on the first getPostJson call and
     * reused for every later request.
     */
    private String mRandomKey;
    /**
     * Counter raised by getDeviceId and reset to 0 on any retry prompt, on a refused
     * connect2Access, on no network in getCloudService and after a usable message server is
     * received.
     */
    protected int mRequestTime;
    private String mAppName;
    private String mAppChannel;
    private int mAppId;
    private String mExtraId;
    /**
     * Cid cache key: user id, app name, access key id and app channel joined with no separator,
     * rebuilt by getCloudServiceRequestV2 and by a successful updateGameUID.
     */
    private StringBuilder builder;
    public String mPayStr;// 支付参数
    private int mBitRate;// 码率
    public boolean mArchive;
    public String mProtoData; //过关PortoData

    private int mPriority;
    private int mPlayTime;
    private ScreenOrientation mOrientation;
    private UserInfo mUserInfo;
    private int mNoInputLimitTime; // 无输入回收时间

    /**
     * Operation type used for the first access connect after a new cid; nothing in this class
     * changes it from OPTYPE_NORMAL.
     */
    private int currentOPType = OPTYPE_NORMAL;
    /**
     * Last opType and confirm given to getCloudService, kept in fields because setAuthUrl adds
     * them to the auth URL for action 201.
     */
    private int opType;
    private int confirm;
    /**
     * Base of the auth URL that setAuthUrl completes for each request; chosen once in initData.
     */
    private String saasAuthUrl;

    /**
     * True between an access socket connect and a disconnect; in this class it is only logged.
     */
    protected boolean isAccessWebSocketConnected;
    private String cid;
    /**
     * Gate for connect2Access; set true once V2 returns a usable message server, and writable from
     * outside through isAllowConnect2Access(boolean).
     */
    public boolean isAllowConnect2Access;
    /**
     * Last name passed to getConfigure; setAuthUrl adds it as p when not empty, so it also tags
     * later requests.
     */
    private String packageName = "";
    /**
     * Meta key/value pairs from the last configuration that had both set-data and interactive
     * lists; null until then. speedTest and the ping setup read from it.
     */
    HashMap<String, String> mMetaMap = null;
    /**
     * Set by stopCloudService so late socket callbacks are ignored; cleared again when
     * getCloudServiceRequestV2 starts.
     */
    private boolean isStopPlay = false;
    /**
     * Sequence number appended to the client transaction id when positive and passed with every
     * recorded event.
     */
    protected int mSEQ = 0;

    protected IWebSocket mWebSocketManager;
    protected IVolley mVolleyManager;

    /**
     * Constructor with a WebSocket and no init callback, so notifyInitListener only logs. Throws
     * RuntimeException from initConfigInfo when no channel or access key id is found.
     */
    public LycpRequestManager(Context context, OnLycpSaasRequestListener saasListener, IWebSocket webSocket) {
        super(context);

        mSaasListener = saasListener;

        // Must run before initData, which copies mAccessKeyId and mChannelId into the ClientInfo
        // sent with every request.
        initConfigInfo();

        initData(webSocket);
    }

    /**
     * Constructor with an init callback and no WebSocket; mWebSocketManager stays null, so
     * null-guarded steps such as ping timing, the disconnect in getReCloudServiceRequestV2 and
     * dis2Access are skipped.
     */
    public LycpRequestManager(Context context, OnLycpSaasRequestListener saasListener, OnInitCallBackListener callBack) {
        super(context);
        mCallBack = callBack;
        mSaasListener = saasListener;

        initConfigInfo();

        initData(null);
    }

    @Override
    public void setResolutionID(String resolutionID) {
        // Resolution id sent with cloud-service requests; handleConfigureMetaInfo replaces it with
        // "-1" if the server list lacks it.
        mResolutionID = resolutionID;
    }

    @Override
    public void isAllowConnect2Access(boolean isAccess) {
        isAllowConnect2Access = isAccess;
    }

    /*
     * 初始化用户配置信息
     */
    protected void initConfigInfo() {
        // Values cached on CountlyUtil win only when both are non-empty; otherwise both are read
        // from the manifest and written back to the cache, even when null.
        if (!TextUtils.isEmpty(CountlyUtil.mAccessKey) && !TextUtils.isEmpty(CountlyUtil.mChannelId)) {
            mAccessKeyId = CountlyUtil.mAccessKey;
            mChannelId = CountlyUtil.mChannelId;
        } else {
            /*** 读取AndroidManifest 中的配置数据 *****/
            String pkg = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo;
            try {
                // A missing meta-data bundle makes bundle null and throws inside the try; the
                // catch only prints, leaving the fields null so the checks below throw.
                appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

                Bundle bundle = appInfo.metaData;
                mAccessKeyId = bundle.getString(ACCESS_KEY_ID);
                mChannelId = bundle.getString(CHANNEL_ID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            CountlyUtil.mAccessKey = mAccessKeyId;
            CountlyUtil.mChannelId = mChannelId;
        }

        // Construction fails outright without both ids, since the ClientInfo encrypted into every
        // request carries them and the auth URL carries the access key id as b.
        if (mChannelId == null || mChannelId.isEmpty()) {
            throw new RuntimeException(mContext.toString() + " Must specify Channel ID");
        }
        if (mAccessKeyId == null || mAccessKeyId.isEmpty()) {
            throw new RuntimeException(mContext.toString() + " Must specify Access Key ID");
        }
    }

    protected VolleyManager getVolleyManager(Context context) {
        // Reuses the existing manager, cast to VolleyManager, or creates a new one bound to this
        // instance; stopCloudService relies on this to rebuild one after quitVolleyManager dropped
        // the field.
        return mVolleyManager != null ? (VolleyManager) mVolleyManager : new VolleyManager(context, this);
    }

    /**
     * 初始化基础数据
     */
    protected void initData(IWebSocket webSocket) {

        mVolleyManager = getVolleyManager(mContext);
        mWebSocketManager = webSocket;

        mDeviceInfo = ConfigUtil.getDeviceInfo(mContext);
        mClientInfo = new ClientInfo();

        mClientInfo.accessKeyId = mAccessKeyId;
        mClientInfo.clientPkgName = mContext.getPackageName();
        mClientInfo.sdkVersion = ConfigUtil.getVersion();
        mClientInfo.channelId = mChannelId;
        // Defaults to "0" when no device id was saved; getPostJson refuses device-id requests
        // while it is "0".
        mDeviceId = DataUtils.getSharedInstance(mContext).getPreferences(KEY_PREFERENCE_DID, "0");
        // Uses the auth base URL set on LycpManager if any, otherwise the built-in default.
        if (TextUtils.isEmpty(LycpManager.getInstance().getHmcpSaasAuthUrl())) {
            saasAuthUrl = "https://saas-rel.cloudplay.example/s/rest/api";
        } else {
            saasAuthUrl = LycpManager.getInstance().getHmcpSaasAuthUrl();
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // Both copies are set together: connect2Access reads mUserInfo, while request bodies,
        // getUserID and the cid key read mUserInfo2. A null userInfo throws here.
        mUserInfo = userInfo;
        mUserInfo2 = new UserInfo2();
        mUserInfo2.userId = userInfo.userId;
        mUserInfo2.userToken = userInfo.userToken;
        mUserInfo2.userLevel = userInfo.userLevel;
    }

    @Override
    public void setConfigInfo(String configInfo) {
        mConfigInfo = configInfo;
    }

    @Override
    public void requestData(Bundle data) {
        // Reads every launch parameter from the bundle; missing ints read as 0 and missing strings
        // as null, and a missing orientation becomes 1 in later requests.
        mOrientation = (ScreenOrientation) data.getSerializable("orientation");
        mPlayTime = data.getInt("playTime");
        mPriority = data.getInt("priority");
        mAppId = data.getInt("appId");
        mAppName = data.getString("appName");
        mAppChannel = data.getString("appChannel");
        mCToken = data.getString("cToken");
        mExtraId = data.getString("extraId");
        mPayStr = data.getString("payStr");
        mBitRate = data.getInt("bitRate");
        mArchive = data.getBoolean("archived");
        mProtoData = data.getString("protoData");
        mNoInputLimitTime = data.getInt("noInputLimitTime");
        // When mAppName is non-empty, this configure result does not reach the init callback;
        // either way the cloud request below is sent without waiting for it.
        getConfigure(mAppName);
        // Without a user id and token no cloud request is made; the error goes straight to the
        // player listener.
        if (mUserInfo2 == null || TextUtils.isEmpty(mUserInfo2.userId) || TextUtils.isEmpty(mUserInfo2.userToken)) {
            mPlayerListener.onPlayerError("100000002", mContext.getResources().getString(R.string.Error_000002));
            return;
        }
        getCloudServiceRequestV2();
    }

    @Override
    public void getDeviceId() {

        // Repeats the constructor's key checks but reports through the init callback with code
        // 100000001 instead of throwing.
        if (mChannelId == null || mChannelId.isEmpty()) {
            notifyInitListener("100000001",
                    mContext.getResources().getString(R.string.Error_000001), null);
            return;
        }
        if (mAccessKeyId == null || mAccessKeyId.isEmpty()) {
            notifyInitListener("100000001",
                    mContext.getResources().getString(R.string.Error_000001), null);
            return;
        }
        final long time = System.currentTimeMillis();
        mRequestTime += 1;
        // Opens the event cache before the first event; it is closed again if the server returns
        // no statistics URL.
        CountlyUtil.openCache();
        DeviceIdParameters deviceIdParameters = new DeviceIdParameters();
        deviceIdParameters.type = Constants.ANDROID_TYPE;
        deviceIdParameters.envType = "Formal";
        // Action 104 is built without the device-id check, since the device id is what this
        // request obtains.
        PostJson postJson = getPostJson(104, deviceIdParameters, true);

        LogUtils.e(TAG, "getDeviceId--request-->" + JSON.toJSONString(postJson));
        CountlyUtil.recordEvent("12063", null, time, mCloudId, getUserID(), mSEQ);

        mVolleyManager.postRequest(postJson, DeviceIdResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    DeviceIdResult deviceIdResult = (DeviceIdResult) result;
                    LogUtils.e(TAG, " --- getDeviceId--respone-->" + JSON.toJSONString(deviceIdResult));
                    // Success needs code 0, a positive deviceId and a non-empty countlyUrl; each
                    // other case reports its own init error code.
                    if (deviceIdResult.code == 0) {
                        if (deviceIdResult.deviceId > 0) {
                            if (TextUtils.isEmpty(deviceIdResult.countlyUrl)) {
                                notifyInitListener("100104006", mContext.getResources()
                                        .getString(R.string.ly_lycp_countly_error), null);

                                // 统计地址为空，不执行埋点发送数据的操作
                                CountlyUtil.closeCache();
                                return;
                            }

                            // The new id is set in memory, on CountlyUtil and in preferences
                            // before getConfigure runs, so the configure request already carries
                            // it in its action info.
                            mDeviceId = String.valueOf(deviceIdResult.deviceId);

                            CountlyUtil.init(mContext, deviceIdResult.countlyUrl, deviceIdResult.countlyAppKey);
                            CountlyUtil.mServerTimestamp = deviceIdResult.serverTimestamp;

                            // 埋点 SDK init 完成
                            CountlyUtil.mDeviceID = mDeviceId;
                            CountlyUtil.recordEvent("12078", mCloudId, getUserID(), mSEQ);
                            DataUtils.getSharedInstance(mContext).putPreferences(KEY_PREFERENCE_DID, mDeviceId);

                            // 调用配置列表接口
                            getConfigure("");
                        } else {
                            notifyInitListener("100104005",
                                    mContext.getResources().getString(R.string.ly_lycp_did_error), null);
                        }
                    } else {
                        // A non-zero code sends the server msg to the init callback but errorCode
                        // with errorMsg to the retry prompt.
                        notifyPlayerListener(ErrorType.OTHER, deviceIdResult.msg);

                        /**** 通过UI提示用户信息 ************/
                        notifyInitListener(deviceIdResult.errorCode, deviceIdResult.msg, null);
                        notifyRetryPromptListener(deviceIdResult.errorCode, deviceIdResult.errorMsg);
                    }
                } else {
                    // A null result counts as no data, code 100104003.
                    notifyPlayerListener(ErrorType.OTHER, "");
                    notifyInitListener("100104003",
                            mContext.getResources().getString(R.string.ly_lycp_network_no_data), null);
                    notifyRetryPromptListener("100104003",
                            mContext.getResources().getString(R.string.ly_lycp_network_no_data));
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                notifyPlayerListener(ErrorType.OTHER, error);

                /**** 通过UI提示用户信息 ************/
                JSONObject object = new JSONObject();
                try {
                    // Each failure is packed as JSON with the localized message and the raw volley
                    // error. Status -1000 maps to 100104004, -1002 to 100104001, and -1003 to
                    // 100104002 with the start time captured before sending and the error time
                    // added; any other status gives 100104002 with the timeout message.
                    if (statusCode == -1000) {
                        object.put("message", mContext.getResources().getString(R.string.ly_lycp_parse_error));
                        object.put("volleyMessage", error);
                        notifyRetryPromptListener("100104004", object.toString());
                        notifyInitListener("100104004", object.toString(), null);
                    } else if (statusCode == -1002) {
                        object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_error));
                        object.put("volleyMessage", error);
                        notifyRetryPromptListener("100104001", object.toString());
                        notifyInitListener("100104001", object.toString(), null);
                    } else if (statusCode == -1003) {
                        object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                        object.put("volleyMessage", error);
                        object.put("startTime", time);
                        object.put("errorTime", System.currentTimeMillis());
                        notifyRetryPromptListener("100104002", object.toString());
                        notifyInitListener("100104002", object.toString(), null);
                    } else {
                        object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                        object.put("volleyMessage", error);
                        notifyRetryPromptListener("100104002", object.toString());
                        notifyInitListener("100104002", object.toString(), null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Applies a configuration result. With isCallBack true, the empty-name call from getDeviceId,
     * it saves the JSON, starts the intro download and sets ping timing; with false, a named
     * package or the cached fallback, it hands the meta to LycpManager. Either way it checks the
     * current resolution and notifies the SaaS listener.
     */
    private void handleConfigureMetaInfo(ConfigureResult configureResult, boolean isCallBack) {
        LogUtils.d(TAG, "handleConfigureMetaInfo--start");
        CountlyUtil.recordEvent("12080", mCloudId, getUserID(), mSEQ);
        if (configureResult != null) {
            List<CommonMeta> setInfo = configureResult.setDataInfo;
            List<CommonMeta> interactiveInfo = configureResult.interactiveTalkInfo;
            List<SwitchInfo> switchs = configureResult.switchInfo; // 开关 字段
            List<ResolutionInfo> resolutionList = configureResult.resolutionInfo;
            List<TipsInfo> tipsInfos = configureResult.tipsInfo; // 支持的提示语类型
            List<IntroVideoInfo> introList = configureResult.introAnimationInfo;
            List<IntroImageInfo> introImageInfos = configureResult.introImageInfo;

            // mMetaMap is rebuilt only when both meta lists exist; otherwise the previous map,
            // possibly null, stays in use.
            if (setInfo != null && interactiveInfo != null) {
                // Appends interactive entries to the result's own set list, so on a repeated key
                // the interactive value wins, and switch entries, put last, win over both.
                setInfo.addAll(interactiveInfo);
                mMetaMap = new HashMap<>();
                for (CommonMeta meta : setInfo) {
                    mMetaMap.put(meta.k, meta.v);
                    // A value such as "1A2B3C" becomes "#1A2B3C" for Color.parseColor; anything it
                    // rejects sets the loading background to black.
                    if (meta.k.equals("loading_bg_color_value")) {
                        String bgColorStr = meta.v;
                        LogUtils.i(TAG, "loading_bg_color_value = " + bgColorStr);
                        try {
                            Constants.LOADING_BG = Color.parseColor("#" + bgColorStr);
                        } catch (Exception e) {
                            Constants.LOADING_BG = Color.BLACK;
                        }
                    }
                }

                for (SwitchInfo switchInfo : switchs) { // 控制开关 数据与meta 数据同等对待，目前放在一起
                    mMetaMap.put(switchInfo.name, switchInfo.enable);
                }
            }
            // Overwrites the global minimum bit rate on every configuration, including the cached
            // fallback.
            Constants.MINIMUM_BITRATE = configureResult.minimumBitRate; // 最低码率
            LogUtils.d(TAG, "handleConfigureMetaInfo--minimumBitRate = " + configureResult.minimumBitRate);
            // 缓存推荐显示信息
            LycpManager.getInstance().setRecommandInfo(configureResult.recommendInfo);

            if (isCallBack) {
                // The saved JSON is what notifyGetConfigureErrorListener later parses when a
                // named-package request fails.
                String configJson = com.alibaba.fastjson.JSONObject.toJSONString(configureResult);
                DataUtils.getSharedInstance(mContext).putPreferences("config_info_key", configJson);

                if (introList != null && introList.size() > 0) {
                    FileDownloadUtil advertDownloadUtil = new FileDownloadUtil(mCloudId, getUserID(), mSEQ);
                    advertDownloadUtil.isAllowDownloadFlag = true;
                    // Only the first intro entry is downloaded, saved under version plus name, so
                    // version "3" and name "intro.mp4" give "3intro.mp4".
                    advertDownloadUtil.advertDownloadFile(mContext, introList.get(0).getUrl(), introList.get(0).getVersion() + introList.get(0).getName());
                    LycpManager.getInstance().setAdvertFileDownload(advertDownloadUtil);
                } else {
                    // An empty or missing intro list clears the stored advert name.
                    DataUtils.getSharedInstance(mContext).putPreferences("advert_name", "");
                }

                if (mWebSocketManager != null && mMetaMap != null) {
                    // ping 心跳包等时间设置
                    String ping_interval_time = mMetaMap.get("ping_interval_time");
                    String ping_d_time = mMetaMap.get("ping_delay_time");
                    String trace_d_time = mMetaMap.get("trace_delay_time");
                    // Missing ping values pass 0; a non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    mWebSocketManager.setPingIntervalAndDelayTime(TextUtils.isEmpty(ping_interval_time) ? 0 : Integer.valueOf(ping_interval_time),
                            TextUtils.isEmpty(ping_d_time) ? 0 : Integer.valueOf(ping_d_time),
                            TextUtils.isEmpty(trace_d_time) ? 0 : Integer.valueOf(trace_d_time));
                }
            } else {
                LycpManager.getInstance().onReceiveMetaInfos(-16711936, mMetaMap, tipsInfos, resolutionList, introImageInfos);
            }

            // 当前分辨率是否在列表中
            boolean isContain = false;
            // Any resolution id not in the server list, including null, becomes "-1"; an empty
            // list therefore always yields "-1".
            for (ResolutionInfo info : resolutionList) {
                if (info.id.equals(mResolutionID)) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                mResolutionID = "-1";
            }

            if (mSaasListener != null) {
                // 如果分辨率列表为空，提示用户
                if (resolutionList.size() == 0) {
                    mPlayerListener.onPlayerError("100000004", mContext.getResources().getString(R.string.Error_000004));
                }

                mSaasListener.onReceiveMetaInfos(-16711936, mMetaMap, tipsInfos, resolutionList, introImageInfos);
            }
            LogUtils.d(TAG, "handleConfigureMetaInfo--finsh");
        }
    }

    @Override
    public void clearCloudId() {
        // With no cloud id, getCloudService and stopCloudService return early until a new cid
        // arrives.
        mCloudId = null;
        LogUtils.d(TAG, "===clearCloudId===");
    }

    @Override
    public String getCloudId() {
        return mCloudId;
    }

    /**
     * Drops the current access socket before asking again for a cloud instance.
     */
    public void getReCloudServiceRequestV2() {
        LogUtils.e(TAG, "getCloudServiceRequestV2");
        if (mWebSocketManager != null) {
            mWebSocketManager.disconnect2Access();
        }
        getCloudServiceRequestV2();
    }

    /**
     * Requests a cloud instance with action 211. The cached cid is looked up by the user/app key
     * and sent; the response carries the cid, secret key, signature and message server.
     * connect2Access then opens the socket, as a refresh when the cid is unchanged, or after
     * onGetCloudServiceSuccess when it is new.
     */
    public void getCloudServiceRequestV2() {

        // Falls back to the saved device id, or "0" if none, when the field was blanked.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = DataUtils.getSharedInstance(mContext).getPreferences(KEY_PREFERENCE_DID, "0");
        }

        if (!TextUtils.isEmpty(mCloudId) && mMessageServerInfo != null) {
            LogUtils.d(TAG, "getCloudServiceRequestV2----request---->mCloudId = " + mCloudId);
        }
        // Needs the cToken from requestData or updateGameUID and user info from setUserInfo;
        // otherwise only a retry prompt with 100099100 is shown.
        if (TextUtils.isEmpty(mCToken) || mUserInfo == null) {
            notifyRetryPromptListener("100099100",
                    mContext.getResources().getString(R.string.ly_lycp_SDK_parse_error));
            LogUtils.d(TAG, "getCloudServiceRequestV2----request----> mCToken = " + mCToken + ":mUserInfo == null");
            return;
        }

        if (mVolleyManager == null) {
            LogUtils.e(TAG, "getCloudServiceRequestV2-----mVolleyManager==null");
            return;
        }
        // Clears the stop flag so socket callbacks are handled again after an earlier
        // stopCloudService.
        isStopPlay = false;
        mVolleyManager.setIsStop(isStopPlay);
        LogUtils.d(TAG, "getCloudServiceRequestV2===" + mUserInfo2.userId
                + "  " + mAppName + "   " + mAccessKeyId + "   " + mAppChannel);
        // For user "u1", app "game", key "K" and channel "ch" the key is "u1gameKch"; it is kept
        // in builder for the success path.
        builder = new StringBuilder();
        builder.append(mUserInfo2.userId)
                .append(mAppName)
                .append(mAccessKeyId)
                .append(mAppChannel);
        // Empty when no cid is cached for this key.
        mCloudId = DataUtils.getSharedInstance(mContext).getCidPreferences(builder.toString(), getUserID(), "");

        GetCloudServiceParametersV2 parameters = new GetCloudServiceParametersV2();
        parameters.cloudId = mCloudId;
        parameters.extraId = mExtraId;
        parameters.appName = mAppName;
        parameters.appChannel = mAppChannel;
        parameters.userInfo = mUserInfo2;
        parameters.configInfo = mConfigInfo;
        parameters.cToken = mCToken;
        parameters.envType = "Formal";
        parameters.playingTime = mPlayTime;
        parameters.priority = mPriority;
        parameters.resolution = mResolutionID;
        LogUtils.d(TAG, "timeframe--getCloudServiceRequestV2--request-->" + mResolutionID + "  " + mBitRate);
        parameters.payStr = mPayStr;
        parameters.bitRate = mBitRate;
        parameters.clientType = Constants.ANDROID_TYPE;
        // LANDSCAPE is sent as 0; any other value, including null, is sent as 1.
        parameters.orientation = mOrientation == ScreenOrientation.LANDSCAPE ? 0 : 1;
        parameters.envType = "Formal";
        parameters.isArchive = mArchive;
        parameters.protoData = mProtoData;
        parameters.noInputTimeout = mNoInputLimitTime;
        // Action 211 uses the instance random key for AES and passes the device-id check, so it
        // returns null while the device id is "0".
        PostJson postJson = getPostJson(211, parameters, false);

        SendSceneState.applyCloudInstance(mContext, mPlayerListener);

        CountlyUtil.recordEvent("12120", mCloudId, getUserID(), mSEQ);
        LogUtils.d(TAG, "timeframe--getCloudServiceRequestV2--request-->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, GetCloudServiceResult2.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    GetCloudServiceResult2 serviceResult = (GetCloudServiceResult2) result;
                    LogUtils.d(TAG,
                            "timeframe--getCloudServiceRequestV2--respone-->" + JSON.toJSONString(serviceResult));
                    if (serviceResult.code == 0) {
                        // apkType "PooledWithRestart" gives 1, "PooledWithoutRestart" gives 2, and
                        // "NotPooled", null or any other value gives 3; playPreparation is called
                        // only for 1 or 2.
                        int playResult = 3;
                        LogUtils.d(TAG,
                                "timeframe--getCloudServiceRequestV2--apkType-->" + serviceResult.apkType);
                        if (serviceResult.apkType != null) {
                            if (serviceResult.apkType.equals("PooledWithRestart")) {
                                playResult = 1;
                            } else if (serviceResult.apkType.equals("PooledWithoutRestart")) {
                                playResult = 2;
                            } else if (serviceResult.apkType.equals("NotPooled")) {
                                playResult = 3;
                            }
                        }
                        // Only a positive cid is accepted; it is saved under CID_VALUE plus the
                        // user id, and the cache key is saved under the user id.
                        if (serviceResult.cid > 0) {
                            cid = String.valueOf(serviceResult.cid);
                            DataUtils.getSharedInstance(mContext).putPreferences(getUserID(), builder.toString());
                            DataUtils.getSharedInstance(mContext).putPreferences(CID_VALUE + getUserID(), cid);
                            mSecretKey = String.valueOf(serviceResult.secretKey);

                            MessageServerInfo serverInfo = serviceResult.msgServInfo;
                            LogUtils.e(TAG, serviceResult.toString());
                            // A missing message server, an empty socket URL or no SaaS listener
                            // still adopts the cid, but ends in retry prompt 100211006 without
                            // connecting.
                            if (serverInfo == null
                                    || TextUtils.isEmpty(serverInfo.socketUrl)
                                    || mSaasListener == null) {
                                mCloudId = cid;
                                CountlyUtil.recordEvent("12122", "-1001", cid, getUserID(), mSEQ);
                                notifyPlayerListener(ErrorType.OTHER, "Internal Error: Message server info is wrong");
                                notifyRetryPromptListener("100211006",
                                        mContext.getResources().getString(R.string.ly_lycp_saas_ws_error));
                            } else {
                                CountlyUtil.recordEvent("12121", cid, getUserID(), mSEQ);
                                mRequestTime = 0;

                                // 缓存MessageServerInfo
                                mMessageServerInfo = serverInfo;
                                if (mMessageServerInfo != null) {
                                    mAccessURL = mMessageServerInfo.socketUrl;
                                }
                                mSignature = serviceResult.sign;

                                // Opens the gate that connect2Access checks.
                                isAllowConnect2Access = true;
                                // 与原cloudID相同，直接连接
                                if (String.valueOf(serviceResult.cid).equals(mCloudId)) {
                                    connect2Access(OPTYPE_REFRESH);
                                    if (playResult != 3) {
                                        mSaasListener.playPreparation(playResult, serviceResult.addressInfo);
                                    }
                                } else {

                                    mCloudId = cid;
                                    LogUtils.d(TAG, "timeframe--getCloudServiceRequestV2--apkType-->onGetCloudServiceSuccess"+mSignature);

                                    mSaasListener.onGetCloudServiceSuccess(mCloudId, true, serviceResult.resolutionId);
                                    if (playResult != 3) {
                                        mSaasListener.playPreparation(playResult, serviceResult.addressInfo);
                                    }
                                    connect2Access(currentOPType);

                                }
                            }
                        } else {
                            notifyRetryPromptListener("100211005",
                                    mContext.getResources().getString(R.string.ly_lycp_cid_error));
                        }

                    } else if (serviceResult.code == 20106) {

                        // Code 20106 blanks the device id in memory and in preferences; the retry
                        // prompt uses the server error code when present, else 100104005.
                        mDeviceId = "";
                        CountlyUtil.recordEvent("12122", "" + serviceResult.code, mCloudId, getUserID(), mSEQ);
                        DataUtils.getSharedInstance(mContext).putPreferences(KEY_PREFERENCE_DID, mDeviceId);
                        notifyPlayerListener(ErrorType.OTHER, "Failed to get cloud service v2");
                        if (TextUtils.isEmpty(serviceResult.errorCode)) {
                            notifyRetryPromptListener("100104005",
                                    mContext.getResources().getString(R.string.ly_lycp_did_error));
                        } else {
                            notifyRetryPromptListener(serviceResult.errorCode, serviceResult.errorMsg);
                        }
                    } else if (result.code == 10212) {

                        // 创建云服务失败
                        CountlyUtil.recordEvent("12122", "" + serviceResult.code, mCloudId, getUserID(), mSEQ);
                        notifyRetryPromptListener(serviceResult.errorCode, serviceResult.errorMsg);
                        if (mPlayerListener != null) {
                            // Code 10212 also sends the player listener, when set, a type-4
                            // message whose payload carries code 101 and the user id from
                            // mUserInfo.
                            Message message = new Message();
                            message.type = 4;
                            MessagePayload payload = new MessagePayload();
                            payload.code = 101;
                            payload.uid = mUserInfo.userId;
                            payload.description = "User token invalid...";
                            message.payload = payload.toString();
                            mPlayerListener.onMessage(message);
                        }
                    } else {
                        LogUtils.e(TAG, "timeframe--getCloudServiceRequestV2--errorMsg-->" + serviceResult.errorMsg);
                        CountlyUtil.recordEvent("12122", "" + serviceResult.code, mCloudId, getUserID(), mSEQ);
                        notifyPlayerListener(ErrorType.OTHER, serviceResult.msg);

                        // UI提示用户信息
                        notifyRetryPromptListener(serviceResult.errorCode, serviceResult.errorMsg);
                    }
                } else {
                    CountlyUtil.recordEvent("12122", "-1001", mCloudId, getUserID(), mSEQ);
                    notifyPlayerListener(ErrorType.OTHER, "Failed to get cloud service v2");
                    // 数据错误
                    notifyRetryPromptListener("100211003",
                            mContext.getResources().getString(R.string.ly_lycp_network_no_data));
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Transport failures map -1000 to 100211004, -1003 to 100211002, and -1002 or
                // anything else to 100211001.
                CountlyUtil.recordEvent("12122", "" + statusCode, mCloudId, getUserID(), mSEQ);
                notifyPlayerListener(ErrorType.OTHER, error);
                if (statusCode == -1000) {
                    notifyRetryPromptListener("100211004",
                            mContext.getResources().getString(R.string.ly_lycp_parse_error));
                } else if (statusCode == -1002) {
                    notifyRetryPromptListener("100211001",
                            mContext.getString(R.string.ly_lycp_net_error));
                } else if (statusCode == -1003) {
                    notifyRetryPromptListener("100211002",
                            mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                } else {
                    notifyRetryPromptListener("100211001",
                            mContext.getString(R.string.ly_lycp_net_error));
                }
            }
        });
    }

    @Override
    public void getConfigure(final String packageName) {
        LogUtils.e(TAG, "getConfigure" + packageName);
        // Stored before getPostJson so setAuthUrl adds it as p to this request's auth URL.
        this.packageName = packageName;
        RequestConfigure requestConfigure = new RequestConfigure();
        requestConfigure.accessKeyId = mAccessKeyId;
        requestConfigure.packageName = packageName;
        requestConfigure.appChannel = mAppChannel;
        requestConfigure.envType = "Formal";

        PostJson postJson = getPostJson(108, requestConfigure, false);
        CountlyUtil.recordEvent("12084", mCloudId, getUserID(), mSEQ);

        final long time = System.currentTimeMillis();
        LogUtils.d(TAG, "timeframe--getConfigure---request--->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, ConfigureResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    ConfigureResult configureResult = (ConfigureResult) result;
                    LogUtils.d(TAG, packageName + "timeframe--:getConfigure---respone--->"
                            + JSON.toJSONString(configureResult));
                    if (configureResult.code == 0) {
                        // An empty name saves and applies the result; notifyInitListener then
                        // reports success only for that empty-name call.
                        boolean isCallBack = TextUtils.isEmpty(packageName);
                        handleConfigureMetaInfo(configureResult, isCallBack);
                        notifyInitListener(null, null, packageName);

                    } else {
                        // A non-zero code goes to the init callback, which ignores it for named
                        // packages, and triggers the cached-configuration fallback.
                        CountlyUtil.recordEvent("12081", "" + configureResult.code, mCloudId, getUserID(), mSEQ);
                        notifyPlayerListener(ErrorType.OTHER, configureResult.msg);

                        /**** 通过UI提示用户信息 ************/
                        notifyInitListener(configureResult.errorCode, configureResult.msg, packageName);
                        notifyGetConfigureErrorListener(packageName);
                    }
                } else {
                    CountlyUtil.recordEvent("12081", "-1001", mCloudId, getUserID(), mSEQ);
                    notifyPlayerListener(ErrorType.OTHER, "Failed to get config");

                    String errorMessage = mContext.getResources().getString(R.string.ly_lycp_network_no_data);
                    notifyInitListener("100108003", errorMessage, packageName);
                    notifyGetConfigureErrorListener(packageName);
                }
            }

            @Override
            public void onError(int statusCode, String error) {

                CountlyUtil.recordEvent("12081", "" + statusCode, mCloudId, getUserID(), mSEQ);
                notifyPlayerListener(ErrorType.OTHER, error);

                boolean isCallBack = TextUtils.isEmpty(packageName);
                // Only the empty-name call builds error JSON and shows a retry prompt: -1000 maps
                // to 100108004, -1002 to 100108001, and -1003 or any other status to 100108002,
                // with start and error times added for -1003.
                if (isCallBack) {
                    JSONObject object = new JSONObject();
                    try {
                        if (statusCode == -1000) {
                            object.put("message", mContext.getResources().getString(R.string.ly_lycp_parse_error));
                            object.put("volleyMessage", error);
                            notifyInitListener("100108004", object.toString(), packageName);
                            notifyRetryPromptListener("100108004", object.toString());
                        } else if (statusCode == -1002) {
                            object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_error));
                            object.put("volleyMessage", error);
                            notifyRetryPromptListener("100108001", object.toString());
                            notifyInitListener("100108001", object.toString(), packageName);
                        } else if (statusCode == -1003) {
                            object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                            object.put("volleyMessage", error);
                            object.put("startTime", time);
                            object.put("errorTime", System.currentTimeMillis());
                            notifyInitListener("100108002", object.toString(), packageName);
                            notifyRetryPromptListener("100108002", object.toString());
                        } else {
                            object.put("message", mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                            object.put("volleyMessage", error);
                            notifyInitListener("100108002", object.toString(), packageName);
                            notifyRetryPromptListener("100108002", object.toString());
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e.toString());
                    }
                }
                // Runs for both kinds of call; it does nothing for the empty name.
                notifyGetConfigureErrorListener(packageName);
            }
        });
    }

    // 速度测试
    public FileDownloadUtil speedTest(String url, int playTime, final FileDownloadUtil.OnSpeedTestCompletionListener listeners) {
        // A positive playTime is used as given and the meta values are ignored; otherwise the
        // bw_check_* meta values fill playTime, skipNumber and the two coefficients, each parsed
        // as a float, so "12.7" gives a playTime of 12.
        SpeedGather.URLInfo urlInfo = new SpeedGather.URLInfo();
        urlInfo.url = url;
        try {
            // 如果playTime <= 0 读取config中配置项，如果存在则采用
            if (playTime > 0) {
                urlInfo.playTime = playTime;
            } else if (mMetaMap != null) {
                String bw_duration = mMetaMap.get("bw_check_duration");
                String bw_skipNumber = mMetaMap.get("bw_check_skipNumber");
                String bw_peakRate = mMetaMap.get("bw_check_peakRateCoefficient");
                String bw_standard = mMetaMap.get("bw_check_standardDeviationCoefficient");
                if (!TextUtils.isEmpty(bw_duration)) {
                    urlInfo.playTime = (int) Float.parseFloat(bw_duration);
                }
                if (!TextUtils.isEmpty(bw_skipNumber)) {
                    urlInfo.skipNumber = (int) Float.parseFloat(bw_skipNumber);
                }
                if (!TextUtils.isEmpty(bw_peakRate)) {
                    urlInfo.peakRateCoefficient = Float.parseFloat(bw_peakRate);
                }
                if (!TextUtils.isEmpty(bw_standard)) {
                    urlInfo.standardDeviationCoefficient = Float.parseFloat(bw_standard);
                }
            }

            // A parse error skips setURLInfo and records an error event, but the test below still
            // starts.
            FileDownloadUtil.setURLInfo(urlInfo);
        } catch (Exception e) {
            e.printStackTrace();
            CountlyUtil.recordErrorEvent("speedTest::NumberFormatException", mCloudId, getUserID(), mSEQ);
        }
        // Returns the new downloader so getSpecialInfo can keep it for stopSpeedTesting.
        FileDownloadUtil fileDownloadUtil = new FileDownloadUtil(mCloudId, getUserID(), mSEQ);
        // 下载文件
        fileDownloadUtil.speedTest(mContext, listeners);
        return fileDownloadUtil;
    }

    public void stopSpeedTesting() {
        if (mFileDownloadUtil != null) {
            mFileDownloadUtil.stopSpeedTest = true;
        }
    }

    /**
     * Asks the server for a speed-test URL with action 110, which needs no device id, and runs
     * speedTest on it, reporting an int speed or a failure string with its code through the
     * listener.
     */
    public void getSpecialInfo(final int playTime, final OnSpeedTestCallBackListener listener) {
        RequestSpecialInfo requestSpecialInfo = new RequestSpecialInfo();
        requestSpecialInfo.type = 1;
        PostJson postJson = getPostJson(110, requestSpecialInfo, true);
        LogUtils.e(TAG, "timeframe--getSpecialInfo---request--->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, ResponseSpecialInfo.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    ResponseSpecialInfo responseSpecialInfo = (ResponseSpecialInfo) result;
                    LogUtils.d(TAG, "timeframe--:getSpecialInfo---respone--->"
                            + JSON.toJSONString(responseSpecialInfo));
                    if (responseSpecialInfo.code == 0) {
                        if (TextUtils.isEmpty(responseSpecialInfo.url)) {
                            listener.fail("url is null");
                        } else {
                            mFileDownloadUtil = speedTest(responseSpecialInfo.url, playTime, new FileDownloadUtil.OnSpeedTestCompletionListener() {

                                @Override
                                public void onCompletion(float speed, SpeedGather gather) {
                                    // A zero speed or no gather counts as failure; otherwise speed
                                    // and gather.myStd(speed) go to gather.getSpeed, and the
                                    // result is truncated to int.
                                    if (speed != 0 && gather != null) {
                                        float std = gather.myStd(speed);
                                        listener.success((int) gather.getSpeed(speed, std));
                                    } else {
                                        listener.fail("speed test error");
                                    }
                                }
                            });
                        }
                    } else {
                        listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_network_no_data), "100110003"));
                    }
                } else {
                    String errorMessage = mContext.getResources().getString(R.string.ly_lycp_network_no_data);
                    listener.fail(concatErrorCode(errorMessage, "100110003"));
                }
            }

            // Status -1000 maps to 100110004, -1002 to 100108001, and any other status to
            // 100108002.
            @Override
            public void onError(int statusCode, String error) {
                if (statusCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_parse_error), "100110004"));
                } else if (statusCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.ly_lycp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_net_timeout), "100108002"));
                }
            }
        });
    }

    /**
     * Appends the code in brackets, with the cloud id when known: message "No data", code
     * "100110003" and cid "57" give "No data[100110003-57]"; without a cid the result is "No
     * data[100110003]". An empty code returns the message unchanged.
     */
    public String concatErrorCode(String errorMsg, String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return errorMsg;
        } else {
            return errorMsg + "[" + (TextUtils.isEmpty(mCloudId) ? errorCode : errorCode + "-" + mCloudId) + "]";
        }
    }

    @Override
    public void connect2Access(final int optype) {
        // A refused connect resets the counter and calls no listener.
        if (!isAllowConnect2Access) {
            mRequestTime = 0;
            LogUtils.e(TAG, "connect2Access-----not allow");
            return;
        }
        CountlyUtil.recordEvent("12088", mCloudId, getUserID(), mSEQ);

        // The final URL is the access base plus "/websocket?uid=…&cid=…&did=…&appId=…&sign=…",
        // with the values appended as they are.
        StringBuilder query = new StringBuilder();
        query.append("uid=" + mUserInfo.userId)
                .append("&cid=" + mCloudId)
                .append("&did=" + mDeviceId)
                .append("&appId=" + mAccessKeyId)
                .append("&sign=" + mSignature);
        // 选择编译设置接口域名
        if (TextUtils.isEmpty(LycpManager.getInstance().getAccessUrl())) {
            if (!TextUtils.isEmpty("")) {
                mAccessURL = "";
            }
        } else {
            // An access URL set on LycpManager overrides the one from the message server.
            mAccessURL = LycpManager.getInstance().getAccessUrl();
        }

        String accessUrl = mAccessURL + "/websocket?" + query.toString();

        LogUtils.e(TAG, "timeframe--connect2Access-----connect2Access-----"
                + "->start = " + isAccessWebSocketConnected);
        mWebSocketManager.connect2Access(accessUrl, new WebSocketManager.SimpleAccessConnectionHandler() {

            @Override
            public void onConnect(boolean isreConnected) {
                LogUtils.e(TAG, "timeframe--connect2Access----->onConnect Success = "
                        + isAccessWebSocketConnected + ", " + isreConnected);
                // Marked connected before the reconnect check, so automatic reconnects also set
                // the flag but report nothing.
                isAccessWebSocketConnected = true;

                if (isreConnected) {
                    LogUtils.e(TAG, "timeframe--connect2Access----->onConnect Success = reconnect, nothing to do");
                    return;
                }
                CountlyUtil.recordEvent("12089", mCloudId, getUserID(), mSEQ);

                // Connections opened with OPTYPE_RESOLUTION report no status.
                if (optype == OPTYPE_REFRESH) {
                    notifySaasListenerResponse(0, null);
                } else if (optype == OPTYPE_NORMAL) {
                    notifySaasListenerResponse(1, null);
                }
            }

            @Override
            public void onDisconnect(WebSocketCloseNotification code, String reason, boolean isReconnect) {
                if (isStopPlay) { // stop之后Web Socket的disconnect不应该处理了
                    return;
                }
                LogUtils.e(TAG, "connect2Access----->onDisconnect");
                isAccessWebSocketConnected = false;
                // Only a disconnect flagged for reconnect reports status -1 and records the close
                // code with the cleaned reason.
                if (isReconnect) {
                    LogUtils.e(TAG, "connect2Access----->onDisconnect--"
                            + " mRequestTime = " + mRequestTime);
                    String codeStr = StringUtils.replaceSpecialStr(reason);
                    notifySaasListenerResponse(-1, null);
                    CountlyUtil.recordEvent("12090", "" + code + codeStr, mCloudId, getUserID(), mSEQ);
                }
            }

            @Override
            public void onTextMessage(String payload) {
                if (isStopPlay) { // stop之后Web Socket的消息不应该处理了
                    return;
                }
                LogUtils.d(TAG, "connect2Access-----onTextMessage----->" + payload);

                // Socket text goes straight to the SaaS listener; this class does not parse it.
                if (mSaasListener != null) {
                    mSaasListener.handleMessage(payload);
                }
            }
        });
    }

    @Override
    public void switchResolution(String resolution, int bitRate) {
        LogUtils.d(TAG, "switchResolution===resolutionID == >" + resolution + ": mBitRate = " + bitRate);
        mResolutionID = resolution;
        mBitRate = bitRate;
        getCloudService(0, OPTYPE_RESOLUTION);
    }

    @Override
    public void getCloudService(final int confirm, final int opType) {

        if (TextUtils.isEmpty(mCloudId)) {
            notifyRetryPromptListener("100211005",
                    mContext.getResources().getString(R.string.ly_lycp_cid_error));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            mRequestTime = 0;
            // 网络连接错误,Network unavailable
            LogUtils.e(TAG, "getCloudService-----Network unavailable");
            return;
        }
        if (!mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_ACCESS)) {
            // 未连接时先连接ACCESS
            connect2Access(OPTYPE_NORMAL);
        }

        // Saved before getPostJson because setAuthUrl reads these fields for action 201.
        this.opType = opType;
        this.confirm = confirm;

        GetCloudServiceParameters parameters = new GetCloudServiceParameters();
        parameters.cloudId = mCloudId;
        parameters.appId = mAppId;
        parameters.appName = mAppName;
        parameters.appChannel = mAppChannel;
        parameters.signature = mSignature;
        parameters.playingTime = mPlayTime;
        parameters.priority = mPriority;
        parameters.confirm = confirm;
        parameters.resolution = mResolutionID;
        parameters.knockKnock = "";
        parameters.opType = opType;
        parameters.payStr = mPayStr;
        parameters.bitRate = mBitRate;
        parameters.clientType = Constants.ANDROID_TYPE;
        parameters.orientation = mOrientation == ScreenOrientation.LANDSCAPE ? 0 : 1;
        parameters.envType = "Formal";
        parameters.isArchive = mArchive;

        // Action 201 uses the cloud id as randomKey and the server secret key for AES, and returns
        // null while the device id is "0".
        PostJson postJson = getPostJson(201, parameters, false);

        SendSceneState.applyCloudInstance(mContext, mPlayerListener);

        CountlyUtil.recordEvent("12083", mCloudId, getUserID(), mSEQ);
        LogUtils.e(TAG, "timeframe--getCloudService--request-->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, GetCloudServiceResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    GetCloudServiceResult serviceResult = (GetCloudServiceResult) result;
                    LogUtils.e(TAG, "timeframe--getCloudService--respone-->status = "
                            + JSON.toJSONString(serviceResult));
                    // Code 0 reports onGetCloudServiceSuccess with false and the current
                    // resolution.
                    if (serviceResult.code == 0) {
                        // 0 为成功
                        if (mSaasListener != null) {
                            LogUtils.i(TAG,
                                    "timeframe--mSaasListener===opType ==>>" + opType);
                            mSaasListener.onGetCloudServiceSuccess(mCloudId, false, mResolutionID);
                            CountlyUtil.recordEvent("12074", mCloudId, getUserID(), mSEQ);
                        }
                    } else {
                        // Every failure path disconnects the socket; a resolution switch also
                        // reports status 201.
                        CountlyUtil.recordEvent("12075", "" + serviceResult.code, mCloudId, getUserID(), mSEQ);
                        notifyPlayerListener(ErrorType.OTHER, serviceResult.msg);

                        /**** 通过UI提示用户信息 ************/
                        notifyRetryPromptListener(serviceResult.errorCode, serviceResult.errorMsg);
                        LogUtils.e(TAG, "timeframe--getCloudService--" + "->error");
                        mWebSocketManager.disconnect();
                        if (opType == OPTYPE_RESOLUTION) {
                            notifySaasListenerResponse(201, null);
                        }
                    }
                } else {
                    CountlyUtil.recordEvent("12075", "-1001", mCloudId, getUserID(), mSEQ);
                    LogUtils.e(TAG, "timeframe--getCloudService--result--> null");
                    notifyPlayerListener(ErrorType.OTHER, "Failed to get cloud service");

                    if (opType == OPTYPE_RESOLUTION) {
                        notifySaasListenerResponse(201, null);
                    }

                    // 数据错误
                    notifyRetryPromptListener("100201003",
                            mContext.getResources().getString(R.string.ly_lycp_network_no_data));
                    mWebSocketManager.disconnect();
                }
            }

            @Override
            public void onError(int statusCode, String error) {

                CountlyUtil.recordEvent("12075", "" + statusCode, mCloudId, getUserID(), mSEQ);
                LogUtils.d(TAG, "getCloudService-->onError");
                // Only transport errors report applyCloudInstanceFail; -1000 maps to 100201004,
                // -1002 to 100201001, and anything else to 100201002.
                SendSceneState.applyCloudInstanceFail(mContext, mPlayerListener);

                notifyPlayerListener(ErrorType.OTHER, error);

                if (statusCode == -1000) {
                    notifyRetryPromptListener("100201004",
                            mContext.getResources().getString(R.string.ly_lycp_parse_error));
                } else if (statusCode == -1002) {
                    notifyRetryPromptListener("100201001",
                            mContext.getString(R.string.ly_lycp_net_error));
                } else {
                    notifyRetryPromptListener("100201002",
                            mContext.getResources().getString(R.string.ly_lycp_net_timeout));
                }
                mWebSocketManager.disconnect();
                if (opType == OPTYPE_RESOLUTION) {
                    notifySaasListenerResponse(201, null);
                }
            }
        });
    }

    @Override
    public void stopCloudService() {

        if (TextUtils.isEmpty(mCloudId)) {
            LogUtils.d(TAG, "timeframe--stopCloudService--request-->mCloudId isEmpty");
            return;
        }

        StopServiceParameters parameters = new StopServiceParameters();
        parameters.cloudId = mCloudId;
        parameters.envType = "Formal";
        PostJson postJson = getPostJson(202, parameters, false);

        LogUtils.e(TAG, "timeframe--stopCloudService--request-->" + JSON.toJSONString(postJson));
        CountlyUtil.recordEvent("12091", mCloudId, getUserID(), mSEQ);

        // Rebuilds the manager if an earlier stop already dropped it.
        if (mVolleyManager == null) {
            mVolleyManager = getVolleyManager(mContext);
        }
        isStopPlay = true;
        mVolleyManager.postRequest(postJson, StopServiceResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    if (result.code == 0) {
                        CountlyUtil.recordEvent("12076", mCloudId, getUserID(), mSEQ);
                    } else {
                        CountlyUtil.recordEvent("12077", "" + result.code, mCloudId, getUserID(), mSEQ);
                    }
                } else {
                    CountlyUtil.recordEvent("12077", "-1001", mCloudId, getUserID(), mSEQ);
                }
                // Only a completed response clears the cloud id; after a transport error it is
                // kept.
                mCloudId = null;
                mVolleyManager.setIsStop(isStopPlay);
                LogUtils.d(TAG, "stopCloudService--respone-->Success");
                // Afterwards mVolleyManager is null, and getCloudServiceRequestV2 returns early
                // until a manager exists again.
                quitVolleyManager();
            }

            @Override
            public void onError(int statusCode, String error) {
                LogUtils.d(TAG, "stopCloudService--respone-->onError-->" + error);
                notifyPlayerListener(ErrorType.OTHER, error);

                CountlyUtil.recordEvent("12077", "" + statusCode, mCloudId, getUserID(), mSEQ);

                quitVolleyManager();
            }
        });
    }

    private void quitVolleyManager() {
        if (mVolleyManager != null) {
            LogUtils.i(TAG, "====quitVolleyManager==");
            mVolleyManager.clear();
            mVolleyManager = null;
        }
    }

    /**
     * 需要设备ID的请求在设备ID未就绪时提示错误并返回null
     */
    private PostJson getPostJson(int actionId, IParameter parameters, boolean isNoDeviceId) {
        // When isNoDeviceId is false and the device id is still "0", shows retry prompt 100104005
        // and returns null instead of a body.
        if (!isNoDeviceId) {
            if ("0".equals(mDeviceId)) {
                notifyRetryPromptListener("100104005",
                        mContext.getResources().getString(R.string.ly_lycp_SDK_parse_error));
                return null;
            }
        }

        return getPostJson(actionId, parameters);
    }

    @NonNull
    private PostJson getPostJson(int actionId, IParameter parameters) {
        // Builds the encrypted request body and also sets this action's auth URL on the shared
        // volley manager.
        PostJson postJson = new PostJson();

        ActionInfo info = new ActionInfo();
        info.protocolVersion = "3.0.10";
        // The transaction id is the current millis plus a random 0 to 9999: 1000 ms and 42 give
        // "1042".
        info.transactionId = String.valueOf(System.currentTimeMillis() + new Random().nextInt(10000));
        info.actionId = actionId;
        info.deviceId = mDeviceId;
        info.sdkType = Constants.ANDROID_TYPE;

        // With mTransid "T" and mSEQ 3 this is "T.3"; an mSEQ of 0 or less leaves "T".
        info.clientTransId = CountlyUtil.mTransid + ((mSEQ > 0) ? "." + mSEQ : "");

        // Created once and reused, so every request of this instance shares the same random key.
        if (mRandomKey == null) {
            mRandomKey = CryptoUtils.getRandomString(16) + "";
        }
        // Actions 102, 104, 108, 110, 112, 113 and 211 send the random key and derive the AES key
        // from a fixed prefix plus that key, lowercased. Actions 201, 202 and 214 send the cloud
        // id instead and use the lowercased server secret key, or the previous key if none
        // arrived. Any other action keeps the key set last.
        switch (actionId) {
            case 102:
            case 104:
            case 108:
            case 110:
            case 112:
            case 113:
            case 211:
                info.randomKey = mRandomKey;
                mPasswordKey = "and0123456789012" + mRandomKey;
                mPasswordKey = mPasswordKey.toLowerCase();
                break;
            case 201:
            case 202:
            case 214:
                info.randomKey = mCloudId;
                mPasswordKey = mSecretKey != null ? mSecretKey.toLowerCase() : mPasswordKey;
                break;
            default:
                break;
        }

        LogUtils.d(TAG, "passwor key: " + (TextUtils.isEmpty(mPasswordKey) ? mPasswordKey : "******"));

        LogUtils.d(TAG, "data: " + JSON.toJSONString(parameters));

        postJson.action = info;
        // Client info, device info and parameters are each serialised to JSON and AES-encrypted
        // with the key chosen above.
        postJson.client = CryptoUtils.aesEncrypt(JSON.toJSONString(mClientInfo), mPasswordKey);
        postJson.device = CryptoUtils.aesEncrypt(JSON.toJSONString(mDeviceInfo), mPasswordKey);
        postJson.data = CryptoUtils.aesEncrypt(JSON.toJSONString(parameters), mPasswordKey);

        // Uses the transaction id and device id just written into the action info.
        setAuthUrl(info.clientTransId, actionId, info.deviceId);
        return postJson;
    }

    // 暂不向播放器回调错误
    private void notifyPlayerListener(ErrorType errorType, String errorMessage) {
        LycpPlayerListener listener = mPlayerListener;
    }

    /**
     * Status values sent from this class: 0 for a refresh connect, 1 for a normal connect, -1 for
     * a disconnect with reconnect and 201 for a failed resolution switch.
     */
    protected void notifySaasListenerResponse(int streamingStatus, String errorMessage) {
        if (mSaasListener != null) {
            mSaasListener.onResponse(streamingStatus, errorMessage);
        }
    }

    /**
     * Resets the request counter and appends the cloud id when known, so "100211005" with cid "57"
     * is shown as "100211005-57".
     */
    private void notifyRetryPromptListener(String errorCode, String errorMessage) {
        mRequestTime = 0;
        if (mSaasListener != null) {
            if (!TextUtils.isEmpty(mCloudId)) {
                errorCode = errorCode + "-" + mCloudId;
            }
            mSaasListener.showRetryPrompt("prompt_hmcp_error", errorCode, errorMessage);
        }
    }

    /**
     * A non-empty paramMsg, meaning a named-package configure, is dropped. An empty code means
     * success, and any other code is merged into the message by concatErrorCode before fail.
     */
    protected void notifyInitListener(String errorCode, String errorMessage, String paramMsg) {
        if (mCallBack == null) {
            LogUtils.e(TAG, "mCallBack == null" + errorCode + "  " + errorMessage);
            return;
        }
        if (!TextUtils.isEmpty(paramMsg)) { // 非空时表明为getConfugre接口的回调，不再抛外部
            return;
        }

        if (TextUtils.isEmpty(errorCode)) {
            mCallBack.success();
        } else {
            errorMessage = concatErrorCode(errorMessage, errorCode);
            mCallBack.fail(errorMessage);
        }

    }

    /**
     * For a named-package configure that failed, replays the configuration saved by the empty-name
     * call through handleConfigureMetaInfo with isCallBack false; with nothing saved it does
     * nothing.
     */
    private void notifyGetConfigureErrorListener(String packageName) {
        LogUtils.d(TAG, "notifyGetConfigureErrorListener");
        boolean isCallBack = TextUtils.isEmpty(packageName);
        if (!isCallBack) {
            String configure = DataUtils.getSharedInstance(mContext).getPreferences("config_info_key", "");
            if (!TextUtils.isEmpty(configure)) {
                LogUtils.d(TAG, "notifyGetConfigureErrorListener ---" + configure);
                ConfigureResult result = JSON.parseObject(configure, ConfigureResult.class);
                handleConfigureMetaInfo(result, false);
            }
        }
    }

    /**
     * Requests save-game data for a package with action 113; setUserInfo runs first, so userInfo
     * must be non-null. A response calls success with hasArchive, then fail for a non-zero code; a
     * null response calls success(false), then fail with 100104003.
     */
    public void gameArchived(String pkgname, UserInfo userInfo, final OnSaveGameCallBackListener listener) {
        setUserInfo(userInfo);

        RequestSaveGame saveGame = new RequestSaveGame();
        saveGame.appChannel = mAppChannel;
        saveGame.envType = "Formal";
        saveGame.pkgName = pkgname;
        saveGame.userInfo = mUserInfo2;
        if (mUserInfo2 != null) {
            LogUtils.e(TAG, "timeframe--gameArchived--request-->" + mUserInfo2.userId);
        } else {
            LogUtils.e(TAG, "timeframe--gameArchived--request-->mUserInfo2==null");
        }
        PostJson postJson = getPostJson(113, saveGame, false);
        LogUtils.e(TAG, "timeframe--gameArchived--request-->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, RequestSaveGameResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    RequestSaveGameResult saveGameResult = (RequestSaveGameResult) result;
                    LogUtils.e(TAG, "timeframe--gameArchived--respone-->" + saveGameResult);
                    listener.success(saveGameResult.hasArchive);
                    if (!(result.code == 0)) {
                        listener.fail(concatErrorCode(saveGameResult.errorMsg, saveGameResult.errorCode));
                    }
                } else {
                    listener.success(false);
                    String errorMessage = mContext.getResources().getString(R.string.ly_lycp_network_no_data);
                    listener.fail(concatErrorCode(errorMessage, "100104003"));
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Same status mapping as getSpecialInfo: -1000 to 100110004, -1002 to 100108001,
                // otherwise 100108002.
                if (statusCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_parse_error), "100110004"));
                } else if (statusCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.ly_lycp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_net_timeout), "100108002"));
                }
            }
        });
    }

    /**
     * Asks with action 112 whether the package can be played. For a non-zero code fail is called
     * before success with ifCanPlay, the opposite order to gameArchived; a null response calls
     * success(false), then fail.
     */
    public void getGameArchiveStatus(String pkgname, UserInfo userInfo, final OnSaveGameCallBackListener listener) {
        setUserInfo(userInfo);

        RequestSaveGame saveGame = new RequestSaveGame();
        saveGame.appChannel = mAppChannel;
        saveGame.envType = "Formal";
        saveGame.pkgName = pkgname;
        saveGame.userInfo = mUserInfo2;
        if (mUserInfo2 != null) {
            LogUtils.e(TAG, "timeframe--getSaveGameStatus--request-->" + mUserInfo2.userId);
        } else {
            LogUtils.e(TAG, "timeframe--getSaveGameStatus--request-->mUserInfo2==null");
        }
        PostJson postJson = getPostJson(112, saveGame, false);
        LogUtils.e(TAG, "timeframe--getSaveGameStatus--request-->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, RequestSaveGameResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    RequestSaveGameResult saveGameResult = (RequestSaveGameResult) result;
                    LogUtils.e(TAG, "timeframe--getSaveGameStatus--respone-->" + result);
                    if (!(result.code == 0)) {
                        listener.fail(concatErrorCode(saveGameResult.errorMsg, saveGameResult.errorCode));
                    }
                    listener.success(saveGameResult.ifCanPlay);
                } else {
                    listener.success(false);
                    String errorMessage = mContext.getResources().getString(R.string.ly_lycp_network_no_data);
                    listener.fail(concatErrorCode(errorMessage, "100104003"));
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                if (statusCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_parse_error), "100110004"));
                } else if (statusCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.ly_lycp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_net_timeout), "100108002"));
                }
            }
        });
    }

    /**
     * Moves the session to a new user id with action 214, keeping the current token. mProtoData is
     * always replaced from the bundle, mCToken only when a new one is given, and a non-empty cloud
     * id must be a decimal integer or Integer.parseInt throws.
     */
    public void updateGameUID(Bundle data, final OnUpdataGameUIDListener listener) {
        final UserInfo2 info = new UserInfo2();
        info.userId = data.getString("userid");
        // mUserInfo2 must already have been set by setUserInfo.
        info.userToken = mUserInfo2.userToken;
        mProtoData = data.getString("protoData");
        if (!TextUtils.isEmpty(data.getString("cToken"))) {
            mCToken = data.getString("cToken");
        }
        RequestUpdataUID updataUID = new RequestUpdataUID();
        updataUID.playingTime = data.getLong("playTime");
        updataUID.userInfo = info;
        if (!TextUtils.isEmpty(mCloudId)) {
            updataUID.cloudId = Integer.parseInt(mCloudId);
        }
        updataUID.tip = data.getString("message");
        updataUID.protoData = mProtoData;
        updataUID.sdkType = Constants.ANDROID_TYPE;
        PostJson postJson = getPostJson(214, updataUID, false);
        LogUtils.e(TAG, "timeframe--updateGameUID--request-->" + JSON.toJSONString(postJson));
        mVolleyManager.postRequest(postJson, RequestUpdataUIDResult.class, new OnVolleyListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result != null) {
                    RequestUpdataUIDResult updataUIDResult = (RequestUpdataUIDResult) result;
                    // The signature is taken from any non-null response, before the code check.
                    mSignature = updataUIDResult.sign;
                    LogUtils.e(TAG, "timeframe--updateGameUID--respone-->" + updataUIDResult);
                    if (updataUIDResult.code != 0) {
                        listener.success(false);
                        listener.fail(concatErrorCode(updataUIDResult.errorMsg, updataUIDResult.errorCode));
                    } else {
                        // On success the new user becomes the request user and the rebuilt cache
                        // key is saved under CID_KEY; mUserInfo, read by connect2Access, is left
                        // as it was.
                        mUserInfo2 = info;
                        builder = new StringBuilder();
                        builder.append(mUserInfo2.userId)
                                .append(mAppName)
                                .append(mAccessKeyId)
                                .append(mAppChannel);
                        DataUtils.getSharedInstance(mContext).putPreferences(CID_KEY, builder.toString());
                        listener.success(true);
                    }
                } else {
                    listener.success(false);
                    String errorMessage = mContext.getResources().getString(R.string.ly_lycp_network_no_data);
                    listener.fail(concatErrorCode(errorMessage, "100104003"));
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                LogUtils.e(TAG, "updateGameUID--respone-->onError-->" + error);
                if (statusCode == -1000) {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_parse_error), "100110004"));
                } else if (statusCode == -1002) {
                    listener.fail(concatErrorCode(mContext.getString(R.string.ly_lycp_net_error), "100108001"));
                } else {
                    listener.fail(concatErrorCode(mContext.getResources().getString(R.string.ly_lycp_net_timeout), "100108002"));
                }
            }
        });
    }

    /**
     * Negative values are ignored; 0 is accepted.
     */
    public void setmPlayTime(int LycpTime) {
        if (LycpTime >= 0)
            mPlayTime = LycpTime;
    }

    public void dis2Access() {
        if (mWebSocketManager != null) {
            mWebSocketManager.disconnect2Access();
        }
    }

    /**
     * Null before setUserInfo; setAuthUrl then leaves out u.
     */
    protected String getUserID() {
        if (mUserInfo2 != null)
            return mUserInfo2.userId;
        else
            return null;
    }

    /**
     * Changes the suffix of later client transaction ids and the sequence passed to events.
     */
    public void setSEQ(int SEQ) {
        mSEQ = SEQ;
    }

    /**
     * Builds saasAuthUrl plus "?t=…&a=…&b=…", adding d, u, p, g and c only when set, and o and f
     * only for action 201. For transaction "1042", action 201, key "K", device "9", no user,
     * package or channel, cid "57", opType 2 and confirm 0, the query is
     * "t=1042&a=201&b=K&d=9&c=57&o=2&f=0".
     */
    private void setAuthUrl(String transactionId, int actionId, String deviceId) {
        StringBuilder query = new StringBuilder();
        query.append("t=" + transactionId);
        query.append("&a=" + actionId);
        query.append("&b=" + mAccessKeyId);
        if (!TextUtils.isEmpty(deviceId)) {
            query.append("&d=" + deviceId);
        }
        if (!TextUtils.isEmpty(getUserID())) {
            query.append("&u=" + getUserID());
        }
        if (!TextUtils.isEmpty(packageName)) {
            query.append("&p=" + packageName);
        }
        if (!TextUtils.isEmpty(mAppChannel)) {
            query.append("&g=" + mAppChannel);
        }
        if (!TextUtils.isEmpty(mCloudId)) {
            query.append("&c=" + mCloudId);
        }
        if (actionId == 201) {
            query.append("&o=" + opType);
            query.append("&f=" + confirm);
        }
        // Skipped when quitVolleyManager has dropped the manager.
        if (mVolleyManager != null) {
            mVolleyManager.setURL(saasAuthUrl + "?" + query.toString());
        }

    }

    /**
     * Callbacks through which this class reports to the SaaS layer; every showRetryPrompt call
     * from here passes "prompt_hmcp_error" as its first argument.
     */
    public interface OnLycpSaasRequestListener {

        /**
         * nmn is true when getCloudServiceRequestV2 received a new cid and false after a
         * successful getCloudService.
         */
        public void onGetCloudServiceSuccess(String cloudId, boolean nmn, String resolutionID);

        public void handleMessage(String message);

        /**
         * type is 1 or 2 from the apkType mapping; 3 is never passed from this class.
         */
        public void playPreparation(int type, PlayStreamPayloadData payloadData);

        public void onResponse(int streamingStatus, String errorMessage);

        public void showRetryPrompt(String dataErrorCode, String errorCode, String errorMessage);

        public void onReceiveMetaInfos(int streamingStatus, HashMap<String, String> metaMap, List<TipsInfo> tipsInfos,
                List<ResolutionInfo> resolutionList, List<IntroImageInfo> introImageInfos);

    }

}
