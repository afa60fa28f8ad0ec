package com.tv.market.operator;

import android.content.Intent;

import com.allen.library.RxHttpUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talratra.mybaselib.util.JsonUtil;
import com.tv.market.operator.base.BaseApplication;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.service2.VirHandService;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: points the HTTP API at the manifest's API_BASE_URL and holds the app-wide state
 * (signed-in user, init data, update info, the request parameters with "authInfo").
 */
public class MyApp extends BaseApplication {

    private static MyApp instance;
    private static boolean sdkInited;

    /**
     * Sent with every request; "authInfo" comes from the manifest's AUTH_INFO until a sign-in
     * replaces it.
     */
    private final Map<String, Object> globalMap = new HashMap<>();
    private UserInfo userInfo;
    private InitBean initBean;
    private UpdateInfo updateInfo;
    private boolean checkUrl;
    private int virHandState;
    private String gameId;
    private String reportSource;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RxHttpUtils.init(this, MetaDataUtils.getMetaDataInApp("API_BASE_URL"));
        globalMap.put("authInfo", MetaDataUtils.getMetaDataInApp("AUTH_INFO"));
        startService(new Intent(this, VirHandService.class));
    }

    public Map<String, Object> getGlobalMap() {
        return globalMap;
    }

    /**
     * Null when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }

    /**
     * Read from what the splash screen stored under "key_update_info" the first time it is asked for.
     */
    public UpdateInfo getUpdateInfo() {
        if (updateInfo == null) {
            updateInfo = JsonUtil.fromJson(SPUtils.getInstance().getString("key_update_info"), UpdateInfo.class);
        }
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Whether the update's download URL was found reachable.
     */
    public void setUpdateFlag(boolean checkUrl) {
        this.checkUrl = checkUrl;
    }

    public boolean isCheckUrl() {
        return checkUrl;
    }

    public static boolean isSdkInited() {
        return sdkInited;
    }

    public void setSdkInited(boolean inited) {
        sdkInited = inited;
    }

    /**
     * 1 while a virtual gamepad is connected, else 0.
     */
    public void setVirHandState(int state) {
        virHandState = state;
    }

    public int getVirtualHandleState() {
        return virHandState;
    }

    public String getGameId() {
        return gameId;
    }

    public String getReportSource() {
        return reportSource;
    }
}
