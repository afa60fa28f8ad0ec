/*
 * Holds one game_error_code row. Its fields are package-private so that ErrorCodeDao can read and
 * write them directly, including id and devGameId, which have no getters here.
 */
package com.tv.market.operator.gamedb;

import android.support.annotation.NonNull;

public class ErrorCode {
    int id;
    String errorCode;
    String errorCodeDes;
    long time;
    int devGameId;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCodeDes() {
        return errorCodeDes;
    }

    public void setErrorCodeDes(String errorCodeDes) {
        this.errorCodeDes = errorCodeDes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDevGameId(int devGameId) {
        this.devGameId = devGameId;
    }

    /**
     * Produces a single line such as id:1;errorCode:E;errorCodeDes:D;time:0;devGameId:2; ending
     * with a semicolon.
     */
    @NonNull
    @Override
    public String toString() {
        return
                "id:" + id +
                        ";errorCode:" + errorCode +
                        ";errorCodeDes:" + errorCodeDes +
                        ";time:" + time +
                        ";devGameId:" + devGameId +
                        ";";
    }
}
