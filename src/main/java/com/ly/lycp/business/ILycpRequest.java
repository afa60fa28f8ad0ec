/*
 * Contract for the request layer. It connects to an access service, obtains and clears a cloud id,
 * requests cloud service with a wait time and an action code, fetches and sets configuration, and
 * switches resolution.
 */
package com.ly.lycp.business;

import android.os.Bundle;

import com.ly.lycp.beans.UserInfo;

public interface ILycpRequest {
    abstract void connect2Access(int instanceType);

    abstract void getDeviceId();

    abstract void setResolutionID(String resolutionID);

    abstract void setUserInfo(UserInfo userInfo);

    abstract String getCloudId();

    abstract void clearCloudId();

    abstract void getCloudService(int waitTime, final int action);

    abstract void getConfigure(String type);

    abstract void setConfigInfo(String configInfo);

    abstract void isAllowConnect2Access(boolean isAllowConnect);

    abstract void requestData(Bundle configInfo);

    abstract void stopCloudService();

    abstract void switchResolution(String targetResolutionID, int extendType);
}
