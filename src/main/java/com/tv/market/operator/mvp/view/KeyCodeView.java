/*
 * View contract that receives a list of key code configs and, in a separate call, a count.
 */
package com.tv.market.operator.mvp.view;

import com.tv.market.operator.entity.KeyCodeConfig;
import com.talratra.mybaselib.mvp.BaseView;

import java.util.List;

public interface KeyCodeView extends BaseView {

    void showKeyCodes(List<KeyCodeConfig> keyCodes);

    void showKeyCodeCount(int count);

}
