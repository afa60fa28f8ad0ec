/*
 * Request result callback: a BaseResult on success, otherwise an error type code with a message.
 */
package com.ly.lycp.listeners;

import com.ly.lycp.beans.BaseResult;

public interface OnVolleyListener {

   void onSuccess(BaseResult baseResult);

   void onError(int type, String errorMessage);
}
