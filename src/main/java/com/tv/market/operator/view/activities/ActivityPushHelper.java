/*
 * Reads activity push lists that are stored as JSON strings in ActivityLogs.logger and turns them
 * into ActivitiesPushBean lists. getActivityPushList picks the stored key by type and filters the
 * guide list by entrance. getRandomActivityPush builds on it to pick one entry at random.
 */
package com.tv.market.operator.view.activities;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.entity.ActivitiesPushBean;
import com.talratra.mybaselib.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPushHelper {

    /**
     * Type 0 returns every parsed bean from the all-list key. Any other type reads the guide key
     * and keeps only beans whose bombEntrance equals type, so type 2 keeps entries with entrance
     * 2. Returns null when nothing is stored.
     */
    public static List<ActivitiesPushBean> getActivityPushList(int type) {
        String result;

        if (type == 0) {
            result = ActivityLogs.logger.getString("key_activities_push_list_all");
        } else {
            result = ActivityLogs.logger.getString("key_activities_push_list_need_guide");
        }

        LogUtils.d("--getActivityPushList--" + result);

        if (!StringUtils.isEmpty(result)) {
            List<ActivitiesPushBean> activitiesPushBeans = JsonUtil.parseList(result,
                    ActivitiesPushBean.class);
            if (type == 0) {
                return activitiesPushBeans;
            } else {
                List<ActivitiesPushBean> activitiesList = new ArrayList<>();
                for (ActivitiesPushBean pushBean : activitiesPushBeans) {
                    if (type == pushBean.getBombEntrance()) {
                        activitiesList.add(pushBean);
                    }
                }

                return activitiesList;
            }
        }

        return null;

    }

    //random
    public static ActivitiesPushBean getRandomActivityPush(int type) {
        List<ActivitiesPushBean> list = getActivityPushList(type);
        // The null and empty check must come first, because Random.nextInt(0) throws.
        if (list == null || list.size() == 0) {
            return null;
        }
        LogUtils.d("--getActivityPushList 9999--" + list.size());
        Random random = new Random();
        // Gives an index from 0 to size minus 1, so a list of 3 yields index 0, 1 or 2.
        int posIndex = random.nextInt(list.size());

        return list.get(posIndex);
    }
}
