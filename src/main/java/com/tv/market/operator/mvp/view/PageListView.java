/*
 * View contract that receives a page list and a topic material list together in one call.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.PageInfo;
import com.talratra.mybaselib.mvp.BaseView;

import java.util.List;

/**
 * 页面查询
 */

public interface PageListView extends BaseView {
    void showPagesAndTopics(List<PageInfo> pageList, List<PageInfo.TopicMaterielsBean> topicMaterialsList);
}
