/*
 * Builds an ID by appending a random UUID to DeviceIdUtil.getAndroidId's value, then returning
 * HashUtils.hash of that string.
 */
package com.tv.market.operator.util;

import com.tv.market.operator.MyApp;
import com.talratra.mybaselib.util.HashUtils;

import java.util.UUID;

/**
 * 用于生成一个UUID码
 */
public class UniqueIdGenerator {
    public static String generateId() {
        String key = DeviceIdUtil.getAndroidId(MyApp.getInstance()) + UUID.randomUUID().toString();
        return HashUtils.hash(key);
    }
}
