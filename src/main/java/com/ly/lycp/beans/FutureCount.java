/*
 * Mutable holder that pairs an int counter with a raw-typed Future; neither field is guarded by
 * any locking.
 */
package com.ly.lycp.beans;

import java.util.concurrent.Future;

/**
 * Describe:保存线程执行个数
 */
public class FutureCount {

    public int count;
    public Future future;
}
