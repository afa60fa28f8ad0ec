/*
 * User info view that also receives the list of tabs.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.TabBean;

import java.util.List;

public interface TabView extends UserInfoView {

    void showTabs(List<TabBean> tabList);
}
