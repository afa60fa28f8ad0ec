/*
 * Base contract for views that receive a UserInfo object to display.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.UserInfo;
import com.talratra.mybaselib.mvp.BaseView;

/**
 * <p>User Info View</p>
 */

public interface UserInfoView extends BaseView {

    void showUserInfo(UserInfo userInfo);
}
