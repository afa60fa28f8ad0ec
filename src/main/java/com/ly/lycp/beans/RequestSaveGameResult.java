package com.ly.lycp.beans;

/**
 * 功能: 查询是否有存档响应数据
 */
public class RequestSaveGameResult extends BaseResult {
    /**
     * Both flags default to false when absent from the response.
     */
    public boolean ifCanPlay; //用户是否可以玩游戏
    public boolean hasArchive; //用户是否有存档
    public String reason;
}
