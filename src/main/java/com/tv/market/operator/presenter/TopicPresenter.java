/*
 * Fetches a tab's pages and flattens the materials of all pages into one list for the view. Each
 * material is tagged with its page's style type and id. The first material of a page also carries
 * the page title and style. Pages with no materials add nothing to the flat list but are still
 * passed to the view.
 */
package com.tv.market.operator.presenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.api.BaseDataCallback;
import com.tv.market.operator.mvp.view.PageListView;
import com.tv.market.operator.base.AppPresenter;
import com.tv.market.operator.entity.PageInfo;
import com.talratra.mybaselib.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicPresenter extends AppPresenter<PageListView> {

    PageListView view;

    public TopicPresenter(PageListView view) {
        super(view);
        this.view = view;
    }

    /**
     * Replaced by a new list on each successful response, so results from earlier loads are not
     * mixed in.
     */
    private List<PageInfo.TopicMaterielsBean> topicMaterials;


    public void loadTopics(String tabId) {
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(ApiService.class).fetchTabMaterial(token, tabId)
                .compose(Transformer.switchSchedulers(view.getLoadingDialog()))
                .subscribe(new BaseDataCallback<List<PageInfo>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        LogUtils.d("--onError:" + errorMsg);
                        // Errors go only to the log, and the view is not notified.
                        JsonUtil.getInt(errorMsg, "code");
                    }

                    @Override
                    protected void onSuccess(List<PageInfo> pageInfos) {
                        if (pageInfos == null || pageInfos.isEmpty()) return;
                        topicMaterials = new ArrayList<>();
                        for (PageInfo info : pageInfos) {
                            String title = info.getTitle();
                            int styleType = info.getStyleType();
                            int id = info.getId();
                            if (info.getTopicMateriels() == null || info.getTopicMateriels().isEmpty()) {
                                continue;
                            }
                            // Only the first material gets the page title, so the view can mark
                            // where each page starts in the flat list.
                            info.getTopicMateriels().get(0).setStyleType(styleType);
                            info.getTopicMateriels().get(0).setTitle(title);
                            // For a style other than 1 or 2, a blank material is inserted before
                            // the page's items. For example, style 3 with two materials adds three
                            // entries (blank, m1, m2), while style 1 adds just two.
                            if (styleType != 1 && styleType != 2) {
                                topicMaterials.add(new PageInfo.TopicMaterielsBean());
                            }
                            for (PageInfo.TopicMaterielsBean bean : info.getTopicMateriels()) {
                                bean.setStyleType(styleType);
                                bean.setTopicId(id);
                                topicMaterials.add(bean);
                            }
                        }
                        // The view receives the original pages alongside the flat list.
                        view.showPagesAndTopics(pageInfos, topicMaterials);
                    }
                });

    }

}
