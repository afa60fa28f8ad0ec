package com.ly.lycp.beans;

import java.io.Serializable;

/**
 * Common part of every service answer: code 0 is success; otherwise errorCode and errorMsg say
 * what went wrong.
 */
public class BaseResult implements Serializable {
    public int code;
    public String msg;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "code = " + code + ", msg = " + msg + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg;
    }
}
