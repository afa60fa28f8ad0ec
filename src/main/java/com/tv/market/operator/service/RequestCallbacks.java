package com.tv.market.operator.service;

import com.tv.market.operator.entity.RemainTimeBean;
import com.tv.market.operator.entity.ResourceBean;
import com.tv.market.operator.entity.RewardRecordBean;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.entity.VipBean;

import java.util.List;

/**
 * The answers of OperatorService, each delivered on the main thread.
 */
public interface RequestCallbacks {

    interface LoginCallback {
        void onSuccess(UserInfo userInfo);

        void onError(String errorMsg);
    }

    /**
     * Gets null when the tariffs could not be read.
     */
    interface VipInfoCallback {
        void onVipInfo(VipBean vipBean);
    }

    interface RemainTimeCallback {
        void onSuccess(RemainTimeBean remainTimeBean);
    }

    interface ResourcesCallback {
        void onSuccess(List<ResourceBean> resources);
    }

    interface IpCallback {
        void onSuccess(String ip);

        void onFailure();
    }

    /**
     * showNum is how many more times the push may show.
     */
    interface ShowNumCallback {
        void onSuccess(int showNum);
    }

    /**
     * result is {"lotteryNum","activityExpiryFlag"}, or "" when it could not be read.
     */
    interface LotteryNumCallback {
        void onSuccess(String result);
    }

    /**
     * result is {"prizeName","prizeType"}; errorMsg is {"code","msg"}.
     */
    interface LotteryResultCallback {
        void onSuccess(String result);

        void onError(String errorMsg);
    }

    interface RewardRecordCallback {
        void onSuccess(List<RewardRecordBean> rewardRecordBeans);
    }
}
