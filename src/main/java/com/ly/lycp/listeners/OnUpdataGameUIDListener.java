package com.ly.lycp.listeners;

/**
 * A call to success can still carry false, so callers must check the flag as well as handle fail.
 */
public interface OnUpdataGameUIDListener {

    /**
     * 成功，则调用此回调
     *
     * @param isSucessed true 修改成功；false，修改失败
     */
    void success(boolean isSucessed);

    /**
     * 修改失败则调用此回调
     *
     * @param errorMessage 修改失败的原因
     */
    void fail(String errorMessage);

}
