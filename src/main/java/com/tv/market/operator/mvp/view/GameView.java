package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.GameConfigBean;
import com.tv.market.operator.entity.ResourceBean;
import com.talratra.mybaselib.mvp.BaseView;

import java.util.List;

/**
 * The fee dialogs (time over, VIP game) and the delivery of resources, game info and config.
 */
public interface GameView extends BaseView {
    void showTimeOverDialog();

    void showResources(ResourceBean resource, List<String> bitmapBeans, String doGameBack, String game,
                       String cover, String splashCover);

    void showVipDialog();

    void showGameInfo(String imgUrl, int lineCount, String introduction);

    void showGameConfig(GameConfigBean config);
}
