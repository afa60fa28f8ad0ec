package com.tv.market.operator.api;

import com.allen.library.observer.DataObserver;

/**
 * Observer of getVipList: onSuccess(Object) receives the List&lt;VipBean&gt;.
 */
@SuppressWarnings("rawtypes")
public abstract class VipCallback extends DataObserver {
}
