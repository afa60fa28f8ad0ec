package com.ly.lycp.beans;

/**
 * 功能 : 获取云服务响应数据
 */
public class GetCloudServiceResult extends BaseResult {

    public String resultId; // 结果标识
    /**
     * Only 0 means ready. 1 means still preparing, and 2 and 3 are verification errors.
     */
    public int status;//云端业务状态   0:服务已准备好(立即游戏直接进入后，返回0)   1:服务准备中    2:cid校验错误    3.授权码验证错误
}
