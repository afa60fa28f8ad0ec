// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): the common
// reply envelope {code, msg, data} the app's typed API calls are decoded into.
package com.allen.library.bean;

public class BaseData<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
