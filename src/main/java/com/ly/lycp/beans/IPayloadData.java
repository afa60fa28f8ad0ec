package com.ly.lycp.beans;

/**
 * 功能: 推流payload数据标记接口
 */
public interface IPayloadData {
}
