package com.ly.lycp.beans;

import java.io.Serializable;

/**
 * Describe: 接口请求参数标记接口
 */
public interface IParameter extends Serializable {
}
