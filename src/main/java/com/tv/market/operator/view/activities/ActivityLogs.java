/*
 * Shared SPUtils store named MyActivities, which ActivityPushHelper reads for cached push lists.
 */
package com.tv.market.operator.view.activities;

import com.blankj.utilcode.util.SPUtils;

public class ActivityLogs {

    public static SPUtils logger = SPUtils.getInstance("MyActivities");

}
