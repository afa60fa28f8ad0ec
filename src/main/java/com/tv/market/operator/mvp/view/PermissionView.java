/*
 * User info view that also has calls to show the main view and load data.
 */
package com.tv.market.operator.mvp.view;

public interface PermissionView extends UserInfoView {

    void showMainView();

    void loadData();
}
