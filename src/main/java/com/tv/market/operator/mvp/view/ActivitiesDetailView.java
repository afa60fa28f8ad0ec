/*
 * Screen contract that shows one ActivitiesDetailBean handed over by a presenter.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.ActivitiesDetailBean;
import com.talratra.mybaselib.mvp.BaseView;

public interface ActivitiesDetailView extends BaseView {
    void showActivityDetail(ActivitiesDetailBean activityDetail);
}
