/*
 * View contract that receives one SubjectBean to display.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.SubjectBean;
import com.talratra.mybaselib.mvp.BaseView;

public interface SubjectView extends BaseView {

    void showSubject(SubjectBean subject);
}
