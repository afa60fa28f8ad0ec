/*
 * Request for a device ID, sending a data-center type code and an environment type.
 */
package com.ly.lycp.beans;

/**
 * 功能: 获取设备ID请求参数
 */
public class DeviceIdParameters implements IParameter {

    //数据中心分类
    //1、阿里经典；2、腾讯经典I区；3、混合五区；4、腾讯全云化AB；5、腾讯全云化C；6、腾讯全云化D
    public int type;
    public String envType;
}
