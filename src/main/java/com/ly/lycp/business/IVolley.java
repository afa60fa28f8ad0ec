/*
 * Contract for an HTTP POST client. It sets the target URL and the response mode, posts a request
 * object, clears the queue and blocks further requests.
 */
package com.ly.lycp.business;

import com.ly.lycp.listeners.OnVolleyListener;

import java.io.Serializable;

public interface IVolley {
    abstract void setURL(String authUrl);

    abstract void setResponseFlag(boolean responseDirect);

    abstract void postRequest(Serializable request, Class responseClass, OnVolleyListener listener);

    abstract void clear();

    void setIsStop(boolean isStop);
}
