package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.GameConfigBean;
import com.tv.market.operator.entity.ResourceBean;
import com.talratra.mybaselib.mvp.BaseView;

import java.util.List;

/**
 * Loading callbacks frame resource delivery; resources and game info arrive separately.
 */
public interface GameView extends BaseView {
    void showLoading();

    void showResources(ResourceBean resource, List<String> bitmapBeans, String doGameBack, String game,
                       String cover, String splashCover);

    void hideLoading();

    void showGameInfo(String imgUrl, int lineCount, String introduction);

    void showGameConfig(GameConfigBean config);
}
