package com.ly.lycp.beans;

/**
 * 功能: 暂停云服务响应数据
 */
public class StopServiceResult extends BaseResult {
    /**
     * Only 0 is success. Both 1 and 2 mean the stop did not apply.
     */
    public int status;// 0.操作成功    1.操作失败   2.该设备没在该用户上
}
